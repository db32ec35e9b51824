// Stand-in for the app's dialog fragment: shown by being added to a fragment manager under its tag;
// its button closes it and tells the page that asked for it.
package ctrip.base.component.dialog;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.base.component.CtripBaseFragment;

public class CtripBaseDialogFragmentV2 extends CtripBaseFragment {
    public CtripDialogExchangeModel exchangeModel;
    /** Who hears the button: a one-button or a two-button dialog answer, or none. */
    public Object callBack;

    /** The user presses the (positive) button. */
    public void clickButton() {
        dismissSelf();
        if (callBack instanceof CtripSingleDialogFragmentCallBack) {
            ((CtripSingleDialogFragmentCallBack) callBack).onSingleBtnClick(exchangeModel.tag);
        } else if (callBack instanceof CtripHandleDialogFragmentEvent) {
            ((CtripHandleDialogFragmentEvent) callBack).onPositiveBtnClick(exchangeModel.tag);
        }
    }

    public void dismissSelf() {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }
}
