// Stand-in for the app's debug log.
package ctrip.foundation.util;

import android.util.Log;

/**
 * Passes each message straight to android.util.Log.
 */
public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String message) {
        Log.e("LogUtil", String.valueOf(message));
    }

    public static void e(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
