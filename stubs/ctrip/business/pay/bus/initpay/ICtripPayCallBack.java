// Stand-in for the app's pay callback: how the pay page (or a third-party pay) ended.
package ctrip.business.pay.bus.initpay;

import android.app.Activity;
import android.os.Bundle;

public interface ICtripPayCallBack {
    void ctripPaySuccess(Activity activity, Bundle bundle);

    /** True when the page answered the failure itself. */
    boolean ctripPayFailed(Activity activity, Bundle bundle, int requestCode, String errorInfo);

    void ctripPayCancel(Activity activity, int errcode);

    void thirdPaySuccess(Activity activity, Bundle bundle);

    void thirdPayFail(Activity activity, Bundle bundle);

    void thirdPayCancel(Activity activity, Bundle bundle);
}
