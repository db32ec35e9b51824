/*
 * Supplies memberOrder, a shared fixture that the builder and helper tests also use, and checks
 * that XProductOrderInfoParser fills a create-order request and a coupon-search request from it.
 * Each test builds a fresh bean, signs in as U1 before it runs and signs out after it.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge;

import static org.junit.Assert.assertEquals;

import ctrip.android.flight.business.common.FlightValidCouponListSearchRequest;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.model.FlightInlandExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.login.CtripLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XProductOrderInfoParserTest {

    /** A one-way order of two adults (ids 11 and 12) whose policy sells one member-priced package. */
    public static FlightDetailBaseCacheBean memberOrder() {
        FlightDetailBaseCacheBean bean = new FlightDetailBaseCacheBean();
        // Ids 11 and 12 are what the parser later writes as detailinfo strings, one per passenger
        // in list order.
        for (int id = 11; id <= 12; id++) {
            CtripPassengerModel passenger = new CtripPassengerModel();
            passenger.inforID = id;
            passenger.nameCN = "P" + id;
            bean.flightOrderViewModel.passengerListV2.add(passenger);
        }
        // Together with isSupportMemberPrice and memberExtendString below, this is the member
        // state under which the tests expect a member package setting.
        bean.flightOrderViewModel.flightMemberRightsModel.mIsMember = true;
        FlightPolicyInfoViewModel policy = bean.flightDetailViewModel4Order.selectedGoPolicyModel;
        // Flags the policy as selling packages, so its bound lounge is counted in the order.
        policy.tagInfoModel.selectPackage = true;
        FlightPackageViewModel lounge = new FlightPackageViewModel();
        lounge.packageType = 3;
        lounge.isSelectBuy = true;
        lounge.isContainAdultPrice = true;
        // Passenger type 1 on the adult price is what surfaces as BasicPassengerTypeEnum.Adult in
        // the bought package.
        lounge.adultPrice.passengerType = 1;
        lounge.adultPrice.price.priceValue = 2000;
        // "PS" is the value expected as the coupon request's type-7 extend param.
        lounge.packageString = "PS";
        lounge.isSupportMemberPrice = true;
        // "MX" is the extend string that both this class and the builder test look for in member
        // settings.
        lounge.memberExtendString = "MX";
        policy.bindingPackageModelList.add(lounge);
        return bean;
    }

    @Before
    public void signIn() {
        CtripLoginManager.signIn("U1");
    }

    @After
    public void signOut() {
        CtripLoginManager.signOut();
    }

    @Test
    public void thePolicyPackageIsCountedPerPassengerWithMemberPrices() throws Exception {
        FlightDetailBaseCacheBean bean = memberOrder();
        FlightOrderCreateV2Request request = new FlightOrderCreateV2Request();

        new XProductOrderInfoParser(bean).parseXCreateOrderInfo(request);

        FlightInlandPackageSettingModel bought = request.packageList.get(0);
        // One unit per passenger: both adults buy the lounge, so the count is 2.
        assertEquals(2, bought.count);
        assertEquals(BasicPassengerTypeEnum.Adult, bought.passengerType);
        assertEquals(2, bought.userSelecte);
        FlightInlandPackageSettingInformationModel member = request.packageSettingList.get(0);
        assertEquals(3, member.packageTypeId);
        // One setting detail per passenger, carrying the inforID as text and the package's
        // memberExtendString.
        assertEquals("11", member.settingDetailList.get(0).detailinfo);
        assertEquals("12", member.settingDetailList.get(1).detailinfo);
        assertEquals("MX", member.settingDetailList.get(1).extendString);
    }

    @Test
    public void theCouponRequestCarriesThePackageStringsAndThePassengerCount() {
        FlightDetailBaseCacheBean bean = memberOrder();
        // The coupon path is handed the policy through the middle-page go view model, set here to
        // the same policy the order uses.
        bean.viewModelFromMiddlePage.flightTransitionGoViewModel.selectedPolicyModel = bean.flightDetailViewModel4Order.selectedGoPolicyModel;
        FlightValidCouponListSearchRequest request = new FlightValidCouponListSearchRequest();

        new XProductOrderInfoParser(bean).parseXCouponInfo(request);

        FlightInlandExtendInformationModel first = request.extendInfoList.get(0);
        // Type 7 carries the package strings; type 8 carries the passenger count as text, "2" for
        // the two adults.
        assertEquals(7, first.extendType);
        assertEquals("PS", first.extendParams);
        assertEquals(8, request.extendInfoList.get(1).extendType);
        assertEquals("2", request.extendInfoList.get(1).extendParams);
    }
}
