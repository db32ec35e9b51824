// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;

public class FlightAddValueNoteInformationModel extends CtripBusinessBean {
    public int noteType = 0;
    public String content = "";
}
