/*
 * Adapts a coupon search response to the x-product service-data interface. Each setupXProductInfo
 * call writes the response's coupon and extend-info JSON into the coupon model given to the
 * constructor.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.bridge

import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXServiceDataInterface
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXCouponModelKT

class CouponServiceData(private val response: FlightValidCouponListSearchResponse,
                        private val couponModel: FlightIntlConfirmXCouponModelKT) : FlightIntlXServiceDataInterface {

    override fun setupXProductInfo() {
        fillCouponData()
    }

    /**
     *
     *
     *  Private 私有方法
     *
     */
    private fun fillCouponData() {
        // A fresh binder is made on every call, so no binder state survives between calls, and
        // only the constructor's model is changed.
        val binder = CouponJsonBinder()
        binder.setModel(couponModel)
        binder.fillCoupons(response)
    }
}
