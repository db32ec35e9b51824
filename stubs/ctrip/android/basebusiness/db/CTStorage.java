// Stand-in for the app's key-value storage shared with RN pages: domains of keys, kept in memory.
package ctrip.android.basebusiness.db;

import java.util.HashMap;
import java.util.Map;

public class CTStorage {
    private static final CTStorage instance = new CTStorage();
    private final Map<String, Map<String, String>> domains = new HashMap<>();

    public static CTStorage getInstance() {
        return instance;
    }

    /** Stores value under domain and key; expireSeconds of -1 keeps it. */
    public boolean set(String domain, String key, String value, long expireSeconds) {
        Map<String, String> entries = domains.get(domain);
        if (entries == null) {
            entries = new HashMap<>();
            domains.put(domain, entries);
        }
        entries.put(key, value);
        return true;
    }

    public String get(String domain, String key, String defaultValue) {
        Map<String, String> entries = domains.get(domain);
        String value = entries == null ? null : entries.get(key);
        return value == null ? defaultValue : value;
    }

    public void remove(String domain, String key) {
        Map<String, String> entries = domains.get(domain);
        if (entries != null) {
            entries.remove(key);
        }
    }
}
