/*
 * Checks that, on the H5 X-product path, the order builder fills the create-order request with the
 * H5 page's selected package settings, the member setting of the policy's own package, and the H5
 * products the user left unselected. It reuses the member-order fixture from
 * XProductOrderInfoParserTest and runs signed in, and the @After step undoes both the sign-in and
 * the static path flag.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge;

import static org.junit.Assert.assertEquals;

import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingInformationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.business.login.CtripLoginManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlightInlandXProductOrderBuilderTest {

    @After
    public void signOut() {
        CtripLoginManager.signOut();
        // rnXProduct is static, so it outlives each test; restoring true keeps the H5 choice made
        // below from leaking into later tests in the same run.
        FlightInlandXLoadUtil.rnXProduct = true;
    }

    @Test
    public void theH5PageSettingsAndUnselectedProductsGoWithMemberPrices() throws Exception {
        FlightInlandXLoadUtil.rnXProduct = false;
        CtripLoginManager.signIn("U1");
        FlightDetailBaseCacheBean bean = XProductOrderInfoParserTest.memberOrder();
        // The H5 JSON names its passenger by the GUID the util derives for the second fixture
        // passenger, and the builder turns that back into detailinfo "12", the passenger's
        // inforID.
        String secondGuid = FlightInlandXLoadUtil.getPassengerGUID(bean.flightOrderViewModel.passengerListV2.get(1));
        FlightInlandH5XProductModel h5 = new FlightInlandH5XProductModel();
        // Two products: subtype 17 selected for that one passenger at 500, and subtype 9
        // unselected at 800, which must land in packageUnselectList rather than in the settings.
        h5.mProductList.setJSONArray(new JSONArray("[{packageSubType:17,packageCategory:1,isSelected:true,userSelecte:1,"
                + "packageSaleInfo:[{segmentNo:1,passengerType:1,salePrice:{priceValue:500},minCount:1,"
                + "passengerList:[{guid:'" + secondGuid + "',extendString:'E2'}]}]},"
                + "{packageSubType:9,isSelected:false,packageSaleInfo:[{passengerType:1,salePrice:{priceValue:800},minCount:1}]}]"));
        bean.flightOrderViewModel.flightH5XProductModel = h5;
        FlightOrderCreateV2Request request = new FlightOrderCreateV2Request();

        new FlightInlandXProductOrderBuilder(bean).parseXCreateOrderInfo(request);

        // Index 0 is the H5 product; index 1 is the fixture lounge's member setting, identified by
        // its "MX" extend string, so H5 settings come first in the list.
        FlightInlandPackageSettingInformationModel h5Setting = request.packageSettingList.get(0);
        assertEquals(17, h5Setting.packageTypeId);
        assertEquals("12", h5Setting.settingDetailList.get(0).detailinfo);
        assertEquals("E2", h5Setting.settingDetailList.get(0).extendString);
        assertEquals("MX", request.packageSettingList.get(1).settingDetailList.get(0).extendString);
        assertEquals(9, request.packageUnselectList.get(0).packageNewType);
        assertEquals(800, request.packageUnselectList.get(0).price.priceValue);
    }
}
