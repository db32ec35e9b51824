// Stand-in for the host's interface of the inland order-page X logger.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

public interface FlightInlandXLogInterface {
    void logXProductSaleState(String trigger);
}
