// Stand-in for the app's coupon bound to an X-product package.
package ctrip.android.flight.order.inland.model;

import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.business.ViewModel;

public class FlightXProductCouponViewModel extends ViewModel {
    public boolean isAutoBindCoupon = false;
    public FlightAdditionalCouponViewModel bindAdditionalCouponViewModel = new FlightAdditionalCouponViewModel();
}
