// Stand-in for the host's interface of the intl order-page X proxy.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

public interface FlightIntlXProxyInterface {
    FlightIntlXLogInterface getLogManager();
}
