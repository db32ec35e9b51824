// Stand-in for the service's answer to an add-on coupon check.
package ctrip.android.flight.business.common;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

public class FlightAdditionalCouponCheckResponse extends CtripBusinessBean {
    public String couponCode = "";
    public boolean isValid = false;
    public PriceType deductionAmount = new PriceType();
    public String message = "";
}
