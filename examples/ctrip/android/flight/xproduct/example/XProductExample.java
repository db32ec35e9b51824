/*
 * Runs the intl order page's flow against the xproduct module on Robolectric and prints what each
 * step yields. The single test builds an activity and registers the bus object, then obtains the
 * module's objects through Bus.callData by name, passing the same order cache bean to each step as
 * their shared state. The steps run in page order: the x model is set, the service-data assembler
 * runs and its packages are marked bought, the travel-ticket card is built and switched on, and
 * the create-order parser fills a request whose rows are printed.
 */
package ctrip.android.flight.xproduct.example;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.business.global.model.FlightCarShipBasicInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipPriceInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSalePolicyInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSeatInformationModel;
import ctrip.android.flight.business.global.model.FlightCarshipDepartInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.common.bus.FlightXProductBusObject;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightOrderTravelTicketCardView;
import ctrip.android.flight.xproduct.intl.orderpage.data.OrderXProductAssembler;
import ctrip.android.flight.xproduct.intl.orderpage.data.XCreateOrderParser;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.handle.PriceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, on Robolectric: registers the module's bus object as the app does, then calls a few
 * names as the intl order page does and prints what comes back. Run by `mvn -B -q test -Pexample`.
 */
@RunWith(RobolectricTestRunner.class)
public class XProductExample {

    @Test
    public void run() {
        // setup() takes the activity through its lifecycle, which gives a live context for the
        // views and fragment below.
        CtripBaseActivity activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        // Registration comes before every Bus.callData below, and each of those calls addresses a
        // name under the flightXProduct prefix given here.
        Bus.register(new FlightXProductBusObject("flightXProduct"));

        // The order page's cache: one adult, and the service's offer of a wifi package at 50 yuan.
        IntFlightOrderCacheBean order = new IntFlightOrderCacheBean();
        CtripPassengerModel adult = new CtripPassengerModel();
        adult.inforID = 1;
        adult.lastName = "LI";
        adult.firstName = "LEI";
        // The adult turns 40 on the departure date set below.
        adult.birthday = "19900101";
        order.passengerList.add(adult);
        order.departDate = "20300101";
        order.lastSegmentDepartDate = "20300101";
        // wifiOffer() builds the package in the shape the service model carries it and places it
        // in the order's policy model.
        order.policyInfoViewModel.flightIntlXOrderServiceProtoModel.packageList.add(wifiOffer());
        // This call comes before the connectors below are fetched, and all of them receive the
        // same order bean.
        Bus.callData(activity, "flightXProduct/setIntlXModel", order);

        // setupXProductInfo runs before order.flightNativePackageList is read, so the loop prints
        // the packages as they stand after it.
        OrderXProductAssembler serviceData = (OrderXProductAssembler) Bus.callData(activity, "flightXProduct/getIntlServiceDataConnector", order);
        serviceData.setupXProductInfo();
        for (FlightPackageViewModel pkg : order.flightNativePackageList) {
            System.out.println("package on the page: type " + pkg.packageType + ", adult price " + pkg.adultPrice.price.getPriceValueForDisplay() + " yuan");
            // Marking each package bought happens before the same order bean is handed to the
            // create-order parser at the end.
            pkg.isSelectBuy = true;
        }

        // The travel-ticket card on the order page, switched on by the user.
        FlightIntlOrderFragment page = new FlightIntlOrderFragment();
        // The fragment is added to the activity before the card below is set up with it.
        activity.getSupportFragmentManager().beginTransaction().add(page, "order").commit();
        FlightTravelTicketViewModel ticket = (FlightTravelTicketViewModel) Bus.callData(activity, "flightXProduct/getIntlTravelTicketViewModel");
        // The view model is set up from the ferry offer and stored on the order, which is the bean
        // the create-order parser later receives.
        ticket.setup(ferryOffer(), order, 0x100L);
        order.travelTicketModel = ticket;
        // The card is fetched separately and set up with the fragment, the order, a new parent
        // layout and the same view model.
        FlightOrderTravelTicketCardView card = (FlightOrderTravelTicketCardView) Bus.callData(activity, "flightXProduct/getIntlTravelTicketView");
        card.setup(page, order, new LinearLayout(activity), ticket);
        ((CompoundButton) card.findViewById(R.id.sw_title_add_value_unselected)).performClick();
        // The output is read after the switch click above: whether the ticket is bought, the port
        // and seat class the card shows, and the total from getProductTotalPrice.
        System.out.println("travel ticket: bought " + ticket.isSelectBuy + ", port " + ((TextView) card.findViewById(R.id.tv_title_add_value_port_name)).getText()
                + ", class " + ((TextView) card.findViewById(R.id.tv_seat_info_title)).getText() + ", total " + PriceType.getPriceValueForDisplay(ticket.getProductTotalPrice()) + " yuan");

        // The create-order request the page sends: the rows of the packages bought, and the ticket per passenger.
        IntlFlightOrderCreateRequest request = new IntlFlightOrderCreateRequest();
        ((XCreateOrderParser) Bus.callData(activity, "flightXProduct/getIntlOrderDataConnector", order)).parseXCreateOrderInfo(request);
        // parseXCreateOrderInfo filled the request from the order bean; package rows and add-value
        // purchases are printed separately, the purchases as JSON.
        for (FlightBasicPackageSettingModel row : request.packageList) {
            System.out.println("create-order row: package " + row.packageTypeId + ", " + row.passengerType + " x" + row.count + ", " + row.price.getPriceValueForDisplay() + " yuan");
        }
        for (FlightIntlSaveAddValuePurchaseInfoModel purchase : request.addValuePurchaseList) {
            System.out.println("create-order purchase: " + FlightJsonParser.jsonifyServiceModel(purchase));
        }
    }

    /**
     * Nests the wifi offer as the service model nests it: a package holds detail entries, a detail
     * holds sale policies per passenger type and segment, and a policy holds prices. Its one
     * price, 5000, is the 50 yuan named in run().
     */
    private static FlightPolicyPackageInformationModel wifiOffer() {
        FlightPolicyPackagePriceItemInformationModel price = new FlightPolicyPackagePriceItemInformationModel();
        price.salePrice = new PriceType(5000);
        price.isDefaultPrice = true;
        FlightPolicyPackageSaleInformationModel sale = new FlightPolicyPackageSaleInformationModel();
        sale.passengerType = BasicPassengerTypeEnum.Adult;
        sale.segmentNo = 1;
        sale.minCount = 1;
        sale.priceList.add(price);
        FlightPolicyPackageDetailInformationModel detail = new FlightPolicyPackageDetailInformationModel();
        detail.packageSubType = 5;
        detail.packageShortName = "wifi";
        detail.packageSalePolicyInfoList.add(sale);
        FlightPolicyPackageInformationModel pkg = new FlightPolicyPackageInformationModel();
        pkg.packageCategory = 2;
        pkg.packageDetailInfoList.add(detail);
        return pkg;
    }

    /**
     * Builds the ferry offer in the same nested way: car-ship information, a sale policy for
     * segment 1, a port, a departure run, a seat rank and a price. The 12000 sale price uses the
     * same units as the wifi's 5000, and the policy, run and seat are each flagged default.
     */
    private static FlightCarShipInformationModel ferryOffer() {
        FlightCarShipPriceInformationModel price = new FlightCarShipPriceInformationModel();
        price.salePrice = new PriceType(12000);
        price.ageMin = 12;
        price.ageMax = -1;
        FlightCarShipSeatInformationModel seat = new FlightCarShipSeatInformationModel();
        seat.seatRankTitle = "Economy";
        seat.ticketNum = 5;
        seat.isDefault = true;
        seat.priceList.add(price);
        FlightCarshipDepartInformationModel run = new FlightCarshipDepartInformationModel();
        run.depTime = "2030-01-01 10:00:00";
        run.isDefault = true;
        run.seatInfoList.add(seat);
        FlightCarShipBasicInformationModel port = new FlightCarShipBasicInformationModel();
        port.depPort = "Ferry pier";
        port.drivingTime = "45";
        port.departInfoList.add(run);
        FlightCarShipSalePolicyInformationModel policy = new FlightCarShipSalePolicyInformationModel();
        policy.packageType = 2;
        policy.segmentNO = 1;
        policy.isDefault = true;
        policy.basicInfoList.add(port);
        FlightCarShipInformationModel carShip = new FlightCarShipInformationModel();
        carShip.packageName = "Ferry";
        carShip.packageDescKey = "bus,ship";
        carShip.packageSwitch = 1;
        carShip.salePolicyInfoList.add(policy);
        return carShip;
    }
}
