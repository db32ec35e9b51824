// Stand-in for the coupon service: add-on coupon codes checked against a small table, and the add-on
// coupons offered to a booking.
package ctrip.business.sotp;

import ctrip.android.flight.business.common.FlightAdditionalCouponCheckRequest;
import ctrip.android.flight.business.common.FlightAdditionalCouponCheckResponse;
import ctrip.android.flight.business.common.FlightValidCouponListSearchRequest;
import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.business.handle.PriceType;

class FlightCouponServiceTable {

    /** coupon code, deduction in fen. */
    private static final Object[][] ADDITIONAL_COUPONS = {
            {"XCAR2000", 2000L},
            {"XINS500", 500L},
    };

    /** coupon code, type id (1: use-car reduction), deduction in fen, name. */
    private static final Object[][] ADDITIONAL_COUPON_OFFERS = {
            {"XCAR2000", 1, 2000L, "接送机立减20元"},
            {"XCAR5000", 1, 5000L, "接送机立减50元"},
    };

    static void register() {
        ServiceTable.register(FlightAdditionalCouponCheckRequest.class, FlightCouponServiceTable::checkAdditionalCoupon);
        ServiceTable.register(FlightValidCouponListSearchRequest.class, FlightCouponServiceTable::searchAdditionalCoupons);
    }

    /** The offers for a booking of a fare (policy); with a code typed, only that code's offer. */
    static FlightValidCouponListSearchResponse searchAdditionalCoupons(FlightValidCouponListSearchRequest request)
            throws ServiceTable.ServiceError {
        if (request.policyID == null || request.policyID.isEmpty()) {
            throw new ServiceTable.ServiceError("缺少运价信息");
        }
        FlightValidCouponListSearchResponse response = new FlightValidCouponListSearchResponse();
        for (Object[] row : ADDITIONAL_COUPON_OFFERS) {
            if (request.couponCode == null || request.couponCode.isEmpty() || row[0].equals(request.couponCode)) {
                FlightXProductCouponInformationModel coupon = new FlightXProductCouponInformationModel();
                coupon.couponcode = (String) row[0];
                coupon.type = (Integer) row[1];
                coupon.deductionamount = new PriceType((Long) row[2]);
                coupon.couponName = (String) row[3];
                response.couponList.add(coupon);
            }
        }
        return response;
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
