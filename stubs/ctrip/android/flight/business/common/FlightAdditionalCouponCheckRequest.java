// Stand-in for the service's check of an add-on coupon entered on the confirm page.
package ctrip.android.flight.business.common;

import ctrip.business.CtripBusinessBean;

public class FlightAdditionalCouponCheckRequest extends CtripBusinessBean {
    public String couponCode = "";
    public String orderId = "";
    public String bookingId = "";
    public int businessType = 0;
    public int sourceType = 0;
    public boolean isFromInputBox = false;
}
