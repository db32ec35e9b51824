// Stand-in for the app's static-data table (settings the app downloads at start), kept in memory.
package ctrip.android.flight.component.boot;

import java.util.HashMap;
import java.util.Map;

public class IncrementDBUtil {
    private static final Map<String, String> table = new HashMap<>();

    /** The static data under the key; null when there is none. */
    public static synchronized String getTableFlightStaticDataByKey(String key) {
        return table.get(key);
    }

    /** Stores static data, as the app does when it downloads it. */
    public static synchronized void saveTableFlightStaticData(String key, String value) {
        table.put(key, value);
    }
}
