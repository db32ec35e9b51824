/*
 * Native handler that RN calls once its page has rendered. It marks the manager's pageLoaded flag,
 * which isPageLoaded reports, and acknowledges the call.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import com.facebook.react.bridge.Callback;

import org.json.JSONObject;

class PageLoadFinishHandler extends InlandConfirmRNManager.InvokeHandler {

    final InlandConfirmRNManager manager;

    PageLoadFinishHandler(InlandConfirmRNManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handle(JSONObject jsonObject, Callback callback) {
        manager.logInvokeTrace("dex_xn_x_confirm_page_load_finish");
        manager.pageLoaded = true;
        manager.invokeCallback(callback, null);
    }

}
