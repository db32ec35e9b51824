// Stand-in for the host's marker type of the inland order-page controllers.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

public interface FlightInlandXOrderPageInteractiveInterface {
}
