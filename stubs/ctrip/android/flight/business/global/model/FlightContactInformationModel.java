// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;

public class FlightContactInformationModel extends CtripBusinessBean {
    public String email = "";
}
