// Stand-in for the service's protocol model: the fields the module reads.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightXProductCouponInformationModel extends CtripBusinessBean {
    public int type = 0;
    public String couponcode = "";
    public PriceType deductionamount = new PriceType();
    public int unitType = 0;
    public String couponName = "";
    public ArrayList<FlightCouponPolicyInformationModel> couponPolicyInfoList = new ArrayList<>();
}
