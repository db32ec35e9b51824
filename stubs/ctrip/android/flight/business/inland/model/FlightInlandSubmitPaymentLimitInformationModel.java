// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

public class FlightInlandSubmitPaymentLimitInformationModel extends CtripBusinessBean {
    public int limitType = 0;
    public String limitContent = "";
}
