// Stand-in for the app's sale limit of a package (note type 27: a JSON list, the first entry read).
package ctrip.android.flight.order.common.model;

import ctrip.android.flight.util.FlightJsonParser;
import ctrip.business.ViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightPackageLimitModel extends ViewModel {
    public int startLimitType = 0;
    public int endLimitType = 0;
    public String startLimit = "";
    public String endLimit = "";

    public void setModelFromJsonString(String json) {
        try {
            JSONArray list = new JSONArray(json);
            if (list.length() == 0) {
                return;
            }
            JSONObject item = list.getJSONObject(0);
            Integer start = FlightJsonParser.getFromJSON(item, "StartLimitType", Integer.class);
            if (start != null) {
                startLimitType = start;
            }
            String startValue = FlightJsonParser.getFromJSON(item, "StartLimit", String.class);
            startLimit = startValue == null ? "" : startValue;
            Integer end = FlightJsonParser.getFromJSON(item, "EndLimitType", Integer.class);
            if (end != null) {
                endLimitType = end;
            }
            String endValue = FlightJsonParser.getFromJSON(item, "EndLimit", String.class);
            endLimit = endValue == null ? "" : endValue;
        } catch (JSONException e) {
            // a limit that is no JSON list is left out
        }
    }
}
