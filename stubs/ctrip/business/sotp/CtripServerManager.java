// Stand-in for the app's service-call runner: the call is answered on the main thread's next turn,
// as a network answer would come, then the page callbacks are told.
package ctrip.business.sotp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.basebusiness.sotp.Sender;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;

public class CtripServerManager {

    public static void getTargetNow(final CtripBussinessExchangeModel model, CtripBaseFragment fragment, Activity activity) {
        if (model.jumpClass != null && activity != null) {
            activity.startActivity(new Intent(activity, model.jumpClass));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String token = model.senderResultModel.token;
                boolean[] success = new boolean[1];
                ResponseModel response = Sender.runPreparedTask(token, success);
                if (response == null) {
                    return;
                }
                for (CtripServerInterfaceNormal serverInterface : model.serverInterfaces) {
                    if (success[0]) {
                        serverInterface.bussinessSuccess(token, response, false);
                    } else {
                        serverInterface.bussinessFail(token, response, false);
                    }
                }
            }
        });
    }

    /** The app's dialog for a call that found no network. */
    public static void showNoNetworkDialogFragment(FragmentManager manager, CtripDialogExchangeModel model,
                                                   Fragment callbackFragment, Activity activity) {
        CtripDialogManager.showDialogFragment(manager, model, callbackFragment, activity);
    }
}
