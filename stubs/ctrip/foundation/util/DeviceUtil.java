// Stand-in for the app's screen helper.
package ctrip.foundation.util;

import android.content.res.Resources;

public class DeviceUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
