// Stand-in for the app's flight action log: traces go to the action log.
package ctrip.android.flight.util;

import ctrip.business.ubt.CtripActionLogUtil;

public class FlightActionLogUtil {
    public static void logTrace(String name, String page, String message) {
        CtripActionLogUtil.logTrace(name, page + ":" + message);
    }
}
