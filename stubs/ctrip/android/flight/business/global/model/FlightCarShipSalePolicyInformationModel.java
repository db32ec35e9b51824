// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightCarShipSalePolicyInformationModel extends CtripBusinessBean {
    public int packageType = 0;
    public int segmentNO = 0;
    public boolean isDefault = false;
    public ArrayList<FlightCarShipBasicInformationModel> basicInfoList = new ArrayList<>();
    public ArrayList<FlightCarShipPolicyNoteInformationModel> packageNoteList = new ArrayList<>();
}
