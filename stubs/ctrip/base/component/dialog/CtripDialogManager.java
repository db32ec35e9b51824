// Stand-in for the app's dialog manager: the dialog fragment of the model's kind, added under the model's tag.
package ctrip.base.component.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class CtripDialogManager {

    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager manager, CtripDialogExchangeModel model,
                                                               Fragment callbackFragment, Activity activity) {
        CtripBaseDialogFragmentV2 dialog = model.dialogType == CtripDialogType.PROGRESS
                ? new CtripProcessDialogFragmentV2() : new CtripBaseDialogFragmentV2();
        dialog.exchangeModel = model;
        dialog.callBack = callbackFragment;
        manager.beginTransaction().add(dialog, model.tag).commitAllowingStateLoss();
        return dialog;
    }
}
