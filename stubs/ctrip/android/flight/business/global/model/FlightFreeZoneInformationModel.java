// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;

public class FlightFreeZoneInformationModel extends CtripBusinessBean {
    public int packageTypeId = 0;
    public int segmentNo = 0;
}
