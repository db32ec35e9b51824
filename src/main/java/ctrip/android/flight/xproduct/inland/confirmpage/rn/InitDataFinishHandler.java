/*
 * Native handler that RN calls once its init data is ready. It replaces the page's init JSON with
 * the payload, logs the sale state, and then acknowledges the call.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import com.facebook.react.bridge.Callback;

import org.json.JSONObject;

class InitDataFinishHandler extends InlandConfirmRNManager.InvokeHandler {

    final InlandConfirmRNManager manager;

    InitDataFinishHandler(InlandConfirmRNManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handle(JSONObject jsonObject, Callback callback) {
        manager.logInvokeTrace("dex_xn_x_confirm_init_data_finish");
        if (manager.pageData != null) {
            // When no page data is bound, the payload is dropped, but the callback still fires.
            manager.pageData.setInitData(jsonObject);
            manager.pageData.getXLog().logXProductSaleState("init_data_finish");
        }
        manager.invokeCallback(callback, null);
    }
}
