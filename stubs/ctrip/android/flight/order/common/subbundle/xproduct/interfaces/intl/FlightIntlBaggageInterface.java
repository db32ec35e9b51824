// Stand-in for the host's interface of the intl baggage facade (the module's BaggageAddValueManager).
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

public interface FlightIntlBaggageInterface {
}
