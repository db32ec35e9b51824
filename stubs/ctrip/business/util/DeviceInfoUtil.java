// Stand-in for the app's device helper: dp to pixels on this device.
package ctrip.business.util;

import android.content.res.Resources;

public class DeviceInfoUtil {
    public static int getPixelFromDip(float dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
