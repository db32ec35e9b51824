// Stand-in for the app's soft-keyboard helper: hides the keyboard from a view's or a fragment's window.
package ctrip.foundation.imm;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CtripInputMethodManager {
    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Fragment fragment) {
        if (fragment.getActivity() != null) {
            hideSoftInput(fragment.getActivity().getWindow().getDecorView());
        }
    }
}
