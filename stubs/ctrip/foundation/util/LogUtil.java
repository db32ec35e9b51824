// Stand-in for the app's debug log.
package ctrip.foundation.util;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
