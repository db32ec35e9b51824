// Stand-in for the app's dialog fragment: shown by being added to a fragment manager under its tag.
package ctrip.base.component.dialog;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.base.component.CtripBaseFragment;

public class CtripBaseDialogFragmentV2 extends CtripBaseFragment {
    public CtripDialogExchangeModel exchangeModel;

    public void dismissSelf() {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }
}
