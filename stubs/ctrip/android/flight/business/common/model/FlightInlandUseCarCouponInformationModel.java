// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightInlandUseCarCouponInformationModel extends CtripBusinessBean {
    public int couponcodeType = 0;
    public String couponcode = "";
    public int unitType = 0;
    public ArrayList<FlightXProductCouponPolicyInformationModel> couponPolicyInfoList = new ArrayList<>();
}
