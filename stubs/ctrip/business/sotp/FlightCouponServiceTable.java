// Stand-in for the coupon service: add-on coupon codes checked against a small table.
package ctrip.business.sotp;

import ctrip.android.flight.business.common.FlightAdditionalCouponCheckRequest;
import ctrip.android.flight.business.common.FlightAdditionalCouponCheckResponse;
import ctrip.business.handle.PriceType;

class FlightCouponServiceTable {

    /** coupon code, deduction in fen. */
    private static final Object[][] ADDITIONAL_COUPONS = {
            {"XCAR2000", 2000L},
            {"XINS500", 500L},
    };

    static void register() {
        ServiceTable.register(FlightAdditionalCouponCheckRequest.class, FlightCouponServiceTable::checkAdditionalCoupon);
    }

    /** A known code is valid for an order with a booking id; any other code is answered invalid. */
    static FlightAdditionalCouponCheckResponse checkAdditionalCoupon(FlightAdditionalCouponCheckRequest request)
            throws ServiceTable.ServiceError {
        if (request.bookingId == null || request.bookingId.isEmpty()) {
            throw new ServiceTable.ServiceError("缺少订单信息");
        }
        FlightAdditionalCouponCheckResponse response = new FlightAdditionalCouponCheckResponse();
        response.couponCode = request.couponCode;
        response.message = "券码不可用";
        for (Object[] row : ADDITIONAL_COUPONS) {
            if (row[0].equals(request.couponCode)) {
                response.isValid = true;
                response.deductionAmount = new PriceType((Long) row[1]);
                response.message = "";
            }
        }
        return response;
    }
}
