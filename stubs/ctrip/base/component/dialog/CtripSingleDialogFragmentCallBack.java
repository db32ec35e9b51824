// Stand-in for the app's one-button dialog answer: the button of the dialog with the tag was pressed.
package ctrip.base.component.dialog;

public interface CtripSingleDialogFragmentCallBack {
    void onSingleBtnClick(String tag);
}
