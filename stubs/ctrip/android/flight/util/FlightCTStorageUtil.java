// Stand-in for the app's storage helper: writes through to the key-value storage shared with RN pages.
package ctrip.android.flight.util;

import ctrip.android.basebusiness.db.CTStorage;

public class FlightCTStorageUtil {
    public static void save(String domain, String key, String value, long expireSeconds) {
        CTStorage.getInstance().set(domain, key, value, expireSeconds);
    }
}
