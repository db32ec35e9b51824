// Stand-in for the service's inland package limit (special package use start and quantity): the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

public class FlightInlandPackageLimitInformationModel extends CtripBusinessBean {
    public String useStartTime = "";
    public int quantity = 0;
}
