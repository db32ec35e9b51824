// Stand-in for the host's inland order view model: the fields the module reads and writes.
package ctrip.android.flight.order.inland.model;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightOrderViewModel extends ViewModel {
    public ArrayList<CtripPassengerModel> passengerListV2 = new ArrayList<>();
    public String contactMobile = "";
}
