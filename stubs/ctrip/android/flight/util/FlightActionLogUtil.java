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
}
