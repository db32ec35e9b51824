// Stand-in for the app's trace data of an order.
package ctrip.android.flight.model.common;

import com.alibaba.fastjson.JSONObject;

import ctrip.business.ViewModel;

public class FlightActionTraceModel extends ViewModel {
    public String messageToken = "";
    /** The order page's action trace, and the copy the confirm page carries on. */
    public JSONObject actionTrace = new JSONObject();
    public JSONObject actionTraceLegacy = new JSONObject();
}
