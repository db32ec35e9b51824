// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

public class FlightInlandNewPackageDetailInformationModel extends CtripBusinessBean {
    public int packageSubType = 0;
    public String packageString = "";
}
