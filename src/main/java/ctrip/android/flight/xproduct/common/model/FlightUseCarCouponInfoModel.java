/*
 * Holds one car-use coupon: type, code, deduction amount and the isUsed flag that
 * FlightUseCarCouponUtil sets and clears.
 */
package ctrip.android.flight.xproduct.common.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

public class FlightUseCarCouponInfoModel extends ViewModel {
    public int type = 0;
    public String couponCode = "";
    public PriceType deductionAmount = new PriceType();
    public boolean isUsed = false;
}
