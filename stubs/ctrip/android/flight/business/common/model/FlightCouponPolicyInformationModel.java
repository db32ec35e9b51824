// Stand-in for the service's protocol model: the fields the module reads.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

public class FlightCouponPolicyInformationModel extends CtripBusinessBean {
    public int segmentNo = 0;
    public int xproductItemType = 0;
}
