// Stand-in for the app's toast helper.
package ctrip.android.basebusiness.utils;

import android.widget.Toast;

import ctrip.base.component.CtripBaseApplication;

public class CommonUtil {
    public static void showToast(String message) {
        Toast.makeText(CtripBaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
