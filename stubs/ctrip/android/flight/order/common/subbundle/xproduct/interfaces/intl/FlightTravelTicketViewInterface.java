// Stand-in for the host's interface of the travel-ticket card view.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

public interface FlightTravelTicketViewInterface {
}
