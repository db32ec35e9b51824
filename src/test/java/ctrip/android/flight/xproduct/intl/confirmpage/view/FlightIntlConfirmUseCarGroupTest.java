/*
 * Exercises FlightIntlConfirmUseCarGroup, the confirm-page card that lists use-car offers per
 * city, against its group view model. Setup offers two cars and two use-car coupons and builds the
 * model, and showCard attaches the card to the fixture host with a listener that counts state
 * changes. A car restored as selected is checked again when the card is shown. A progress dialog
 * stays up until the main looper idles, and then the car is either repriced and kept or every
 * choice is cancelled. The third test follows the RN use-car page, whose reply names the chosen
 * car and coupon by index.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.business.common.model.FlightXProductConfirmPageNoteInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.intl.confirmpage.IntlConfirmFixture;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarItemViewModel;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.handle.PriceType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlightIntlConfirmUseCarGroupTest {
    private final IntlConfirmFixture page = new IntlConfirmFixture();
    private final LinearLayout parent = new LinearLayout(page.activity);
    private FlightIntlConfirmUseCarGroupViewModel viewModel;
    private FlightIntlUseCarItemViewModel pickUp;
    private FlightIntlUseCarItemViewModel dropOff;
    private int stateChanges;

    /** A pick-up at Narita and a drop-off at Pudong, two use-car coupons, coupons allowed in the intl city. */
    @Before
    public void offerCarsAtBothEnds() {
        // The cached use-car cities live in a singleton, so they are cleared first; otherwise
        // cities left by an earlier test would change the counts asserted below.
        FlightOrderCacheManager.getInstance().clearUseCarCities();
        page.offerUseCar(1, 1, 42000);
        page.offerUseCar(1, 2, 13800);
        // Both coupons are type 1, with deductions of 5000 and 8000; their order matters because
        // the tests refer to them by index 0 and 1.
        page.setting.couponInfoList.add(coupon("CAR50", 5000));
        page.setting.couponInfoList.add(coupon("CAR80", 8000));
        FlightXProductConfirmPageNoteInformationModel intlCoupons = new FlightXProductConfirmPageNoteInformationModel();
        intlCoupons.noteType = 22;
        intlCoupons.noteContent = "T";
        page.setting.noteList.add(intlCoupons);
        viewModel = (FlightIntlConfirmUseCarGroupViewModel) page.confirmBean.useCarGroupViewModel;
        // setup runs after every offer and coupon is added, so the model is built from the full
        // setting; the pick-up comes from the arrive-city model and the drop-off from the
        // depart-city model.
        viewModel.setup(page.setting, page.orderBean, page.confirmBean);
        pickUp = viewModel.arriveCityUseCarViewModel.pickUpUseCarProduct;
        dropOff = viewModel.departCityUseCarViewModel.dropOffUseCarProduct;
    }

    private static FlightXProductCouponInformationModel coupon(String code, long amount) {
        FlightXProductCouponInformationModel coupon = new FlightXProductCouponInformationModel();
        coupon.type = 1;
        coupon.couponcode = code;
        coupon.deductionamount = new PriceType(amount);
        return coupon;
    }

    private FlightIntlConfirmUseCarGroup showCard() {
        FlightIntlConfirmUseCarGroup card = new FlightIntlConfirmUseCarGroup(page.activity);
        // Counts listener calls so the tests can check that the card reports a finished change
        // exactly once.
        card.setStateChangeListener(() -> stateChanges++);
        card.setup(page.host, page.confirmBean, parent, viewModel);
        return card;
    }

    private Object progressDialog() {
        // Looks up the progress dialog by its fragment tag; null means it is not showing.
        return page.activity.getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void aRestoredCarStillSoldIsRepricedAndAGoneCouponIsSwapped() {
        pickUp.isSelected = true;
        pickUp.vehicleInfoModel.vehicleType = 2;
        FlightUseCarCouponInfoModel gone = new FlightUseCarCouponInfoModel();
        gone.type = 1;
        gone.couponCode = "OLD";
        pickUp.couponInfoModel = gone;

        // Showing the card starts the check at once: the gone coupon OLD is swapped for CAR50 and
        // that coupon is marked used, while the dialog waits for the looper.
        FlightIntlConfirmUseCarGroup card = showCard();
        assertNotNull(progressDialog());
        assertEquals("CAR50", pickUp.couponInfoModel.couponCode);
        assertTrue(viewModel.useCarCouponList.get(0).isUsed);

        // Idling lets the posted check finish: the dialog is dismissed, the car stays selected at
        // the reported total with its priceMark set, the listener fires once and the city is
        // cached.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(progressDialog());
        assertTrue(pickUp.isSelected);
        assertEquals(58000, viewModel.getProductTotalPrice());
        assertEquals("NRT|1|20300101130000", pickUp.priceMark);
        assertEquals(1, stateChanges);
        assertEquals(1, FlightOrderCacheManager.getInstance().getUseCarCities().size());
        // The city list holds two rows, one for each city with an offer.
        assertEquals(2, ((LinearLayout) card.findViewById(0x5e05003e)).getChildCount());
    }

    @Test
    public void oneRestoredCarNoLongerSoldCancelsEveryChoice() {
        pickUp.isSelected = true;
        // Vehicle type 8 is not sold at the pick-up, so once the check runs both selections are
        // dropped, the drop-off's coupon is freed, the total becomes 0 and no city stays cached.
        pickUp.vehicleInfoModel.vehicleType = 8;
        dropOff.isSelected = true;
        dropOff.vehicleInfoModel.vehicleType = 1;
        dropOff.couponInfoModel = viewModel.useCarCouponList.get(1);

        showCard();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(pickUp.isSelected);
        assertFalse(dropOff.isSelected);
        assertFalse(viewModel.useCarCouponList.get(1).isUsed);
        assertEquals(0, viewModel.getProductTotalPrice());
        assertTrue(FlightOrderCacheManager.getInstance().getUseCarCities().isEmpty());
        assertEquals(1, stateChanges);
    }

    @Test
    public void theRnUseCarPageChoosesTheCarAndTheCouponAtTheIndexItReports() throws Exception {
        FlightIntlConfirmUseCarGroup card = showCard();
        LinearLayout cities = card.findViewById(0x5e05003e);
        // Clicking the unselected container of the second row opens the RN use-car page; the test
        // reads the context that page was given from the query parameter of the last opened URL.
        cities.getChildAt(1).findViewById(R.id.flight_vg_use_car_city_unselected_container).performClick();

        JSONObject context = new JSONObject(Uri.parse(CtripH5Manager.getLastOpenedUrl()).getQueryParameter("context"));
        JSONObject xCoupon = context.getJSONObject("xCoupon");
        assertEquals(1, xCoupon.getJSONArray("couponList").getJSONObject(1).getInt("type"));
        // the page picks the second coupon and a car of the offered list
        xCoupon.put("usedCouponIds", new JSONArray().put(1));
        // The RN reply is simulated by editing that context: card 0 is selected with coupon index
        // 1 and the first vehicle of a one-item list priced 76000.
        JSONObject chosen = context.getJSONArray("cards").getJSONObject(0);
        chosen.put("selected", true).put("priceMark", "PM").put("xCouponIndex", 1).put("selectedVehicleIndex", 0)
                .put("vehicleInfoList", new JSONArray().put(new JSONObject().put("vehicleType", 4).put("salePrice", new JSONObject().put("priceValue", 76000))));
        // The reply goes through the host's native method registry. Afterwards the pick-up holds
        // CAR80, the first coupon is released, and the total equals the chosen vehicle's sale
        // price.
        assertTrue(page.host.invokeNativeMethod4RN("onIntlConfirmUseCarSelected", context, args -> { }));

        assertTrue(pickUp.isSelected);
        assertEquals("CAR80", pickUp.couponInfoModel.couponCode);
        assertFalse(viewModel.useCarCouponList.get(0).isUsed);
        assertTrue(viewModel.useCarCouponList.get(1).isUsed);
        assertEquals(76000, viewModel.getProductTotalPrice());
        assertEquals(1, stateChanges);
        assertEquals(1, FlightOrderCacheManager.getInstance().getUseCarCities().size());
        TextView status = cities.getChildAt(1).findViewById(R.id.flight_tv_use_car_status_title);
        assertEquals("东京接机", status.getText().toString());
    }
}
