/*
 * Tests that XCreateOrderParser turns the choices held in an IntFlightOrderCacheBean into the
 * lists of the order-create, product-setting and coupon requests. Each test builds a bean with
 * orderBean, adds host packages, Kotlin packages or free-zone JSON, and runs the parser on a fresh
 * request. It then flattens the request lists with rows and settings, so a single string
 * comparison checks both the order and the fields. The parser's output depends on the sign-in
 * state and on static load switches, so setUp resets both before every test.
 */
package ctrip.android.flight.xproduct.intl.orderpage.data;

import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.detail;
import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.orderBean;
import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.sale;
import static ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum.Adult;
import static ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum.Child;
import static org.junit.Assert.assertEquals;

import ctrip.android.flight.business.common.FlightValidCouponListSearchRequest;
import ctrip.android.flight.business.common.FlightXProductSetingV2Request;
import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.android.flight.business.global.model.FlightAddValueProductInformationModel;
import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.flight.business.global.model.FlightPackageSettingModel;
import ctrip.android.flight.business.global.model.PackageSettingInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT;
import ctrip.business.handle.PriceType;
import ctrip.business.login.CtripLoginManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XCreateOrderParserTest {

    /**
     * The switches are static and one test turns the RN free-zone switch on, and another test
     * signs in, so without this reset those states would leak into later tests.
     */
    @Before
    public void setUp() {
        FlightIntlXLoadUtil.setUseHybridXProduct(false);
        FlightIntlXLoadUtil.setUseRNShowFreeZone(false);
        CtripLoginManager.signOut();
    }

    /**
     * Writes each row as "type passengerType price xcount extendParams uselected;" in list order,
     * so a missing, extra or reordered row changes the string.
     */
    private static String rows(ArrayList<FlightBasicPackageSettingModel> list) {
        StringBuilder text = new StringBuilder();
        for (FlightBasicPackageSettingModel row : list) {
            text.append(row.packageTypeId).append(' ').append(row.passengerType).append(' ').append(row.price.priceValue)
                    .append(" x").append(row.count).append(' ').append(row.extendParams).append(" u").append(row.userSelecte).append(';');
        }
        return text.toString();
    }

    /**
     * Writes each setting as "typeId:" followed by its details, each ending in a comma, and a
     * closing ";". A setting with no details comes out as "typeId:;", as the 998 entry does in the
     * free-zone test.
     */
    private static String settings(ArrayList<FlightPackageSettingModel> list) {
        StringBuilder text = new StringBuilder();
        for (FlightPackageSettingModel setting : list) {
            text.append(setting.packageTypeId).append(':');
            for (PackageSettingInformationModel detail : setting.settingDetailList) {
                text.append(detail.detailinfo).append(',');
            }
            text.append(';');
        }
        return text.toString();
    }

    /**
     * Type and subtype get the same value. isSelectBuy decides whether the parser emits the
     * package at all: the notBought packages in these tests give no row.
     */
    private static FlightPackageViewModel hostPackage(int type, boolean selected) {
        FlightPackageViewModel model = new FlightPackageViewModel();
        model.packageType = type;
        model.packageSubType = type;
        model.isSelectBuy = selected;
        return model;
    }

    @Test
    public void selectedJavaPackagesGiveOneRowPerPriceAndTheLoungeAndCheckInChoices() {
        // The false flag gives a bean whose packages come from flightNativePackageList; the Kotlin
        // test passes true and fills the Kotlin package model instead.
        IntFlightOrderCacheBean bean = orderBean(false);
        FlightPackageViewModel wifi = hostPackage(5, true);
        wifi.mExtendParams = "package-ext";
        wifi.isContainAdultPrice = true;
        wifi.adultPrice.passengerType = 1;
        wifi.adultPrice.price = new PriceType(5000);
        wifi.adultPrice.minCount = 1;
        wifi.isContainChildPrice = true;
        wifi.childPrice.passengerType = 2;
        wifi.childPrice.price = new PriceType(2500);
        wifi.childPrice.minCount = 2;
        wifi.childPrice.extendParams = "child-ext";
        // It has an adult price flag but is not selected, so it must add nothing to the expected
        // rows.
        FlightPackageViewModel notBought = hostPackage(6, false);
        notBought.isContainAdultPrice = true;

        FlightPackageViewModel lounge = hostPackage(12, true);
        lounge.isGlobalLounge = true;
        FlightIntlMultiLoungeViewModel loungeModel = new FlightIntlMultiLoungeViewModel();
        // Only the two sales flagged true (the 8000 adult and 4000 child, both "A") are expected
        // as rows; the 9000 "B" sale is left out.
        loungeModel.setup(detail(12, 0x08, sale(Adult, 1, 8000, "A", true), sale(Child, 1, 4000, "A", true),
                sale(Adult, 2, 9000, "B", false)));
        lounge.flightIntlMultiLoungeModel = loungeModel;

        FlightPackageViewModel checkIn = hostPackage(21, true);
        checkIn.isGlobalCheckIn = true;
        FlightIntlCheckInViewModel checkInModel = new FlightIntlCheckInViewModel();
        checkInModel.setup(detail(21, 0, sale(Adult, 1, 2500, "seat", false), sale(Child, 1, 2000, "seat", false)));
        checkIn.flightIntlCheckInModel = checkInModel;

        bean.flightNativePackageList.add(wifi);
        bean.flightNativePackageList.add(notBought);
        bean.flightNativePackageList.add(lounge);
        bean.flightNativePackageList.add(checkIn);
        IntlFlightOrderCreateRequest request = new IntlFlightOrderCreateRequest();

        // Expected rows: the adult price has no extendParams of its own and takes the package's
        // "package-ext", while the child keeps "child-ext". Counts come from minCount (1 and 2).
        // Lounge rows carry selection flag 2 and check-in rows carry 1.
        new XCreateOrderParser(bean).parseXCreateOrderInfo(request);

        assertEquals("5 Adult 5000 x1 package-ext u0;5 Child 2500 x2 child-ext u0;"
                        + "12 Adult 8000 x1 ext-A u2;12 Child 4000 x1 ext-A u2;"
                        + "21 Adult 2500 x1 ext-seat u1;21 Child 2000 x1 ext-seat u1;",
                rows(request.packageList));
        // The check-in choice gives exactly one extend info of type 2.
        assertEquals(1, request.extendInfoList.size());
        assertEquals(2, request.extendInfoList.get(0).extendType);
        assertEquals("W|window", request.extendInfoList.get(0).extendParams);
        // The same bean and check-in model are reused. With multi-choose on, the extend params are
        // expected to come from mDefaultSeatInfoForMulti instead of "W|window".
        checkInModel.isUseMultiChoose = true;
        checkInModel.mSelectedPriceItem.mDefaultSeatInfoForMulti = "multi";
        IntlFlightOrderCreateRequest multi = new IntlFlightOrderCreateRequest();
        new XCreateOrderParser(bean).parseXCreateOrderInfo(multi);
        assertEquals("multi", multi.extendInfoList.get(0).extendParams);
    }

    @Test
    public void settingsListPassengersByTheSignInAndThePackageRules() {
        IntFlightOrderCacheBean bean = orderBean(false);
        // Only the first passenger is marked as buying insurance, so the insurance setting (type
        // 1) is expected to list just that passenger.
        bean.passengerList.get(0).passengerExtendModel.isBuyInsurance = true;
        bean.flightNativePackageList.add(hostPackage(1, true));
        bean.flightNativePackageList.add(hostPackage(12, true));
        bean.flightNativePackageList.add(hostPackage(5, true));
        // Unselected, so no setting for type 15 appears in either result.
        bean.flightNativePackageList.add(hostPackage(15, false));

        IntlFlightOrderCreateRequest guest = new IntlFlightOrderCreateRequest();
        new XCreateOrderParser(bean).parseXCreateOrderInfo(guest);
        // insurance: who bought it; lounge (12): no baby
        assertEquals("1:11,;12:11,;5:11,12,;", settings(guest.packageSettingList));

        // After sign-in the same passengers are listed as 0 and 1 instead of 11 and 12, with the
        // same per-package rules.
        CtripLoginManager.signIn(null);
        IntlFlightOrderCreateRequest nonMember = new IntlFlightOrderCreateRequest();
        new XCreateOrderParser(bean).parseXCreateOrderInfo(nonMember);
        assertEquals("1:0,;12:0,;5:0,1,;", settings(nonMember.packageSettingList));
    }

    @Test
    public void productsChosenOnTheRnFreeZoneGoIntoAllRequests() throws Exception {
        FlightIntlXLoadUtil.setUseRNShowFreeZone(true);
        IntFlightOrderCacheBean bean = orderBean(false);
        // xProductString is passed through unchanged into the coupon request's type-10 extend
        // info, as checked at the end of this test.
        bean.xProductString = "x-products";
        ((FlightIntlFreeXProductModel) bean.flightIntlFreeXProductModel).mProductList.setJSONArray(new JSONArray(
                "[{\"packageTypeId\":30,\"packageSubType\":31,\"packageName\":\"gift\",\"extendParams\":\"p\",\"isSelected\":true,"
                        + "\"packageSaleInfo\":[{\"passengerType\":1,\"salePrice\":{\"priceValue\":100},\"count\":2,\"extendParams\":\"adult\","
                        + "\"passengerList\":[{\"guid\":\"g1\"},{\"guid\":\"\"}]},{\"passengerType\":3,\"passengerList\":[{\"guid\":\"g2\"}]}],"
                        + "\"extendInfo\":{\"extendType\":7,\"extendParams\":\"e7\"}},"
                        + "{\"packageTypeId\":40,\"isSelected\":false,\"packageSaleInfo\":[{\"passengerType\":1}],"
                        + "\"extendInfo\":{\"extendType\":8,\"extendParams\":\"e8\"}},"
                        + "{\"packageTypeId\":998,\"isSelected\":true}]"));
        IntlFlightOrderCreateRequest request = new IntlFlightOrderCreateRequest();
        XCreateOrderParser parser = new XCreateOrderParser(bean);

        // Product 30 gives one row per sale info. The passengerType 1 sale keeps its price 100,
        // count 2 and "adult" params. The passengerType 3 sale has none of these, so it shows
        // price 0, count 0 and the package's "p". Sub-type and name are copied from the JSON.
        parser.parseXCreateOrderInfo(request);

        assertEquals("30 Adult 100 x2 adult u0;30 Baby 0 x0 p u0;", rows(request.packageList));
        assertEquals(31, request.packageList.get(0).packageSubType);
        assertEquals("gift", request.packageList.get(0).packageName);
        // Settings hold the guids of the selected product's passengers, with the empty guid
        // skipped. The selected 998 entry has no sale info, so it gets a setting with no details
        // and no row.
        assertEquals("30:g1,g2,;998:;", settings(request.packageSettingList));
        // Product 40 is not selected and gives no row, but its extendInfo e8 is still expected
        // after e7, so extend infos are taken from every listed product.
        assertEquals(2, request.extendInfoList.size());
        assertEquals("e7", request.extendInfoList.get(0).extendParams);
        assertEquals("e8", request.extendInfoList.get(1).extendParams);

        FlightXProductSetingV2Request settingRequest = new FlightXProductSetingV2Request();
        // The same parser instance also fills the setting request (type 4, "1") and the coupon
        // request (type 9, "1", then type 10 with xProductString).
        parser.parseXProductSettingInfo(settingRequest);
        assertEquals(4, settingRequest.extendInfoList.get(0).extendType);
        assertEquals("1", settingRequest.extendInfoList.get(0).extendParams);
        FlightValidCouponListSearchRequest couponRequest = new FlightValidCouponListSearchRequest();
        parser.parseXCouponInfo(couponRequest);
        assertEquals(9, couponRequest.extendInfoList.get(0).extendType);
        assertEquals("1", couponRequest.extendInfoList.get(0).extendParams);
        assertEquals(10, couponRequest.extendInfoList.get(1).extendType);
        assertEquals("x-products", couponRequest.extendInfoList.get(1).extendParams);
    }

    @Test
    public void purchasesOfEachPassengerListBaggageThenMidPageBaggageThenTheSpecialPass() throws Exception {
        IntFlightOrderCacheBean bean = orderBean(false);
        // The test sets a baggage amount but never asserts on it.
        bean.mBaggageAmount = 20000;
        ArrayList<FlightAddValueProductInformationModel> bags = new ArrayList<>();
        FlightAddValueProductInformationModel bag = new FlightAddValueProductInformationModel();
        bag.unitValue = "20KG";
        bag.submitData = "bag-data";
        bags.add(bag);
        // An empty product model in the bag list for passenger 11 adds no entry; only "bag-data"
        // appears for that passenger.
        bags.add(new FlightAddValueProductInformationModel());
        bean.baggageMap.put(11, bags);
        bean.policyInfoViewModel.hasMidPageBaggagePackage = true;
        FlightPackageViewModel midPageBag = hostPackage(8, false);
        midPageBag.isMidPageBaggagePackage = true;
        midPageBag.isBaggagePackageType = true;
        midPageBag.mExtendParams = "mid-bag";
        // With hasMidPageBaggagePackage on, this unselected mid-page baggage package is still
        // expected once for each passenger, with its mExtendParams as submitData.
        bean.policyInfoViewModel.midPageFlightPackageList.add(midPageBag);
        ((FlightIntlFreeXProductModel) bean.flightIntlFreeXProductModel).mSpecPassProductList.setJSONArray(new JSONArray(
                "[{\"guid\":\"12\",\"lastName\":\"li\",\"firstName\":\"lei\",\"packageSaleInfo\":["
                        + "{\"isSelected\":true,\"productType\":3,\"submitData\":\"pass\"},{\"isSelected\":false,\"productType\":3,\"submitData\":\"no\"}]},"
                        + "{\"guid\":\"11\",\"lastName\":\"li\",\"firstName\":\"lei\",\"packageSaleInfo\":[{\"isSelected\":true,\"productType\":4,\"submitData\":\"p11\"}]}]"));
        IntlFlightOrderCreateRequest request = new IntlFlightOrderCreateRequest();

        // Each purchase entry holds one product. Entries are grouped by passenger in passenger
        // order (11 before 12), even though the special-pass JSON lists guid 12 first. Within a
        // passenger the order is baggage, then mid-page baggage, then the special pass. Unselected
        // pass items ("no") are dropped. Pass entries carry the upper-cased JSON names, while
        // baggage entries carry "LEI11"/"LEI12" as the given name.
        new XCreateOrderParser(bean).parseXCreateOrderInfo(request);

        StringBuilder text = new StringBuilder();
        for (FlightIntlSaveAddValuePurchaseInfoModel purchase : request.addValuePurchaseList) {
            text.append(purchase.passengerID).append(' ').append(purchase.surName).append('/').append(purchase.givenName);
            for (int i = 0; i < purchase.addValueProductList.size(); i++) {
                text.append(' ').append(purchase.addValueProductList.get(i).productType).append('=').append(purchase.addValueProductList.get(i).submitData);
            }
            text.append(';');
        }
        assertEquals("11 LI/LEI11 0=bag-data;11 LI/LEI11 0=mid-bag;11 LI/LEI 4=p11;12 LI/LEI12 0=mid-bag;12 LI/LEI 3=pass;", text.toString());
    }

    @Test
    public void kotlinPackagesComeBeforeTheMidPagePackages() {
        // The true flag makes the parser read packages from the Kotlin model, so host package 7,
        // added below to flightNativePackageList, is expected to give no row.
        IntFlightOrderCacheBean bean = orderBean(true);
        FlightXPackageViewModelKT wifi = new FlightXPackageViewModelKT();
        wifi.setPackageType(5);
        wifi.setSelectBuy(true);
        wifi.setContainAdultPrice(true);
        wifi.getAdultPrice().setPrice(new PriceType(5000));
        wifi.getAdultPrice().setExtendParams("kt");
        FlightXPackageViewModelKT notBought = new FlightXPackageViewModelKT();
        notBought.setContainAdultPrice(true);
        ((FlightIntlNativeXProductModelKT) bean.flightIntlNativeXProductModelKT).getPackageList().add(wifi);
        ((FlightIntlNativeXProductModelKT) bean.flightIntlNativeXProductModelKT).getPackageList().add(notBought);
        FlightPackageViewModel midPage = hostPackage(9, true);
        midPage.isContainAdultPrice = true;
        midPage.adultPrice.passengerType = 1;
        midPage.adultPrice.price = new PriceType(600);
        bean.policyInfoViewModel.midPageFlightPackageList.add(midPage);
        bean.flightNativePackageList.add(hostPackage(7, true));
        IntlFlightOrderCreateRequest request = new IntlFlightOrderCreateRequest();

        // The selected Kotlin package comes first, with no passenger type set (printed NULL) and
        // count 0. The mid-page package 9 follows with empty extendParams, which gives the double
        // space. The unselected Kotlin package is skipped. Both packages list both passengers in
        // their settings.
        new XCreateOrderParser(bean).parseXCreateOrderInfo(request);

        assertEquals("5 NULL 5000 x0 kt u0;9 Adult 600 x0  u0;", rows(request.packageList));
        assertEquals("5:11,12,;9:11,12,;", settings(request.packageSettingList));
    }
}
