// Stand-in for the service's inland flight detail response: the fields the module reads and writes.
package ctrip.android.flight.business.inland;

import ctrip.android.flight.business.basic.BasicNoteInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandSegmentInforModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightDetailSearchV2Response extends CtripBusinessBean {
    public ArrayList<FlightInlandSegmentInforModel> segmentList = new ArrayList<>();
    public ArrayList<BasicNoteInformationModel> noteList = new ArrayList<>();
    public String messageToken = "";
}
