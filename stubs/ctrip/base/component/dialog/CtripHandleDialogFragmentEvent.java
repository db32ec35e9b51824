// Stand-in for the app's two-button dialog answer: which button of the dialog with the tag was pressed.
package ctrip.base.component.dialog;

public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
