/*
 * Checks ConfirmServiceDataBridge.setupXProductInfo, which reads a product-setting response
 * together with the order and confirm beans and then sets the confirm bean's isXValid flag and its
 * RN model. The helper builds a fresh setting for each case and lets the case add one kind of
 * product. It then runs the bridge on the shared fixture beans and reads the flag back, so cases
 * within one test run one after another on the same beans. A further test fills the RN model with
 * the order id list and one JSON slot per passenger while a user is signed in, and the @After hook
 * signs that user out again.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightRecommendHotelInformationModel;
import ctrip.android.flight.business.common.model.FlightRecommendHotelRoomInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSalePolicyInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNewPackageDetailInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.order.common.model.OrderInfoViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.IntlConfirmFixture;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.login.CtripLoginManager;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmServiceDataBridgeTest {
    private final IntlConfirmFixture page = new IntlConfirmFixture();

    @After
    public void signOut() {
        // Signing out after every test keeps the login of the passenger test from leaking into
        // later tests in the same process.
        CtripLoginManager.signOut();
    }

    /**
     * Each call builds a new setting, but the beans are the fixture's and are reused, so the
     * result reflects the latest run on them.
     */
    private boolean isXValidWith(Consumer<FlightXProductSetingV2Response> product) {
        FlightXProductSetingV2Response setting = new FlightXProductSetingV2Response();
        product.accept(setting);
        new ConfirmServiceDataBridge(setting, page.orderBean, page.confirmBean).setupXProductInfo();
        return page.confirmBean.isXValid;
    }

    @Test
    public void anyKindOfProductMakesTheConfirmPageOfferX() {
        // Each of the five kinds is enough on its own with one non-null entry: a price item inside
        // a confirm-page item, a detail inside a new package, a multi-price package, a car/ship
        // sale policy, or a room inside a hotel.
        assertTrue("price item", isXValidWith(s -> {
            FlightXProductConfirmPageItemInformationModel item = new FlightXProductConfirmPageItemInformationModel();
            item.xProductPriceList.add(new FlightXProductConfirmPagePriceItemInfomationModel());
            s.flightXProductSetingList.add(item);
        }));
        assertTrue("package detail", isXValidWith(s -> {
            FlightInlandPackageNewInformationModel pkg = new FlightInlandPackageNewInformationModel();
            pkg.packageDetailInfoList.add(new FlightInlandNewPackageDetailInformationModel());
            s.packageNewList.add(pkg);
        }));
        assertTrue("multi-price package", isXValidWith(s -> s.multPricePackageList.add(new FlightMultPriceAddValueInformationModel())));
        assertTrue("car/ship policy", isXValidWith(s -> s.carShipInfoModel.salePolicyInfoList.add(new FlightCarShipSalePolicyInformationModel())));
        assertTrue("hotel room", isXValidWith(s -> {
            FlightRecommendHotelInformationModel hotel = new FlightRecommendHotelInformationModel();
            hotel.roomInfoList.add(new FlightRecommendHotelRoomInformationModel());
            s.hotelInfoList.add(hotel);
        }));
    }

    @Test
    public void emptyOrNullEntriesClearAnEarlierValidFlag() {
        // The flag is preset to true so the test proves the bridge writes false, rather than only
        // leaving the default untouched.
        page.confirmBean.isXValid = true;
        // None of these entries counts: the price item is null, the hotel has no rooms, and the
        // multi-price entry is null.
        assertFalse(isXValidWith(s -> {
            FlightXProductConfirmPageItemInformationModel item = new FlightXProductConfirmPageItemInformationModel();
            item.xProductPriceList.add(null);
            s.flightXProductSetingList.add(item);
            s.hotelInfoList.add(new FlightRecommendHotelInformationModel());
            s.multPricePackageList.add(null);
        }));
    }

    @Test
    public void fillsTheRnModelWithTheOrderAndThePassengers() throws Exception {
        OrderInfoViewModel order = new OrderInfoViewModel();
        // The order id is numeric here, but the RN model's order id list is expected to hold it as
        // the string "12345".
        order.orderID = 12345;
        page.orderBean.flightOrderResultInfoModel.orderInfoViewModelList.add(order);
        CtripPassengerModel child = new CtripPassengerModel();
        child.inforID = 8;
        child.nameEN = "LI/XIAO";
        child.birthday = "20240101";
        // The child gets ticket type 1, yet the assertions below expect both its type and its
        // ticket to come out as 2.
        child.passengerExtendModel.flightTicketType = 1;
        // A passenger with no name is added before the child, so its slot can be checked as null
        // while the child stays at index 2.
        page.confirmBean.passengerList.add(new CtripPassengerModel());
        page.confirmBean.passengerList.add(child);
        // The test runs signed in as user U1; the @After hook signs out.
        CtripLoginManager.signIn("U1");

        new ConfirmServiceDataBridge(new FlightXProductSetingV2Response(), page.orderBean, page.confirmBean).setupXProductInfo();

        // The message token and the first passenger slot (guid 7, last name ZHANG) are not set by
        // this test.
        FlightIntlConfirmXModel xModel = (FlightIntlConfirmXModel) page.confirmBean.xModel;
        assertEquals("TOKEN-1", xModel.mMessageToken);
        assertEquals("[\"12345\"]", xModel.mOrderIdList.getJSONArray().toString());
        JSONArray passengers = xModel.mPassengerList.getJSONArray();
        // Three slots, one more than the two passengers added here; the slots follow the order of
        // the passenger list.
        assertEquals(3, passengers.length());
        assertEquals("7", passengers.getJSONObject(0).getString("guid"));
        assertEquals("ZHANG", passengers.getJSONObject(0).getString("lastName"));
        // a passenger without a name leaves its slot empty; the child keeps its position
        assertTrue(passengers.isNull(1));
        assertEquals("LI/XIAO", passengers.getJSONObject(2).getString("name"));
        assertEquals(2, passengers.getJSONObject(2).getInt("type"));
        assertEquals(2, passengers.getJSONObject(2).getInt("ticket"));
        assertEquals("8", passengers.getJSONObject(2).getString("guid"));
    }
}
