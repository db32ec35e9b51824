/*
 * Exercises the travel-ticket view model on plain data, with no views. price, policy and
 * roundTripShip build a car/ship offer in which each leg has one port, one departure run and one
 * seat class carrying adult, child and baby prices. orderBean builds a round-trip order with an
 * adult and a baby. Each test calls setup with an offer, a bean and a flag word, then reads the
 * selection, price rows, purchase entries, totals and seat and time checks. setUp clears the model
 * held by the FlightOrderCacheManager singleton, because the last test shows a later setup on the
 * same flights taking over earlier choices.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.global.model.FlightCarShipBasicInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipPriceInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSalePolicyInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSeatInformationModel;
import ctrip.android.flight.business.global.model.FlightCarshipDepartInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface.FlightTravelTicketType;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FlightTravelTicketViewModelTest {

    @Before
    public void setUp() {
        // Clears the cached view model so choices left by one test cannot reach the next; within a
        // test, that cache is what the third test relies on.
        FlightOrderCacheManager.getInstance().setTravelTicketViewModel(null);
    }

    private static FlightCarShipPriceInformationModel price(int type, long sale, int ageMin, int ageMax, String submit) {
        FlightCarShipPriceInformationModel price = new FlightCarShipPriceInformationModel();
        price.passengerType = type;
        price.salePrice = new PriceType(sale);
        // The original price is always 1000 above the sale price, so a sale of 15000 gives 16000.
        price.oriPrice = new PriceType(sale + 1000);
        price.ageMin = ageMin;
        price.ageMax = ageMax;
        price.submitDateStr = submit;
        return price;
    }

    /** One port per leg, one run per port, one class per run: adult, child and a free baby price. */
    private static FlightCarShipSalePolicyInformationModel policy(int packageType, int segmentNO, String time, long adult, int seats) {
        FlightCarShipSeatInformationModel seat = new FlightCarShipSeatInformationModel();
        seat.seatRankTitle = "Economy";
        seat.ticketNum = seats;
        // Adult is 12 and up with ageMax -1, child is 2 to 12 at half the adult fare (15000 gives
        // 7500), and baby is 0 to 2 at zero; each submitDateStr joins type and segment, for
        // example adult-1.
        seat.priceList.add(price(1, adult, 12, -1, "adult-" + segmentNO));
        seat.priceList.add(price(2, adult / 2, 2, 12, "child-" + segmentNO));
        seat.priceList.add(price(3, 0, 0, 2, "baby-" + segmentNO));
        FlightCarshipDepartInformationModel run = new FlightCarshipDepartInformationModel();
        run.depTime = time;
        run.seatInfoList.add(seat);
        FlightCarShipBasicInformationModel port = new FlightCarShipBasicInformationModel();
        port.depPort = "Pier";
        port.arrPort = "Pier";
        port.drivingTime = "30";
        port.departInfoList.add(run);
        FlightCarShipSalePolicyInformationModel policy = new FlightCarShipSalePolicyInformationModel();
        policy.packageType = packageType;
        policy.segmentNO = segmentNO;
        policy.basicInfoList.add(port);
        return policy;
    }

    public static FlightCarShipInformationModel roundTripShip(int seats) {
        FlightCarShipInformationModel carShip = new FlightCarShipInformationModel();
        carShip.packageDescKey = "ship,bus";
        // Outbound on segment 1 at 15000 per adult, return on segment 2 at 14000. The tests read
        // packageType 2 as the ship and 1 as the bus.
        carShip.salePolicyInfoList.add(policy(2, 1, "20300101120000", 15000, seats));
        carShip.salePolicyInfoList.add(policy(2, 2, "20300105090000", 14000, seats));
        return carShip;
    }

    /** A round trip of an adult (11) and a baby (12) flying on 2030-01-01. */
    public static IntFlightOrderCacheBean orderBean(String flightNo) {
        IntFlightOrderCacheBean bean = new IntFlightOrderCacheBean();
        // Round trip departing 20300101. The baby, born 20290601, is seven months old on that date
        // and falls inside the 0 to 2 baby band.
        bean.tripType = TripTypeEnum.RT;
        bean.departDate = "20300101";
        CtripPassengerModel adult = new CtripPassengerModel();
        adult.inforID = 11;
        adult.lastName = "Li";
        adult.firstName = "Lei";
        adult.birthday = "19900101";
        CtripPassengerModel baby = new CtripPassengerModel();
        baby.inforID = 12;
        baby.birthday = "20290601";
        bean.passengerList.add(adult);
        bean.passengerList.add(baby);
        // One leg holding one segment. Only the flight number varies between calls, and it is what
        // tells two orders apart.
        ArrayList<IntlFlightSegmentDetailViewModel> leg = new ArrayList<>();
        IntlFlightSegmentDetailViewModel segment = new IntlFlightSegmentDetailViewModel();
        segment.flightNo = flightNo;
        segment.departCityCode = "SHA";
        segment.arriveCityCode = "HKG";
        segment.departDateTime = "20300101080000";
        leg.add(segment);
        bean.segmentList.add(leg);
        return bean;
    }

    @Test
    public void defaultShipIsBoughtWithAFreeBabyRowAndTooFewSeatsFailTheCheck() {
        IntFlightOrderCacheBean bean = orderBean("CX1");
        FlightTravelTicketViewModel ticket = new FlightTravelTicketViewModel();

        // With flag word 0x100 the ship is expected to be bought straight after setup; the second
        // test passes 0 and has to choose times.
        ticket.setup(roundTripShip(5), bean, 0x100);

        assertTrue(ticket.hasProductBought());
        assertEquals(FlightTravelTicketType.TravelShipTicket, ticket.getSelectedTicketType());
        ArrayList<ViewModel> rows = new ArrayList<>();
        // Two rows are expected, and the second one is the baby's, shown as ¥0 because the baby
        // price is 0.
        ticket.fillOrderPriceDetail(rows, true);
        assertEquals(2, rows.size());
        assertEquals("¥0", ((FlightOrderPriceDetailModel) rows.get(1)).valueStr);

        ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> purchases = new ArrayList<>();
        // Purchase for the adult: one entry, surname Li upper-cased to LI, and the first product
        // of type 1.
        ticket.fillCreateOrderRequest(purchases, bean.passengerList.get(0), "11");
        assertEquals(1, purchases.size());
        assertEquals("LI", purchases.get(0).surName);
        assertEquals(1, purchases.get(0).addValueProductList.get(0).productType);

        StringBuilder error = new StringBuilder();
        // With 5 seats the adult and the baby fit. The same offer with 1 seat fails, so the baby
        // also takes a seat, and the check writes the not-enough-seats message into error.
        assertTrue(ticket.checkDataValid(error, ticket.getGoClassList4Select().get(0), ticket.getReturnClassList4Select().get(0)));
        FlightTravelTicketViewModel scarce = new FlightTravelTicketViewModel();
        scarce.setup(roundTripShip(1), orderBean("CX2"), 0x100);
        assertFalse(scarce.checkDataValid(error, scarce.getGoClassList4Select().get(0), scarce.getReturnClassList4Select().get(0)));
        assertEquals("对不起,该船次余位不足,还请重新选择,谢谢", error.toString());
    }

    @Test
    public void withoutTheDefaultFlagAShipNeedsItsTimesChosen() {
        FlightTravelTicketViewModel ticket = new FlightTravelTicketViewModel();
        ticket.setup(roundTripShip(5), orderBean("CX3"), 0);

        StringBuilder error = new StringBuilder();
        // Without the flag no run time is chosen yet, so the time check fails with the prompt to
        // pick ship ticket times and the total stays 0.
        assertFalse(ticket.checkTimeDataValid(error));
        assertEquals("请选择通港船票时间", error.toString());
        assertEquals(0, ticket.getProductTotalPrice());

        // Choosing the two departure times from the offer makes the check pass. 29000 is the adult
        // outbound fare 15000 plus the return fare 14000; the baby adds 0.
        ticket.setSelectedGoRunTime(DateUtil.getCalendarByDateTimeStr("20300101120000"));
        ticket.setSelectedBackRunTime(DateUtil.getCalendarByDateTimeStr("20300105090000"));
        assertTrue(ticket.checkTimeDataValid(new StringBuilder()));
        assertEquals(29000, ticket.getProductTotalPrice());
    }

    @Test
    public void choicesComeBackForTheSameFlightsOnly() {
        FlightCarShipInformationModel busAndShip = roundTripShip(5);
        // The ship policy is marked default, and a bus policy (type 1, 5000 per adult) is added on
        // segment 1.
        busAndShip.salePolicyInfoList.get(0).isDefault = true;
        busAndShip.salePolicyInfoList.add(policy(1, 1, "20300101130000", 5000, 5));
        FlightTravelTicketViewModel first = new FlightTravelTicketViewModel();
        first.setup(busAndShip, orderBean("CX4"), 0x100);
        assertEquals(FlightTravelTicketType.TravelShipTicket, first.getSelectedTicketType());
        // The switch to bus and the cleared purchase flag on the first model are what the next
        // setup with the same flights should bring back.
        first.setSelectedTicketType(FlightTravelTicketType.TravelBusTicket);
        first.isSelectBuy = false;

        FlightTravelTicketViewModel sameFlights = new FlightTravelTicketViewModel();
        sameFlights.setup(busAndShip, orderBean("CX4"), 0x100);
        // The same flight CX4 restores the bus choice and the unbought state, and the total is the
        // bus adult fare of 5000.
        assertEquals(FlightTravelTicketType.TravelBusTicket, sameFlights.getSelectedTicketType());
        assertFalse(sameFlights.hasProductBought());
        assertEquals(5000, sameFlights.getProductTotalPrice());

        FlightTravelTicketViewModel otherFlights = new FlightTravelTicketViewModel();
        // CX5 is a different flight, so the ship default comes back and is bought again.
        otherFlights.setup(busAndShip, orderBean("CX5"), 0x100);
        assertEquals(FlightTravelTicketType.TravelShipTicket, otherFlights.getSelectedTicketType());
        assertTrue(otherFlights.hasProductBought());
    }
}
