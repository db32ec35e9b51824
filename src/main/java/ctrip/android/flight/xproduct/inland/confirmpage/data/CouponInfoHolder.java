/*
 * Copies a coupon search response into a coupon x model and reads the stored arrays back as JSON.
 * A model must be set through setCouponModel before applyCouponResponse has any effect. While the
 * model is null, both getters return a new empty JSONArray instead of reading from it.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.data;

import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXCouponModel;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

/**
 * Holds coupon info, and fills the coupon info into the coupon x model
 */
public class CouponInfoHolder {

    private FlightInlandConfirmXCouponModel couponModel;

    public void setCouponModel(FlightInlandConfirmXCouponModel model) {
        couponModel = model;
    }

    public void applyCouponResponse(@NotNull FlightValidCouponListSearchResponse response) {
        if (couponModel == null || response == null) {
            return;
        }

        // The coupon list and the extend info list are each serialized on their own and written
        // into separate fields of the model.
        JSONArray couponArray = FlightJsonParser.jsonifyServiceModelList(response.couponList);
        couponModel.mCouponInfoListNew.setJSONArray(couponArray);

        JSONArray extendInfoArray = FlightJsonParser.jsonifyServiceModelList(response.extentInfoList);
        couponModel.mExtendInfoList.setJSONArray(extendInfoArray);
    }

    public JSONArray getCouponInfoArray() {
        return couponModel == null ? new JSONArray() : couponModel.mCouponInfoListNew.getJSONArray();
    }

    public JSONArray getExtendInfoArray() {
        return couponModel == null ? new JSONArray() : couponModel.mExtendInfoList.getJSONArray();
    }
}
