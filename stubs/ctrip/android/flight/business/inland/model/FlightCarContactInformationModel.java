// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

public class FlightCarContactInformationModel extends CtripBusinessBean {
    public String passengerName = "";
    public String phone = "";
}
