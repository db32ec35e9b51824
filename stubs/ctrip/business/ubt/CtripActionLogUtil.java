// Stand-in for the app's action log (UBT): sends nothing; keeps the traces logged, in order.
package ctrip.business.ubt;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CtripActionLogUtil {
    private static final List<Map.Entry<String, Object>> traces = new ArrayList<>();

    public static void logTrace(String name, Object data) {
        traces.add(new AbstractMap.SimpleEntry<>(name, data));
    }

    public static void logCode(String code) {
    }

    public static void logCode(String code, Map<String, ?> data) {
    }

    public static List<Map.Entry<String, Object>> getTraces() {
        return traces;
    }
}
