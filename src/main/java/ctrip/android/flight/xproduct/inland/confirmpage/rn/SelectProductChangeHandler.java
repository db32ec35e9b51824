/*
 * Native handler that RN calls when the selected products change. The new product payload replaces
 * the page's init data, the sale state is logged, and the callback then fires.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import com.facebook.react.bridge.Callback;

import org.json.JSONObject;

class SelectProductChangeHandler extends InlandConfirmRNManager.InvokeHandler {

    final InlandConfirmRNManager manager;

    SelectProductChangeHandler(InlandConfirmRNManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handle(JSONObject jsonObject, Callback callback) {
        manager.logInvokeTrace("dex_xn_x_confirm_select_product_change");
        if (manager.pageData != null) {
            // The replaced data is what a later loadPage stores and passes to the next RN
            // instance.
            manager.pageData.setInitData(jsonObject);
            manager.pageData.getXLog().logXProductSaleState("select_product_change");
        }
        manager.invokeCallback(callback, null);
    }
}
