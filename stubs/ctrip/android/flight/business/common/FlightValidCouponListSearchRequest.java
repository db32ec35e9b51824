// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.inland.model.FlightInlandExtendInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightValidCouponListSearchRequest extends CtripBusinessBean {
    public ArrayList<FlightInlandExtendInformationModel> extendInfoList = new ArrayList<>();
}
