// Stand-in for the app's JSON array holder.
package ctrip.android.flight.model.common;

import ctrip.business.ViewModel;

import org.json.JSONArray;

public class JArrayViewModel extends ViewModel {
    private JSONArray jsonArray = new JSONArray();

    public JSONArray getJSONArray() {
        return jsonArray;
    }

    public void setJSONArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
