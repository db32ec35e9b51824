// Stand-in for the app's RN plugin helper: the status maps handed to RN callbacks.
package ctrip.android.reactnative.manager;

import java.util.HashMap;
import java.util.Map;

public class CRNPluginManager {

    public static Map<String, Object> buildSuccessMap(String functionName) {
        Map<String, Object> map = new HashMap<>();
        map.put("functionName", functionName);
        map.put("status", "success");
        return map;
    }

    public static Map<String, Object> buildFailedMap(String functionName, String errorInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("functionName", functionName);
        map.put("status", "failed");
        map.put("errorInfo", errorInfo);
        return map;
    }
}
