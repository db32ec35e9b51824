// Stand-in for the app's inland order-page view model: the fields the module reads.
package ctrip.android.flight.order.inland.model;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightOrderViewModel extends ViewModel {
    public String policyID = "";
    public String contactMobile = "";
    public ArrayList<CtripPassengerModel> passengerListV2 = new ArrayList<>();
    public FlightInlandMemberRightsModel flightMemberRightsModel = new FlightInlandMemberRightsModel();
}
