/*
 * Native handler that RN calls to resize the native container to its content height in dip. It
 * always answers the callback.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.util.FlightJsonParser;

import org.json.JSONObject;

class SetHeightHandler extends InlandConfirmRNManager.InvokeHandler {

    final InlandConfirmRNManager manager;

    SetHeightHandler(InlandConfirmRNManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handle(JSONObject jsonObject, Callback callback) {
        manager.logInvokeTrace("dex_xn_x_confirm_set_height");
        Float height = FlightJsonParser.getFromJSON(jsonObject, "height", Float.class);
        // A missing, zero or negative height is ignored, so RN cannot collapse the container
        // through this path.
        if (height != null && height > 0) {
            manager.setContainerHeight(height);
        }
        manager.invokeCallback(callback, null);
    }
}
