/*
 * Drives the inland order page's entry points through Bus.callData with the application context,
 * checking what each returns or writes into the page's beans. The set call creates the H5 and RN x
 * models on the order view model, and the service-data connector fills both from a detail response
 * and a policy. The order-data connector's output depends on the static
 * FlightInlandXLoadUtil.rnXProduct switch, and the member connector applies member prices. The
 * proxy test boots a proxy in RN mode and one in H5 mode through FlightInlandXProxyImplTest, and
 * static switches changed here are reset after every test.
 */
package ctrip.android.flight.xproduct.common.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ctrip.android.bus.Bus;
import ctrip.android.flight.business.common.FlightXProductSetingV2Request;
import ctrip.android.flight.business.inland.FlightDetailSearchV2Response;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPolicyDetailInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandSegmentInforModel;
import ctrip.android.flight.component.hybrid.h5.container.FlightH5Fragment;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXCreateOrderInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXMemberInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXServiceDataInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.XProductOrderInfoParserTest;
import ctrip.android.flight.xproduct.inland.orderpage.bridge2.FlightInlandXProxyImpl;
import ctrip.android.flight.xproduct.inland.orderpage.bridge2.FlightInlandXProxyImplTest;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandRnXProductModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The inland order page's jobs, each called through the registered bus object as the host page calls it. */
@RunWith(RobolectricTestRunner.class)
public class InlandOrderJobsTest {
    /**
     * Every call here is made with the application context; no activity is built.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void register() {
        Bus.register(new FlightXProductBusObject("flightXProduct"));
    }

    @After
    public void resetSwitches() {
        // rnXProduct and the insurance pop type are static and would carry over between tests, so
        // they are reset; this way getInlandServiceDataConnector's true result comes from that
        // call and is not left over from an earlier test.
        FlightInlandXLoadUtil.rnXProduct = true;
        FlightInlandXLoadUtil.setIsNewInsurancePopType(false);
    }

    @Test
    public void setInlandXModel() {
        FlightOrderViewModel order = new FlightOrderViewModel();
        // The call returns null and leaves the new models with empty strings rather than null.
        assertNull(Bus.callData(context, "flightXProduct/setInlandXModel", order));
        assertEquals("", ((FlightInlandH5XProductModel) order.flightH5XProductModel).mMessageToken);
        assertEquals("", ((FlightInlandRnXProductModel) order.flightRnXProductModel).mTraceCode);
    }

    @Test
    public void getInlandServiceDataConnector() throws Exception {
        FlightOrderViewModel order = new FlightOrderViewModel();
        // The models are created first, so the connector has both an H5 and an RN model to fill.
        Bus.callData(context, "flightXProduct/setInlandXModel", order);
        FlightDetailSearchV2Response detail = new FlightDetailSearchV2Response();
        detail.messageToken = "M1";
        detail.segmentList.add(new FlightInlandSegmentInforModel());
        // The single package is copied with its flag map 1024 into both the H5 mPackageList and
        // the RN mPackageNewList, and after setup the new insurance pop type reads true.
        FlightInlandPackageNewInformationModel insurance = new FlightInlandPackageNewInformationModel();
        insurance.packageCategory = 1;
        insurance.packageFlagMap = 1024;
        FlightInlandPolicyDetailInformationModel policy = new FlightInlandPolicyDetailInformationModel();
        policy.packageNewList.add(insurance);

        ((FlightInlandXServiceDataInterface) Bus.callData(context, "flightXProduct/getInlandServiceDataConnector", order, detail, policy)).setupXProductInfo();

        FlightInlandH5XProductModel h5 = (FlightInlandH5XProductModel) order.flightH5XProductModel;
        FlightInlandRnXProductModel rn = (FlightInlandRnXProductModel) order.flightRnXProductModel;
        assertEquals("M1", h5.mMessageToken);
        assertEquals(1024, h5.mPackageList.getJSONArray().getJSONObject(0).getInt("packageFlagMap"));
        assertEquals(1, h5.mSegmentList.getJSONArray().length());
        assertEquals("M1", rn.mMessageToken);
        assertEquals(1024, rn.mPackageNewList.getJSONArray().getJSONObject(0).getInt("packageFlagMap"));
        assertEquals(1, rn.mSegmentList.getJSONArray().length());
        assertTrue(FlightInlandXLoadUtil.isNewInsurancePopType());
    }

    @Test
    public void getInlandOrderDataConnector() throws Exception {
        FlightDetailBaseCacheBean bean = XProductOrderInfoParserTest.memberOrder();
        bean.gUID = "G1";
        // The models are created on the bean's order view model and then given package JSON: the
        // RN list holds type 23 with count 2, and the H5 list one selected subtype 17 priced 500
        // for segment 1. The JSON uses unquoted keys, which org.json's parser accepts.
        Bus.callData(context, "flightXProduct/setInlandXModel", bean.flightOrderViewModel);
        ((FlightInlandRnXProductModel) bean.flightOrderViewModel.flightRnXProductModel).mPackageList
                .setJSONArray(new JSONArray("[{packageNewType:23,count:2}]"));
        ((FlightInlandH5XProductModel) bean.flightOrderViewModel.flightH5XProductModel).mProductList.setJSONArray(new JSONArray(
                "[{packageSubType:17,isSelected:true,packageSaleInfo:[{segmentNo:1,passengerType:1,salePrice:{priceValue:500},minCount:1}]}]"));

        // The switch is set before each connector is fetched and stays set while it parses. In RN
        // mode the first row is type 3 at 2000, which comes from the memberOrder bean and not from
        // the JSON set here, followed by RN package 23; in H5 mode product 17 at 500 comes first
        // and type 3 second.
        FlightInlandXLoadUtil.rnXProduct = true;
        FlightInlandXCreateOrderInterface rn = (FlightInlandXCreateOrderInterface) Bus.callData(context, "flightXProduct/getInlandOrderDataConnector", bean);
        FlightOrderCreateV2Request rnOrder = new FlightOrderCreateV2Request();
        rn.parseXCreateOrderInfo(rnOrder);
        assertEquals(3, rnOrder.packageList.get(0).packageNewType);
        assertEquals(2000, rnOrder.packageList.get(0).price.priceValue);
        assertEquals(23, rnOrder.packageList.get(1).packageNewType);
        // parseXProductSettingInfo puts a PS extend entry first and the bean's GUID G1 last.
        FlightXProductSetingV2Request setting = new FlightXProductSetingV2Request();
        rn.parseXProductSettingInfo(setting);
        assertEquals("PS", setting.extendInfoList.get(0).extendParams);
        assertEquals("G1", setting.extendInfoList.get(setting.extendInfoList.size() - 1).extendParams);

        FlightInlandXLoadUtil.rnXProduct = false;
        FlightInlandXCreateOrderInterface h5 = (FlightInlandXCreateOrderInterface) Bus.callData(context, "flightXProduct/getInlandOrderDataConnector", bean);
        FlightOrderCreateV2Request h5Order = new FlightOrderCreateV2Request();
        h5.parseXCreateOrderInfo(h5Order);
        assertEquals(17, h5Order.packageList.get(0).packageNewType);
        assertEquals(500, h5Order.packageList.get(0).price.priceValue);
        assertEquals(3, h5Order.packageList.get(1).packageNewType);
    }

    @Test
    public void getInlandMemberDataConnector() throws Exception {
        FlightDetailBaseCacheBean bean = XProductOrderInfoParserTest.memberOrder();
        FlightInlandXMemberInterface member = (FlightInlandXMemberInterface) Bus.callData(context, "flightXProduct/getInlandMemberDataConnector", bean);
        // The member JSON holds one priced detail (Lounge, -30) and a shared package of type 3
        // with a plus price of 1700 for segment 1, passenger type 1.
        member.loadMemberInterest(new JSONObject("{memberInterestDetail:{isMember:true,memberInterest:'Member',totalPrice:'-30',totalPriceNum:3000,"
                + "priceDetail:[{name:'Lounge',price:'-30',priceNum:3000}],sharedXprd:[{packageType:3,flag:1,"
                + "packagePlusPriceInforList:[{segmentNo:1,passengerType:1,interestPlusPrice:{priceValue:1700},extendString:'M3'}]}]}}"), bean);

        // loadMemberInterest writes 1700 onto the first bound package of the selected go policy
        // and the memberInterest text as the grouping title; buildPriceDetailList then reports the
        // -30 string.
        FlightPackageViewModel lounge = bean.flightDetailViewModel4Order.selectedGoPolicyModel.bindingPackageModelList.get(0);
        assertEquals(1700, lounge.memberAdultPrice.priceValue);
        assertEquals("Member", bean.flightOrderViewModel.flightMemberRightsModel.mPriceDetailV3.getGroupingTitle());
        assertEquals("-30", member.buildPriceDetailList().get(0).getValueStr());
    }

    @Test
    public void getInlandOrderPageXProxy() throws Exception {
        // The harness's setUp and tearDown are called by hand, with tearDown in finally so that it
        // runs even when an assertion fails.
        FlightInlandXProxyImplTest host = new FlightInlandXProxyImplTest();
        host.setUp();
        try {
            // In RN mode, page_load_finish makes the host send init_data, and init_data_finish
            // with the harness STATE gives a package amount of 3000 and an Accident detail row.
            FlightInlandXProxyImpl rn = host.bootUp(proxy(), true, host.arguments());
            assertTrue(host.page.invokeNativeMethod4RN(FlightInlandXProxyImplTest.RN + "page_load_finish", new JSONObject(), args -> { }));
            assertEquals(FlightInlandXProxyImplTest.RN + "init_data", host.lastRnMessage());
            host.page.invokeNativeMethod4RN(FlightInlandXProxyImplTest.RN + "init_data_finish", new JSONObject(FlightInlandXProxyImplTest.STATE), args -> { });
            assertEquals(3000, rn.getPackageAmount());
            assertEquals("Accident", rn.addOrderPackageDetail(new ArrayList<>(), false).get(0).labelStr);

            FlightInlandXProxyImpl h5 = host.bootUp(proxy(), false, host.arguments());
            assertTrue(host.page.invokeNativeMethod4H5("h5_FlightOrderFragment/request_init_data", new JSONObject()));
            FlightH5Fragment page = (FlightH5Fragment) host.page.getChildFragmentManager().findFragmentByTag("FlightInlandHybridManager");
            assertTrue(page.getArguments().getString("load url").startsWith("file://"));
            assertEquals("init_data", page.getFlightPlugin().getJSJobs().get(0).name);
            host.page.invokeNativeMethod4H5("h5_FlightOrderFragment/init_data_finish", new JSONObject(FlightInlandXProxyImplTest.STATE));
            assertEquals(3000, host.page.packageAmount);
            assertEquals("Accident", h5.addOrderPackageDetail(new ArrayList<>(), false).get(0).labelStr);
        } finally {
            host.tearDown();
        }
    }

    /**
     * Fetches the order-page proxy by name; both boots above call it.
     */
    private FlightInlandXProxyImpl proxy() {
        return (FlightInlandXProxyImpl) Bus.callData(context, "flightXProduct/getInlandOrderPageXProxy");
    }
}
