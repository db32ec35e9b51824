/*
 * Native handler that RN calls to open a float layer. It launches the float-layer activity with
 * the url from the payload, using the confirm page fragment's context, and always answers the
 * callback. It does nothing when the url is empty or when the page or its context is missing, for
 * example after the fragment has detached.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

class OpenFloatLayerHandler extends InlandConfirmRNManager.InvokeHandler {

    final InlandConfirmRNManager manager;

    OpenFloatLayerHandler(InlandConfirmRNManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handle(JSONObject jsonObject, Callback callback) {
        manager.logInvokeTrace("dev_xn_x_confirm_open_rn_float_layer");
        String url = FlightJsonParser.getFromJSON(jsonObject, "url", String.class);
        Context context = manager.confirmPage != null ? ((CtripBaseFragment) manager.confirmPage).getContext() : null;
        if (!StringUtil.emptyOrNull(url) && manager.confirmPage != null && context != null) {
            FlightActionLogUtil.logTrace("o_flt_perform_open_rn_check", "flight_inland_x_new_confirm",
                    "RN打开了一个浮层");
            Intent intent = new Intent(context, FlightRNFloatLayerActivity.class);
            // The float-layer activity reads the RN page address from the "CRN_URL" extra.
            intent.putExtra("CRN_URL", url);
            context.startActivity(intent);
        }
        manager.invokeCallback(callback, null);
    }
}
