// Stand-in for the app's user-record database: records kept in memory by page, bean and key.
package ctrip.android.flight.util;

import ctrip.android.flight.data.db.UserSelectRecord;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlightUserRecordDbManager {
    private static final FlightUserRecordDbManager instance = new FlightUserRecordDbManager();
    private final Map<String, LinkedHashMap<String, String>> pages = new HashMap<>();

    public static FlightUserRecordDbManager getInstance() {
        return instance;
    }

    public synchronized void saveRecordWithUid(String pageName, String beanName, String key, String value) {
        LinkedHashMap<String, String> page = pages.get(pageName + "/" + beanName);
        if (page == null) {
            page = new LinkedHashMap<>();
            pages.put(pageName + "/" + beanName, page);
        }
        page.put(key, value);
    }

    /** The record stored under the key; null when there is none. */
    public synchronized UserSelectRecord getRecordByKey(String pageName, String beanName, String key) {
        Map<String, String> page = pages.get(pageName + "/" + beanName);
        if (page == null || !page.containsKey(key)) {
            return null;
        }
        return new UserSelectRecord(pageName, beanName, key, page.get(key));
    }

    /** Every key and value stored for the page and bean; null when there is none. */
    public synchronized HashMap<String, String> getUserInfoPageMap(String pageName, String beanName) {
        Map<String, String> page = pages.get(pageName + "/" + beanName);
        return page == null ? null : new HashMap<>(page);
    }
}
