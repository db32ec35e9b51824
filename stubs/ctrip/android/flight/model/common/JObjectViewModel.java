// Stand-in for the app's JSON object holder.
package ctrip.android.flight.model.common;

import ctrip.business.ViewModel;

import org.json.JSONObject;

public class JObjectViewModel extends ViewModel {
    private JSONObject jsonObject = new JSONObject();

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public void setJSONObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
