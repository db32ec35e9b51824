/*
 * Handles the native call from React Native that closes a floating RN layer. It logs the action
 * and finishes the current activity only when that activity is a FlightRNFloatLayerActivity, then
 * answers the callback with a null result whether or not anything was closed.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.base.component.CtripBaseApplication;

import org.json.JSONObject;

/**
 * 关闭RN浮层
 */
class CloseRnFloatLayerHandler extends RNInsuranceManager.NativeMethodHandler {

    private final RNInsuranceManager manager;

    CloseRnFloatLayerHandler(RNInsuranceManager manager) {
        // NativeMethodHandler is an inner class of RNInsuranceManager, so its constructor must be
        // given the enclosing manager instance through this qualified super call.
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handleInvoke(JSONObject params, final Callback callback) {
        manager.logAction("close_rn_float_layer");
        CtripBaseActivity activity = CtripBaseApplication.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof FlightRNFloatLayerActivity) {
            FlightActionLogUtil.logTrace("o_flt_performInsuranceCheck", "flight_intl_order", "RN关闭了一个浮层");
            activity.finish();
        }

        manager.sendCallbackResult(callback, null);
    }

}
