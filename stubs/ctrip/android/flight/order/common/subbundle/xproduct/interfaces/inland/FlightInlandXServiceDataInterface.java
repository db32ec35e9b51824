// Stand-in for the host's interface of the inland service-data connector.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

public interface FlightInlandXServiceDataInterface {
    void setupXProductInfo();
}
