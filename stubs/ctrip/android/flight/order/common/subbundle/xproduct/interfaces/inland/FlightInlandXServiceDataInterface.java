// Stand-in for the app's interface of the inland data connectors that fill X-product models from service data.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

public interface FlightInlandXServiceDataInterface {
    void setupXProductInfo();
}
