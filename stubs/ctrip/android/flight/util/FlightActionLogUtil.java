// Stand-in for the app's flight action log: a trace with its business code and text, kept by the
// action log stand-in.
package ctrip.android.flight.util;

import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

public class FlightActionLogUtil {
    public static void logTrace(String name, String bizCode, String text) {
        Map<String, String> data = new HashMap<>();
        data.put("bizCode", bizCode);
        data.put("text", text);
        CtripActionLogUtil.logTrace(name, data);
    }

    public static void logTraceForCommonAction(String name, String text) {
        CtripActionLogUtil.logTrace(name, text);
    }

    /** A step of the booking check (e.g. the sold-out dialog), with the service's error code. */
    public static void logCodeForCreateOrderBookingCheck(String code, String errorCode) {
        Map<String, String> data = new HashMap<>();
        data.put("errorCode", errorCode);
        CtripActionLogUtil.logCode(code, data);
    }
}
