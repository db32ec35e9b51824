/*
 * Native handler that RN calls to verify an added coupon against the page's policy id and guid.
 * Unlike validateCoupon, it does not need isFromOrderConfirmRNPage. The callback is handed to the
 * coupon sender, so invokeCallback does not answer it. When page data or couponItem is missing,
 * the callback is never invoked.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.order.common.sender.FlightCouponSender;
import ctrip.android.flight.util.FlightJsonParser;

import org.json.JSONObject;

class VerifyCouponHandler extends InlandConfirmRNManager.InvokeHandler {

    final InlandConfirmRNManager manager;

    VerifyCouponHandler(InlandConfirmRNManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handle(JSONObject jsonObject, Callback callback) {
        if (manager.pageData == null) {
            return;
        }
        JSONObject couponItem = FlightJsonParser.getFromJSON(jsonObject, "couponItem", JSONObject.class);
        Integer isFromInputBox = FlightJsonParser.getFromJSON(jsonObject, "isFromInputBox", Integer.class);
        // An isFromInputBox that is absent, or any value other than 1, counts as false.
        boolean fromInputBox = isFromInputBox != null && isFromInputBox == 1;
        if (couponItem != null) {
            FlightCouponSender.getInstance().sendCheckAdditionalCouponRN(couponItem, manager.pageData.getPolicyId(),
                    manager.pageData.getGuid(), 1, 2, fromInputBox, callback);
        }
    }
}
