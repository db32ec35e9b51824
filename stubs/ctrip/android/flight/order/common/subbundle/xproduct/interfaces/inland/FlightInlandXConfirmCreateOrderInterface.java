// Stand-in for the app's interface of the inland confirm-page connector that fills the order request with X-product data.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;

public interface FlightInlandXConfirmCreateOrderInterface {
    void parseXCreateOrderInfoFromConfirm(FlightOrderCreateV2Request request);
}
