// Stand-in for the app's pay service. It takes no payment: every pay ends unpaid, on the main thread's
// next turn, as the pay page's failure when one is set (request code and message), else as the user's cancel.
package ctrip.business.pay.bus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public class CtripPayProxy {
    /** How the pays end: the failure's request code (0: no failure, the user cancels), its message, the cancel's code. */
    public static int failureCode = 0;
    public static String failureInfo = "";
    public static int cancelCode = 0;
    /** The order of the last pay committed. */
    public static Bundle lastOrder;

    private final Bundle order;
    private final ICtripPayCallBack callBack;

    private CtripPayProxy(Bundle order, ICtripPayCallBack callBack) {
        this.order = order;
        this.callBack = callBack;
    }

    public static CtripPayProxy initPay(Bundle order, ICtripPayCallBack callBack) {
        return new CtripPayProxy(order, callBack);
    }

    public void commit(final Activity activity) {
        lastOrder = order;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failureCode != 0) {
                    callBack.ctripPayFailed(activity, order, failureCode, failureInfo);
                } else {
                    callBack.ctripPayCancel(activity, cancelCode);
                }
            }
        });
    }
}
