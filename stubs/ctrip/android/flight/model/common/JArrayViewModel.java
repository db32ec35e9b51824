// Stand-in for the app's JSON array holder.
package ctrip.android.flight.model.common;

import ctrip.business.ViewModel;

import org.json.JSONArray;

public class JArrayViewModel extends ViewModel {
    private JSONArray jsonArray = new JSONArray();
    /** The holder's name ("Class#field"), kept for the app's model cache. */
    private String tag = "";

    public JArrayViewModel() {
    }

    public JArrayViewModel(String tag) {
        this.tag = tag;
    }

    public JSONArray getJSONArray() {
        return jsonArray;
    }

    public void setJSONArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
