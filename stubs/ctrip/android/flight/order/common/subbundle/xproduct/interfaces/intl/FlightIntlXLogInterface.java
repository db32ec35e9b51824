// Stand-in for the host's interface of the intl X-product log manager.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

import org.json.JSONObject;

public interface FlightIntlXLogInterface {
    boolean isNativeProductDefaultSelected(int packageType);

    JSONObject getShoppingCouponLogInfo();

    void clearShoppingCouponLogInfo();

    void logXProductLeavePageState(String state);

    void logXProductPreOrderState(String state);

    void commitHybridInvokeLog(String state);

    void logXProductSaleState(String state);
}
