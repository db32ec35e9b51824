/*
 * Declares the hooks the confirm page's RN layer uses to fetch its start payload, logger and trace
 * code, and to report state changes.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.callback;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXLogInterface;

import org.json.JSONObject;

public interface XProductCallback {
    JSONObject buildPayload();
    FlightIntlXLogInterface getLogger();
    void onStateChanged(JSONObject json);
    String getTraceCode();
}
