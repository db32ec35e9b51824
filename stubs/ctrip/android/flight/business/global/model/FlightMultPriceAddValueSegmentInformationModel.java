// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightMultPriceAddValueSegmentInformationModel extends CtripBusinessBean {
    public int segmentNo = 0;
    public String title = "";
    public ArrayList<FlightAddValueSegmentNoteInformationModel> noteList = new ArrayList<>();
    public ArrayList<FlightAddValueProductInformationModel> productList = new ArrayList<>();
}
