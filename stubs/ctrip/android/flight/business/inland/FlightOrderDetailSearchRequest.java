// Stand-in for the service's inland order detail search.
package ctrip.android.flight.business.inland;

import ctrip.business.CtripBusinessBean;

public class FlightOrderDetailSearchRequest extends CtripBusinessBean {
    public long orderID = 0;
}
