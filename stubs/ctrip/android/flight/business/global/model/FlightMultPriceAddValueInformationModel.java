// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightMultPriceAddValueInformationModel extends CtripBusinessBean {
    public int xProductTypeID = 0;
    public String icon = "";
    public String name = "";
    public String descKey = "";
    /** Bits of the passenger types the baggage is sold to: 1 adult, 2 child, 4 infant. */
    public long flagMap = 0;
    public ArrayList<FlightAddValueNoteInformationModel> noteList = new ArrayList<>();
    public ArrayList<FlightXProductInvoiceInformationModel> xProductInvoiceInfoList = new ArrayList<>();
    public ArrayList<FlightMultPriceAddValueSegmentInformationModel> segmentList = new ArrayList<>();
}
