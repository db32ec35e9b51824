// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.inland.model.FlightInlandExtendInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightValidCouponListSearchRequest extends CtripBusinessBean {
    public ArrayList<FlightInlandExtendInformationModel> extendInfoList = new ArrayList<>();
    /** The add-on coupon list's search: the trip, the fare's product and policy, the booking and the code typed (or ""). */
    public TripTypeEnum tripType = TripTypeEnum.OW;
    public String productID = "";
    public String policyID = "";
    public String bookingId = "";
    public String couponCode = "";
    public int businessType = 0;
    public int sourceType = 0;
}
