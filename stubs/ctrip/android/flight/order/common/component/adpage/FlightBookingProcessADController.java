// Stand-in for the app's booking-process ad controller: keeps whether this booking bought member rights.
package ctrip.android.flight.order.common.component.adpage;

public class FlightBookingProcessADController {
    private static final FlightBookingProcessADController instance = new FlightBookingProcessADController();
    private boolean thisBookingHasBuyMember;

    public static FlightBookingProcessADController getInstance() {
        return instance;
    }

    public void setThisBookingHasBuyMember(boolean hasBuyMember) {
        this.thisBookingHasBuyMember = hasBuyMember;
    }
}
