// Stand-in for the service's save of a member's travellers.
package ctrip.android.flight.business.common;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightPassengerSaveRequest extends CtripBusinessBean {
    public ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
}
