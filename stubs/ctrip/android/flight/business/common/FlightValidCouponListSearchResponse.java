// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightXProductConfirmPageExtendInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightValidCouponListSearchResponse extends CtripBusinessBean {
    public ArrayList<FlightXProductCouponInformationModel> couponList = new ArrayList<>();
    public ArrayList<FlightXProductConfirmPageExtendInformationModel> extentInfoList = new ArrayList<>();
}
