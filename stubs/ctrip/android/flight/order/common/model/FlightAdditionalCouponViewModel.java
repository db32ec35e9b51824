// Stand-in for the app's coupon of the order page: its type, code and use, and whether it is an
// X-product coupon; on the confirm page, the add-on coupon's type id, amount, name and pay offer.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

public class FlightAdditionalCouponViewModel extends ViewModel {
    public int couponType = 0;
    public String couponCode = "";
    public boolean isUse = false;
    public boolean xProductCoupon = false;
    /** The add-on coupon's type id (1: use-car reduction), amount in fen and name. */
    public int couponTypeID = 0;
    public PriceType priceTypeAmount = new PriceType();
    public String displayName = "";
    /** The pay offer the coupon binds, with its limits ("" for none). */
    public long promotionID = 0;
    public String paymentLimitInfo = "";

    public boolean isXProductCoupon() {
        return xProductCoupon;
    }
}
