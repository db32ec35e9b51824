/*
 * Copies a coupon availability response into an inland coupon model as JSON arrays and reads them
 * back. setCouponModel must be called first: without a model, applyCouponResponse does nothing and
 * both getters return a new empty array.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.cache;

import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXCouponModel;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

/*
   处理国内优惠券数据
 */
public class FlightInlandCouponDataHelper {
    private FlightInlandConfirmXCouponModel couponModel;

    public void setCouponModel(FlightInlandConfirmXCouponModel couponModel) {
        this.couponModel = couponModel;
    }

    /**
     * 应用优惠券响应到优惠券模型
     *
     * @param usablityResponse
     */
    public void applyCouponResponse(@NotNull FlightValidCouponListSearchResponse usablityResponse) {
        // A null response also returns early without touching the model.
        if (couponModel == null || usablityResponse == null) {
            return;
        }
        // Each call replaces the stored coupon and extend-info arrays with arrays built from this
        // response.
        JSONArray couponArray = FlightJsonParser.jsonifyServiceModelList(usablityResponse.couponList);
        couponModel.mCouponInfoListNew.setJSONArray(couponArray);

        JSONArray extendInfoArray = FlightJsonParser.jsonifyServiceModelList(usablityResponse.extentInfoList);
        couponModel.mExtendInfoList.setJSONArray(extendInfoArray);
    }

    /**
     * 获取优惠券信息的JSON数组。
     *
     * @return JSON数组，如果模型不存在，则返回空数组。
     */
    public JSONArray getCouponInfoJson() {
        return couponModel == null ? new JSONArray() : couponModel.mCouponInfoListNew.getJSONArray();
    }

    /**
     * 获取扩展信息的JSON数组。
     *
     * @return JSON数组，如果模型不存在，则返回空数组。
     */
    public JSONArray getExtendInfoJson() {
        return couponModel == null ? new JSONArray() : couponModel.mExtendInfoList.getJSONArray();
    }
}
