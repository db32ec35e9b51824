// Stand-in for the app's progress dialog.
package ctrip.base.component.dialog;

public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 {
}
