/*
 * Converts a coupon search response's coupon list and extend-info list into JSON arrays and stores
 * them on a coupon model. setModel must be called first. The two getters read those arrays back
 * and return a new empty JSONArray when no model is set or a stored array is null.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.bridge

import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse
import ctrip.android.flight.util.FlightJsonParser
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXCouponModelKT
import org.json.JSONArray

/**
 * 优惠券 JSON 数据绑定
 */
class CouponJsonBinder {

    private var model: FlightIntlConfirmXCouponModelKT? = null


    fun setModel(model: FlightIntlConfirmXCouponModelKT?) {
        this.model = model
    }


    // -----------------------------------------------------------
    // coupons bind
    // -----------------------------------------------------------

    fun fillCoupons(response: FlightValidCouponListSearchResponse) {
        val couponJsonArray: JSONArray = FlightJsonParser.jsonifyServiceModelList(response.couponList)
        val extendInfoListJson: JSONArray = FlightJsonParser.jsonifyServiceModelList(response.extentInfoList)

        // Both arrays are built before this check, so with a null model the converted data is
        // dropped and nothing is stored.
        model?.let {
            it.couponList.jsonArray = couponJsonArray
            it.extendInfoList.jsonArray = extendInfoListJson
        }
    }

    fun getCouponJsonArray(): JSONArray {
        return model?.couponList?.jsonArray ?: JSONArray()
    }

    fun getExtendInfoJsonArray(): JSONArray {
        return model?.extendInfoList?.jsonArray ?: JSONArray()
    }

}
