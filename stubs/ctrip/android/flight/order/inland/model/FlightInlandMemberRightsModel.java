// Stand-in for the app's inland member-rights model: the member services as the JSON list RN reads.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

import org.json.JSONArray;

public class FlightInlandMemberRightsModel extends ViewModel {
    public JSONArray serviceModelList = new JSONArray();

    public JSONArray getServiceModelList() {
        return serviceModelList;
    }
}
