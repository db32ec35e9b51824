// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightCarShipBasicInformationModel extends CtripBusinessBean {
    public String depPort = "";
    public String arrPort = "";
    public String drivingTime = "";
    public boolean isDefault = false;
    public ArrayList<FlightCarshipDepartInformationModel> departInfoList = new ArrayList<>();
}
