// Stand-in for the app's flight page helper: the single-button error dialog.
package ctrip.android.flight.util;

import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;

public class FlightCommonUtil {

    public static void showErrorInfo(CtripBaseFragment fragment, String title, String content, String buttonText,
                                     boolean backable, boolean spaceable, String tag) {
        if (fragment == null || fragment.getFragmentManager() == null) {
            return;
        }
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag)
                .setBackable(backable).setSpaceable(spaceable).setDialogContext(content).creat();
        CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), model, fragment, fragment.getActivity());
    }
}
