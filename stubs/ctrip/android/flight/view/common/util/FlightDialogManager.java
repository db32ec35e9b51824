// Stand-in for the app's flight dialog helper: a one-button dialog on the activity, whose button tells
// the given answer.
package ctrip.android.flight.view.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;

public class FlightDialogManager {

    public static void showErrorInfo(Fragment fragment, FragmentActivity activity, String title, String content,
                                     String buttonText, boolean backable, boolean spaceable, String tag,
                                     CtripSingleDialogFragmentCallBack callBack) {
        if (activity == null) {
            return;
        }
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag)
                .setBackable(backable).setSpaceable(spaceable).setDialogContext(content).creat();
        CtripBaseDialogFragmentV2 dialog = CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), model, fragment, activity);
        dialog.callBack = callBack;
    }
}
