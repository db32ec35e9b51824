/*
 * Handles the RN signal that ordering may go on. It resumes the order fragment's submission flow,
 * choosing the path by login type, then answers the callback with a null result even when no order
 * fragment is attached.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import com.facebook.react.bridge.Callback;

import ctrip.business.login.CtripLoginManager;

import org.json.JSONObject;

/**
 * 通知可以继续下单了
 */
class NotifyContinueOrderHandler extends RNInsuranceManager.NativeMethodHandler {

    private final RNInsuranceManager manager;

    NotifyContinueOrderHandler(RNInsuranceManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handleInvoke(JSONObject params, final Callback callback) {
        manager.logAction("notify_if_continue_order");
        if (manager.orderFragment != null) {
            // Non-member logins go straight to goOnDoCheckAndSend, while member logins first pass
            // through the repeat-order check.
            if (CtripLoginManager.isNonMemberLogin()) {
                manager.orderFragment.goOnDoCheckAndSend();
            } else {
                manager.orderFragment.goOnCheckNeedSendRepeatOrder();
            }
        }
        manager.sendCallbackResult(callback, null);
    }

}
