// Stand-in for the app's interface of the inland X-product trace loggers.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

public interface FlightInlandXLogInterface {
    void logXProductLeavePageState(String trigger);

    void logXProductPreOrderState(String trigger);

    void commitHybridInvokeLog(String lastMethod);

    void logConflictSelectResult(boolean conflictDetected);

    void logXProductSaleState(String trigger);
}
