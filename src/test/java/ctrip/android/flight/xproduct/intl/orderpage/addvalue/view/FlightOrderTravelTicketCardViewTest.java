/*
 * Drives the travel-ticket card view on a host page. carShip builds a bus and a ship offer, a view
 * model is set up from it, and the card is set up with the page, the bean, a parent layout and
 * that model. The tests click the card's switch, then the type row, then the class row. Each
 * picker opens as a push-up float layer on the host page, keyed by tag. A tap on the class list
 * either applies that class and closes the layer, or shows a toast and leaves it open. A listener
 * counts the state-change callbacks.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.view;

import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.orderBean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.flight.business.global.model.FlightCarShipBasicInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipPriceInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSalePolicyInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSeatInformationModel;
import ctrip.android.flight.business.global.model.FlightCarshipDepartInformationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.business.handle.PriceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The travel-ticket card: its switches and pickers change the choice the order gets. */
@RunWith(RobolectricTestRunner.class)
public class FlightOrderTravelTicketCardViewTest {

    /** A bus (1) and a ship (2) policy, each with one port, one run and an Economy and a First class for adults. */
    public static FlightCarShipInformationModel carShip() {
        FlightCarShipInformationModel carShip = new FlightCarShipInformationModel();
        carShip.packageName = "Ferry";
        carShip.packageDescKey = "bus,ship";
        carShip.packageSwitch = 1;
        // Loop pass 1 builds the bus policy and pass 2 the ship policy, both on segment 1, each
        // with one default run.
        for (int type = 1; type <= 2; type++) {
            FlightCarshipDepartInformationModel run = new FlightCarshipDepartInformationModel();
            run.depTime = "2030-01-01 10:00:00";
            run.isDefault = true;
            for (String rank : new String[]{"Economy", "First"}) {
                FlightCarShipPriceInformationModel price = new FlightCarShipPriceInformationModel();
                // Economy costs 10000 and First 20000, with adult-only prices (age 12 up, ageMax
                // -1) and five seats per class; Economy is the default class.
                price.salePrice = new PriceType("Economy".equals(rank) ? 10000 : 20000);
                price.ageMin = 12;
                price.ageMax = -1;
                FlightCarShipSeatInformationModel seat = new FlightCarShipSeatInformationModel();
                seat.seatRankTitle = rank;
                seat.ticketNum = 5;
                seat.isDefault = "Economy".equals(rank);
                seat.priceList.add(price);
                run.seatInfoList.add(seat);
            }
            FlightCarShipBasicInformationModel port = new FlightCarShipBasicInformationModel();
            port.depPort = type == 1 ? "Bus port" : "Ship port";
            port.drivingTime = "45";
            port.departInfoList.add(run);
            FlightCarShipSalePolicyInformationModel policy = new FlightCarShipSalePolicyInformationModel();
            policy.packageType = type;
            policy.segmentNO = 1;
            // Only the bus policy is default, so the tests must pick the ship through the type
            // picker.
            policy.isDefault = type == 1;
            policy.basicInfoList.add(port);
            carShip.salePolicyInfoList.add(policy);
        }
        return carShip;
    }

    @Test
    public void classPickerOfTheShipPricesTheChosenClass() {
        // Clears the cached view model so setup cannot bring back choices from an earlier test.
        FlightOrderCacheManager.getInstance().setTravelTicketViewModel(null);
        IntFlightOrderCacheBean bean = orderBean(false);
        FlightTravelTicketViewModel viewModel = new FlightTravelTicketViewModel();
        viewModel.setup(carShip(), bean, 0x100L);
        IntlOrderPageHost host = new IntlOrderPageHost();
        LinearLayout parent = new LinearLayout(host.activity);
        FlightOrderTravelTicketCardView card = new FlightOrderTravelTicketCardView(host.activity);
        card.setup(host.page, bean, parent, viewModel);
        // A one-cell array so the anonymous listener can raise a count that the test reads
        // afterwards.
        final int[] changes = {0};
        card.setStateChangeListener(new FlightTravelTicketInterface.TravelTicketStateChangeListener() {
            @Override
            public void onTravelTicketStateChanged() {
                changes[0]++;
            }
        });

        ((CompoundButton) card.findViewById(R.id.sw_title_add_value_unselected)).performClick();
        // Opens the type picker, then taps the ship entry inside the layer tagged
        // tag_travel_ticket_type.
        card.findViewById(R.id.layout_travel_ticket_type).performClick();
        host.page.pushUpFloatLayers.get("tag_travel_ticket_type").findViewById(R.id.flight_xproduct_travel_ticket_ship_layout).performClick();

        // Opens the class picker; list position 1 is First, the second class added in carShip.
        card.findViewById(R.id.layout_seat_info_title_content).performClick();
        ListView classes = (ListView) host.page.pushUpFloatLayers.get("tag_travel_ticket_class").findViewById(R.id.lv_travel_ticket_class);
        classes.performItemClick(null, 1, 1);
        // The card is expected to show First, the total to match the 20000 First fare, and every
        // float layer to be closed.
        assertEquals("First", ((TextView) card.findViewById(R.id.tv_seat_info_title)).getText().toString());
        assertEquals(20000, viewModel.getProductTotalPrice());
        assertTrue(host.page.pushUpFloatLayers.isEmpty());
        // Three change callbacks are expected across the switch, type and class steps.
        assertEquals(3, changes[0]);
    }

    /** The seat check is on the tapped class: held Economy has one seat for an adult and a baby. */
    @Test
    public void classPickerRefusesATappedClassWithTooFewSeats() {
        FlightOrderCacheManager.getInstance().setTravelTicketViewModel(null);
        // A bean from IntlOrderTestData, which carries an adult and a baby.
        IntFlightOrderCacheBean bean = IntlOrderTestData.orderBean(false);
        FlightCarShipInformationModel carShip = carShip();
        // Ship policy (index 1), its only port and run, Economy class (index 0): left with one
        // seat, too few for an adult plus a baby.
        carShip.salePolicyInfoList.get(1).basicInfoList.get(0).departInfoList.get(0).seatInfoList.get(0).ticketNum = 1;
        FlightTravelTicketViewModel viewModel = new FlightTravelTicketViewModel();
        viewModel.setup(carShip, bean, 0x100L);
        IntlOrderPageHost host = new IntlOrderPageHost();
        FlightOrderTravelTicketCardView card = new FlightOrderTravelTicketCardView(host.activity);
        card.setup(host.page, bean, new LinearLayout(host.activity), viewModel);
        TextView held = (TextView) card.findViewById(R.id.tv_seat_info_title);
        ((CompoundButton) card.findViewById(R.id.sw_title_add_value_unselected)).performClick();
        card.findViewById(R.id.layout_travel_ticket_type).performClick();
        host.page.pushUpFloatLayers.get("tag_travel_ticket_type").findViewById(R.id.flight_xproduct_travel_ticket_ship_layout).performClick();

        card.findViewById(R.id.layout_seat_info_title_content).performClick();
        ((ListView) host.page.pushUpFloatLayers.get("tag_travel_ticket_class").findViewById(R.id.lv_travel_ticket_class)).performItemClick(null, 1, 1);
        // First still has five seats, so the tap applies it and closes the layer.
        assertEquals("First", held.getText().toString());
        assertTrue(host.page.pushUpFloatLayers.isEmpty());

        card.findViewById(R.id.layout_seat_info_title_content).performClick();
        ((ListView) host.page.pushUpFloatLayers.get("tag_travel_ticket_class").findViewById(R.id.lv_travel_ticket_class)).performItemClick(null, 0, 0);
        assertEquals("对不起,该船次余位不足,还请重新选择,谢谢", ShadowToast.getTextOfLatestToast());
        assertEquals("First", held.getText().toString());
        assertEquals(20000, viewModel.getProductTotalPrice());
        assertNotNull(host.page.pushUpFloatLayers.get("tag_travel_ticket_class"));
    }
}
