// Stand-in for the app's GUID maker.
package ctrip.android.flight.view.common.util;

import java.util.UUID;

public class GUIDGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
