/*
 * Checks how the order assembler routes service packages from the bean's proto model into the
 * order's lists and models. beanWithPackages and beanWithCarShip fill the proto using the
 * IntlOrderTestData builders. Each test runs setupXProductInfo once on a new assembler and then
 * reads the Java native list, the Kotlin native list, the free-zone and H5 JSON arrays, the
 * travel-ticket model, and the baggage and insurance fields. setUp turns hybrid mode off before
 * every test, because FlightIntlXLoadUtil holds it statically and the hybrid test turns it on.
 */
package ctrip.android.flight.xproduct.intl.orderpage.data;

import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.detail;
import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.freeZone;
import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.orderBean;
import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.pkg;
import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.sale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.business.global.model.FlightCarShipBasicInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSalePolicyInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.global.model.FlightPackageNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.FlightIntlXOrderServiceProtoModel;
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum.Adult;

@RunWith(RobolectricTestRunner.class)
public class OrderXProductAssemblerTest {

    @Before
    public void setUp() {
        // Hybrid mode is static, so resetting it here stops the hybrid test's setting from
        // reaching the other tests.
        FlightIntlXLoadUtil.setUseHybridXProduct(false);
    }

    /**
     * Insurance (category 1, RN flag 0x80): subtype 1 is native (flag 2), subtype 4 is dropped.
     * Category 2: wifi is native, a price-less package is dropped, the free package 30 goes to the
     * free zone only, and check-in 21 (free on segment 1, sold on segment 2) goes to both.
     */
    private static IntFlightOrderCacheBean beanWithPackages(boolean kotlin) {
        IntFlightOrderCacheBean bean = orderBean(kotlin);
        FlightIntlXOrderServiceProtoModel proto = bean.policyInfoViewModel.flightIntlXOrderServiceProtoModel;
        // Packages and their details are added in argument order, which is the order the expected
        // type lists follow.
        proto.packageList.add(pkg(1, 0x80,
                detail(1, 2, sale(Adult, 1, 3000, "insurance", true)),
                detail(4, 0, sale(Adult, 1, 1000, "delay", true))));
        proto.packageList.add(pkg(2, 0,
                detail(5, 0, sale(Adult, 1, 5000, "wifi", true)),
                detail(7, 0),
                detail(30, 1, sale(Adult, 1, 0, "gift", true)),
                detail(21, 0, sale(Adult, 1, 2500, "seat", false), sale(Adult, 2, 2600, "seat", false)),
                detail(12, 0x08, sale(Adult, 1, 8000, "lounge", true))));
        // The proto free list names subtype 30 with segment 0 and subtype 21 with segment 1, while
        // the view model's own freeZoneList gets only 30.
        proto.freeList.add(freeZone(30, 0));
        proto.freeList.add(freeZone(21, 1));
        bean.policyInfoViewModel.freeZoneList.add(freeZone(30, 0));
        return bean;
    }

    private static ArrayList<Integer> javaTypes(IntFlightOrderCacheBean bean) {
        ArrayList<Integer> types = new ArrayList<>();
        // Collects each Java native model's packageType in list order, so the expected strings
        // check order as well as content.
        for (FlightPackageViewModel model : bean.flightNativePackageList) {
            types.add(model.packageType);
        }
        return types;
    }

    @Test
    public void splitsPackagesIntoFreeZoneAndJavaNativeList() throws Exception {
        IntFlightOrderCacheBean bean = beanWithPackages(false);

        new OrderXProductAssembler(bean).setupXProductInfo();

        // After this bean is assembled, RN display of free products and of insurance are both
        // expected to be on.
        assertTrue(FlightIntlXLoadUtil.useRNShowFreeXProduct());
        assertTrue(FlightIntlXLoadUtil.useRNShowInsurance());
        // Expected Java list 1, 5, 21, 12: subtype 4, the price-less 7 and the free-only 30 are
        // gone, while check-in 21 stays even though a copy of it is also in the free zone.
        assertEquals("[1, 5, 21, 12]", javaTypes(bean).toString());
        // The insurance model's adult price carries the 3000 given to its sale.
        assertEquals(3000, bean.flightNativePackageList.get(0).adultPrice.price.priceValue);
        // The free model holds one package with two details, 30 then 21, in proto order.
        JSONArray freePackages = ((FlightIntlFreeXProductModel) bean.flightIntlFreeXProductModel).mPackageList.getJSONArray();
        assertEquals(1, freePackages.length());
        JSONArray freeDetails = freePackages.getJSONObject(0).getJSONArray("packageDetailInfoList");
        assertEquals(2, freeDetails.length());
        assertEquals(30, freeDetails.getJSONObject(0).getInt("packageSubType"));
        assertEquals(21, freeDetails.getJSONObject(1).getInt("packageSubType"));
        // With hybrid mode off, the H5 model receives nothing.
        assertEquals(0, ((FlightIntlH5XProductModel) bean.flightIntlH5XProductModel).mPackageList.getJSONArray().length());
    }

    @Test
    public void hybridModeSendsTheMainCategoryToTheH5Model() throws Exception {
        // Set before the bean is built and assembled; setUp resets it for the next test.
        FlightIntlXLoadUtil.setUseHybridXProduct(true);
        IntFlightOrderCacheBean bean = beanWithPackages(false);

        new OrderXProductAssembler(bean).setupXProductInfo();

        JSONArray h5Packages = ((FlightIntlH5XProductModel) bean.flightIntlH5XProductModel).mPackageList.getJSONArray();
        // One H5 package holding two details, the insurance category with subtypes 1 and 4, and
        // insurance type 1 then drops out of the Java list, leaving 5, 21, 12.
        assertEquals(1, h5Packages.length());
        assertEquals(2, h5Packages.getJSONObject(0).getJSONArray("packageDetailInfoList").length());
        assertEquals("[5, 21, 12]", javaTypes(bean).toString());
    }

    @Test
    public void kotlinVersionFillsTheKotlinListWithLoungeAndCheckInModels() {
        IntFlightOrderCacheBean bean = beanWithPackages(true);
        // A model placed in the Java list before assembly, used to show that the Kotlin path
        // leaves that list alone.
        FlightPackageViewModel hostPackage = new FlightPackageViewModel();
        bean.flightNativePackageList.add(hostPackage);

        new OrderXProductAssembler(bean).setupXProductInfo();

        ArrayList<FlightXPackageViewModelKT> list = ((FlightIntlNativeXProductModelKT) bean.flightIntlNativeXProductModelKT).getPackageList();
        ArrayList<Integer> types = new ArrayList<>();
        for (FlightXPackageViewModelKT model : list) {
            types.add(model.getPackageType());
        }
        // The Kotlin list keeps the same order as the Java path: 1, 5, 21, 12.
        assertEquals("[1, 5, 21, 12]", types.toString());
        // The Java list still holds only the pre-added model, and the same instance.
        assertSame(hostPackage, bean.flightNativePackageList.get(0));
        assertEquals(1, bean.flightNativePackageList.size());
        // check-in: the policy on the free segment 1 is not sold
        FlightXPackageViewModelKT checkIn = list.get(2);
        assertTrue(checkIn.getFlightIntlCheckInModel().isValid());
        // One item is left, the segment 2 sale at 2600, and it becomes the selected price even
        // though neither sale was built as the default.
        assertEquals(1, checkIn.getFlightIntlCheckInModel().mFlightIntlCheckInItemViewModelList.size());
        assertEquals(2600, checkIn.getFlightIntlCheckInModel().mSelectedPriceItem.mPrice.priceValue);
        // The lounge (subtype 12) comes last in the list and carries a valid multi-lounge model.
        assertTrue(list.get(3).getFlightIntlMultiLoungeModel().isValid());
    }

    @Test
    public void kotlinVersionTakesAPolicyWhosePriceItemIsMissing() {
        IntFlightOrderCacheBean bean = orderBean(true);
        FlightPolicyPackageSaleInformationModel wifi = sale(Adult, 1, 5000, "wifi", true);
        // The wifi sale's only price item is replaced by null, and the package is still expected
        // to yield one Kotlin model.
        wifi.priceList.set(0, null);
        bean.policyInfoViewModel.flightIntlXOrderServiceProtoModel.packageList.add(pkg(2, 0, detail(5, 0, wifi)));

        new OrderXProductAssembler(bean).setupXProductInfo();

        assertEquals(1, ((FlightIntlNativeXProductModelKT) bean.flightIntlNativeXProductModelKT).getPackageList().size());
    }

    @Test
    public void carShipGoesToTheFreeZoneWithA997EntryElseToTheTravelTicket() throws Exception {
        IntFlightOrderCacheBean withSpecPass = beanWithCarShip();
        // Adding subtype 997 to the proto free list sends the ferry into the free model's
        // spec-pass object and leaves the travel-ticket model without a product.
        withSpecPass.policyInfoViewModel.flightIntlXOrderServiceProtoModel.freeList.add(freeZone(997, 0));
        new OrderXProductAssembler(withSpecPass).setupXProductInfo();
        assertEquals("ferry", ((FlightIntlFreeXProductModel) withSpecPass.flightIntlFreeXProductModel).mSpecPassObject.getJSONObject().getString("packageName"));
        assertFalse(((FlightTravelTicketViewModel) withSpecPass.travelTicketModel).hasProduct());

        IntFlightOrderCacheBean withTicket = beanWithCarShip();
        // Without that entry the ferry fills the travel ticket, the add-value entry at index 1
        // (xProductTypeID 999) becomes the baggage model by identity, and the note 26 content
        // becomes insuranceUrl.
        new OrderXProductAssembler(withTicket).setupXProductInfo();
        assertTrue(((FlightTravelTicketViewModel) withTicket.travelTicketModel).hasProduct());
        assertTrue(withTicket.hasBaggageAllowance);
        assertSame(withTicket.policyInfoViewModel.flightIntlXOrderServiceProtoModel.addValueList.get(1), withTicket.baggageAllowanceModel);
        assertEquals("https://insurance", withTicket.insuranceUrl);
    }

    /** A ferry ticket, a baggage entry (999) behind another add-value entry, an insurance note 26. */
    private static IntFlightOrderCacheBean beanWithCarShip() {
        IntFlightOrderCacheBean bean = orderBean(false);
        FlightIntlXOrderServiceProtoModel proto = bean.policyInfoViewModel.flightIntlXOrderServiceProtoModel;
        // The view model's freeZoneList holds 997 in both beans, so here only the proto free list
        // decides where the ferry goes.
        bean.policyInfoViewModel.freeZoneList.add(freeZone(997, 0));
        FlightPolicyPackageDetailInformationModel insurance = detail(1, 2, sale(Adult, 1, 3000, "insurance", true));
        FlightPackageNoteInformationModel url = new FlightPackageNoteInformationModel();
        url.noteType = 26;
        url.noteContent = "https://insurance";
        insurance.packageNoteList.add(url);
        proto.packageList.add(pkg(1, 0, insurance));
        // An empty add-value entry comes first, which puts the baggage entry at index 1.
        proto.addValueList.add(new FlightMultPriceAddValueInformationModel());
        FlightMultPriceAddValueInformationModel baggage = new FlightMultPriceAddValueInformationModel();
        baggage.xProductTypeID = 999;
        proto.addValueList.add(baggage);
        FlightCarShipInformationModel carShip = new FlightCarShipInformationModel();
        carShip.packageName = "ferry";
        carShip.packageDescKey = "ship";
        FlightCarShipSalePolicyInformationModel policy = new FlightCarShipSalePolicyInformationModel();
        // One ship policy on segment 1 with a single empty port.
        policy.packageType = 2;
        policy.segmentNO = 1;
        policy.basicInfoList.add(new FlightCarShipBasicInformationModel());
        carShip.salePolicyInfoList.add(policy);
        proto.carShipModel = carShip;
        return bean;
    }
}
