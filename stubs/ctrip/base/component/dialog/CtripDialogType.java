// Stand-in for the app's dialog kinds.
package ctrip.base.component.dialog;

public enum CtripDialogType {
    SINGLE, EXCUTE, PROGRESS
}
