// Stand-in for the app's flight timing log: time stamps and page states gathered per log, sent to the
// action log together.
package ctrip.android.flight.view.common.util;

import ctrip.business.ubt.CtripActionLogUtil;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlightLogTracker {
    private static final FlightLogTracker instance = new FlightLogTracker();
    private final Map<FlightLogTranceTypeEnum, Map<String, Object>> records = new EnumMap<>(FlightLogTranceTypeEnum.class);
    private final Map<String, Object> viewStatus = new LinkedHashMap<>();

    public static FlightLogTracker getInstance() {
        return instance;
    }

    public void addTimestampRecord(FlightLogTranceTypeEnum type, String name) {
        if (!records.containsKey(type)) {
            records.put(type, new LinkedHashMap<String, Object>());
        }
        records.get(type).put(name, System.currentTimeMillis());
    }

    public void addViewStatusRecord(String name) {
        viewStatus.put(name, System.currentTimeMillis());
    }

    /** Sends the log's time stamps with the page states, then starts it afresh. */
    public void sendRecord(FlightLogTranceTypeEnum type) {
        Map<String, Object> data = new LinkedHashMap<>(viewStatus);
        Map<String, Object> stamps = records.remove(type);
        if (stamps != null) {
            data.putAll(stamps);
        }
        CtripActionLogUtil.logTrace(type.getKey(), data);
    }
}
