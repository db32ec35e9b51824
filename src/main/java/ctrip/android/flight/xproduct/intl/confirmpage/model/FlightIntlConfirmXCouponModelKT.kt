/*
 * Holds the confirm page's coupon output as two JSON-array view models, one for coupons and one
 * for the coupon popup's extend info. Both are created empty at construction, so callers can
 * assign their jsonArray without null checks.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.model

import ctrip.android.flight.model.common.JArrayViewModel
import ctrip.business.ViewModel

/**
 * 国际化确认页 - 输出Model
 */
class FlightIntlConfirmXCouponModelKT : ViewModel() {

    companion object {
        private var TAG: String = "FlightIntlConfirmXCouponModelKT"
    }

    // 优惠券信息列表
    var couponList: JArrayViewModel

    // 券弹窗扩展展示信息列表
    var extendInfoList: JArrayViewModel


    // -----------------------------------------------------------
    // 初始化
    // -----------------------------------------------------------

    init {
        couponList = JArrayViewModel()
        extendInfoList = JArrayViewModel()
    }

}
