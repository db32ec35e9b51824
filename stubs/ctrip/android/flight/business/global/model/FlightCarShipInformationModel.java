// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightCarShipInformationModel extends CtripBusinessBean {
    public String packageName = "";
    public String packageIcon = "";
    public String packageDescKey = "";
    public String packageRemark = "";
    public int packageSwitch = 0;
    public ArrayList<FlightCarShipSalePolicyInformationModel> salePolicyInfoList = new ArrayList<>();
    public ArrayList<FlightCarShipNoteInformationModel> noteList = new ArrayList<>();
}
