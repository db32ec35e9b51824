/*
 * Native handler that RN calls to close the float layer it opened. It finishes the app's current
 * activity only when that activity is a float-layer activity. It always answers the callback
 * afterwards.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.base.component.CtripBaseApplication;

import org.json.JSONObject;

class CloseFloatLayerHandler extends InlandConfirmRNManager.InvokeHandler {

    final InlandConfirmRNManager manager;

    CloseFloatLayerHandler(InlandConfirmRNManager manager) {
        // The handler is an inner class of the manager, so it must be bound to the manager as its
        // outer instance. The manager reference is also kept so the handler can reach the
        // manager's package-private state.
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handle(JSONObject jsonObject, Callback callback) {
        manager.logInvokeTrace("dex_xn_x_confirm_close_rn_float_layer");
        CtripBaseActivity activity = CtripBaseApplication.getInstance().getCurrentActivity();
        // The current activity may be the confirm page itself, or null. Only a float-layer
        // activity is finished, so a stray call cannot close the host page.
        if (activity != null && ((Object) activity instanceof FlightRNFloatLayerActivity)) {
            FlightActionLogUtil.logTrace("o_flt_perform_close_rn_check", "flight_inland_x_new_confirm",
                    "RN关闭了一个浮层");
            activity.finish();
        }
        manager.invokeCallback(callback, null);
    }
}
