// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightCarshipDepartInformationModel extends CtripBusinessBean {
    public String depTime = "";
    public boolean isDefault = false;
    public ArrayList<FlightCarShipSeatInformationModel> seatInfoList = new ArrayList<>();
}
