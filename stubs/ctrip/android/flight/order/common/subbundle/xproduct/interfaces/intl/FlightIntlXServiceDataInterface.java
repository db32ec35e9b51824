// Stand-in for the host's interface of the intl X-product service-data connector.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

public interface FlightIntlXServiceDataInterface {
    void setupXProductInfo();
}
