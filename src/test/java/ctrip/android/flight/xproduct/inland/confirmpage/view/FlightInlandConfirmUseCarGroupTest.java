/*
 * Shows the use-car card for a PEK pick-up chosen on an earlier visit. The card then runs a price
 * search while a progress dialog is up, and the cases idle the main looper to let the result
 * arrive. Each case checks whether the choice and its coupon survive, and that the state listener
 * fires once.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.inland.confirmpage.InlandConfirmFixture;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarItemViewModel;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlightInlandConfirmUseCarGroupTest {
    private InlandConfirmFixture page;
    private FlightInlandConfirmUseCarGroupViewModel viewModel;
    private FlightInlandUseCarItemViewModel pickUp;
    private FlightUseCarCouponInfoModel coupon;
    /**
     * The card adds itself to this layout during setup, as the first case asserts.
     */
    private final LinearLayout parent = new LinearLayout(org.robolectric.RuntimeEnvironment.getApplication());
    private int stateChanges;

    @Before
    public void offerAPickUpAtPek() {
        // The cache is a singleton, so it is cleared before each case.
        XProductCache.getInstance().clearUseCarCityList();
        page = new InlandConfirmFixture();
        page.offerUseCar(1, 1, 9900);
        viewModel = new FlightInlandConfirmUseCarGroupViewModel();
        viewModel.setup(page.setting, page.detailBean, page.confirmBean);
        pickUp = viewModel.arriveCityUseCarViewModel.pickUpUseCarProduct;
        coupon = new FlightUseCarCouponInfoModel();
        coupon.type = 1;
        coupon.couponCode = "CAR10";
        // The coupon is added to the view model's list by hand after setup.
        viewModel.useCarCouponList.add(coupon);
    }

    /** A car chosen on an earlier visit: the card checks with the price search that it is still sold. */
    private FlightInlandConfirmUseCarGroup showCardWithChosenVehicle(int vehicleType) {
        pickUp.isSelected = true;
        pickUp.vehicleInfoModel.vehicleType = vehicleType;
        pickUp.couponInfoModel = coupon;
        // The city goes into the cache's list so that a cancelled choice can be seen leaving it.
        XProductCache.getInstance().getUseCarCityList().add(viewModel.arriveCityUseCarViewModel);
        FlightInlandConfirmUseCarGroup card = new FlightInlandConfirmUseCarGroup(page.activity);
        card.setStateChangeListener(() -> stateChanges++);
        card.setup(page.host, page.confirmBean, parent, viewModel);
        return card;
    }

    /**
     * Returns the dialog fragment that shows while the price search runs, or null once it has
     * closed.
     */
    private Object progressDialog() {
        return page.activity.getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void aVehicleStillSoldKeepsTheChoiceAtTheNewPrice() {
        FlightInlandConfirmUseCarGroup card = showCardWithChosenVehicle(2);
        assertSame(card, parent.getChildAt(0));
        assertNotNull(progressDialog());

        shadowOf(Looper.getMainLooper()).idle();

        assertNull(progressDialog());
        assertTrue(pickUp.isSelected);
        // Vehicle type 2 is still offered, now at 14900 fen, which becomes the total and keeps the
        // coupon in use.
        assertEquals(14900, pickUp.vehicleInfoModel.salePrice.priceValue);
        assertEquals(14900, viewModel.getProductTotalPrice());
        assertTrue(coupon.isUsed);
        assertEquals(1, stateChanges);
        TextView name = card.findViewById(R.id.flight_inland_confirm_selected_use_car_name);
        assertEquals("北京接机", name.getText().toString());
    }

    @Test
    public void aVehicleNoLongerSoldCancelsTheChoiceAndReleasesItsCoupon() {
        showCardWithChosenVehicle(8);

        shadowOf(Looper.getMainLooper()).idle();

        // Type 8 is not offered, so the choice is cancelled and the coupon is freed with an empty
        // code. The total drops to 0 and the city leaves the cache.
        assertFalse(pickUp.isSelected);
        assertFalse(coupon.isUsed);
        assertEquals("", pickUp.couponInfoModel.couponCode);
        assertEquals(0, viewModel.getProductTotalPrice());
        assertTrue(XProductCache.getInstance().getUseCarCityList().isEmpty());
        assertEquals(1, stateChanges);
    }

    @Test
    public void aFailedPriceSearchCancelsTheChoice() {
        // An empty arrival airport code makes the price search fail, yet the dialog still closes
        // and the choice is cancelled.
        pickUp.segmentModel.arrivalAirportCode = "";
        showCardWithChosenVehicle(2);

        shadowOf(Looper.getMainLooper()).idle();

        assertNull(progressDialog());
        assertFalse(pickUp.isSelected);
        assertEquals(1, stateChanges);
    }
}
