/*
 * Checks how ConfirmCreateOrderBridge.parseXModifyOrderInfo fills the create-order request and the
 * order bean from the confirm page's state, starting from fixture state in which the RN page has
 * chosen a hotel. The boolean given to the bridge picks the path: true writes the hotel sale into
 * the bean's hotel result and logs a trace, while false adds only the chosen use cars of the card.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.android.flight.xproduct.intl.confirmpage.IntlConfirmFixture;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarItemViewModel;
import ctrip.business.ubt.CtripActionLogUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmCreateOrderBridgeTest {
    private final IntlConfirmFixture page = new IntlConfirmFixture();

    @Before
    public void rnPageChoseAHotel() throws Exception {
        // Runs before each test, so both start with a hotel chosen on the RN page; the partial
        // test still expects a room count of 0, so the hotel is not sold on that path.
        page.rnPageChoseAHotel();
    }

    @Test
    public void aFullModifySellsTheFirstHotelAndLogsTheOrderInfo() {
        new ConfirmCreateOrderBridge(page.orderBean, page.confirmBean, true).parseXModifyOrderInfo(new IntlFlightOrderCreateRequest());

        assertEquals(1200, page.orderBean.hotelOrderResultModel.originalHotelPriceConfirmSale.priceValue);
        assertEquals(2, page.orderBean.hotelOrderResultModel.roomCountConfirmSale);
        // Only the newest trace is checked, so the order-info log must be the last trace the call
        // records.
        assertEquals("dev_xn_x_confirm_order_info", CtripActionLogUtil.getTraces().get(CtripActionLogUtil.getTraces().size() - 1).getKey());
    }

    @Test
    public void aPartialModifyAddsOnlyTheChosenCarsOfTheCard() {
        page.offerUseCar(1, 1, 42000);
        FlightIntlConfirmUseCarGroupViewModel useCar = (FlightIntlConfirmUseCarGroupViewModel) page.confirmBean.useCarGroupViewModel;
        // setup runs after offerUseCar so the group model is built from the setting that now
        // offers the car; the pick-up is then read from the arrive-city model.
        useCar.setup(page.setting, page.orderBean, page.confirmBean);
        FlightIntlUseCarItemViewModel pickUp = useCar.arriveCityUseCarViewModel.pickUpUseCarProduct;
        pickUp.isSelected = true;
        pickUp.priceMark = "CARD";
        IntlFlightOrderCreateRequest request = new IntlFlightOrderCreateRequest();

        new ConfirmCreateOrderBridge(page.orderBean, page.confirmBean, false).parseXModifyOrderInfo(request);

        // Only the selected pick-up reaches the request, and its priceMark is carried over as
        // priceRemark; the hotel and package lists stay empty even though a hotel was chosen.
        assertEquals(1, request.valetDriverInforList.size());
        assertEquals("CARD", request.valetDriverInforList.get(0).priceRemark);
        assertTrue(request.hotelInfoList.isEmpty());
        assertTrue(request.packageUnselectList.isEmpty());
        assertTrue(request.packageList.isEmpty());
        assertEquals(0, page.orderBean.hotelOrderResultModel.roomCountConfirmSale);
    }
}
