/*
 * Native handler that gives the result of RN's traceCode check before an order is submitted. On
 * success, the confirm page resends the order. On failure, an order-submit error dialog is shown.
 * In both cases the submit button is enabled again and the callback fires.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;

import org.json.JSONObject;

class TraceCodeCheckHandler extends InlandConfirmRNManager.InvokeHandler {

    final InlandConfirmRNManager manager;

    TraceCodeCheckHandler(InlandConfirmRNManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handle(JSONObject jsonObject, Callback callback) {
        manager.logInvokeTrace("dex_xn_x_confirm_notify_if_tracecode_equal");
        if (manager.confirmPage != null) {
            Boolean flag = FlightJsonParser.getFromJSON(jsonObject, "flag", Boolean.class);
            // The button is enabled again before the flag is read, so it becomes clickable even
            // when the check fails.
            manager.confirmPage.setSubmitClickable(true);
            // A missing flag counts as a failed check and shows the error dialog.
            if (flag != null && flag) {
                FlightActionLogUtil.logTrace("dev_flt_perform_rn_data_check_correct", "flight_inland_x_new_confirm",
                        "下单数据traceCode检验成功，继续下单");
                manager.confirmPage.reSendModifyOrder();
            } else {
                FlightActionLogUtil.logTrace("dev_flt_perform_rn_data_check_error", "flight_inland_x_new_confirm",
                        "下单数据traceCode检验失败，弹出提示窗口");
                manager.showOrderSubmitError();
            }
        }
        manager.invokeCallback(callback, null);
    }
}
