/*
 * Runs the coupon part of the x service data step. It keeps a coupon search response and a coupon
 * model from construction. When setupXProductInfo runs with both non-null, it passes them through
 * a fresh CouponInfoHolder, which writes the response's coupon and extend info lists into the
 * model.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.data;

import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXServiceDataInterface;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXCouponModel;

/**
 * Deal with coupon return info, fills the coupon info into the coupon x model.
 */
public class CouponXProductSetup implements FlightInlandXServiceDataInterface {

    FlightValidCouponListSearchResponse couponResponse;
    FlightInlandConfirmXCouponModel couponModel;

    public CouponXProductSetup(FlightValidCouponListSearchResponse response, FlightInlandConfirmXCouponModel couponModel) {
        this.couponResponse = response;
        this.couponModel = couponModel;
    }

    @Override
    public void setupXProductInfo() {
        if (couponResponse != null && couponModel != null) {
            applyCoupons();
        }
    }

    /**
     * apply coupon response info to x coupon model
     */
    private void applyCoupons() {
        // A new holder is made for each call, so no coupon state survives between calls apart from
        // what is written into the model.
        CouponInfoHolder holder = new CouponInfoHolder();
        holder.setCouponModel(couponModel);

        holder.applyCouponResponse(couponResponse);
    }
}
