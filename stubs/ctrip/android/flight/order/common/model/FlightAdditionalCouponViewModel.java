// Stand-in for the app's coupon of the order page: its type, code and use, and whether it is an
// X-product coupon.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class FlightAdditionalCouponViewModel extends ViewModel {
    public int couponType = 0;
    public String couponCode = "";
    public boolean isUse = false;
    public boolean xProductCoupon = false;

    public boolean isXProductCoupon() {
        return xProductCoupon;
    }
}
