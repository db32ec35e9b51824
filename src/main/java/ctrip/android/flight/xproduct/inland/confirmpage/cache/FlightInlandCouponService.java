/*
 * Applies a coupon availability response to the inland order's coupon model through a new
 * FlightInlandCouponDataHelper each time setupXProductInfo runs. Nothing is done when either input
 * is null.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.cache;

import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXServiceDataInterface;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel.FlightOrderCouponInfoModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXCouponModel;

/*
   Classes that implement the interface FlightInlandXServiceDataInterface to process data
   处理国内优惠券数据
 */
public class FlightInlandCouponService implements FlightInlandXServiceDataInterface {
    FlightValidCouponListSearchResponse couponResponse;
    FlightOrderCouponInfoModel orderCouponInfo;

    /**
     * Stores both inputs as given; they are checked only when setupXProductInfo runs.
     */
    public FlightInlandCouponService(FlightValidCouponListSearchResponse couponResponse, FlightOrderCouponInfoModel orderCouponInfo) {
        this.couponResponse = couponResponse;
        this.orderCouponInfo = orderCouponInfo;
    }

    @Override
    public void setupXProductInfo() {
        // 检查传入的优惠券响应和优惠券信息对象是否为空
        if (couponResponse == null || orderCouponInfo == null) {
            return;
        }
        // 应用优惠券数据
        applyCouponData();
    }

    /**
     * 应用优惠券数据
     */
    private void applyCouponData() {
        // 创建优惠券数据助手实例并调用相应方法
        FlightInlandCouponDataHelper couponDataHelper = new FlightInlandCouponDataHelper();
        // The model must be a FlightInlandConfirmXCouponModel or the cast throws
        // ClassCastException. A null xCouponModel passes the cast and makes the helper's apply
        // step do nothing.
        couponDataHelper.setCouponModel((FlightInlandConfirmXCouponModel) orderCouponInfo.xCouponModel);
        couponDataHelper.applyCouponResponse(couponResponse);
    }

}
