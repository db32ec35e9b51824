// Stand-in for the app's custom dialog content: the view a dialog with the tag shows, or null.
package ctrip.base.component.dialog;

import android.view.View;

public interface CtripCustomerFragmentCallBack {
    View getCustomerView(String tag);
}
