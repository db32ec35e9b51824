// Stand-in for the app's server AB tests: the user's experiments and versions (none here).
package ctrip.android.flight.util;

import java.util.HashMap;
import java.util.Map;

public class FlightABTestUtilServer {
    private static final FlightABTestUtilServer instance = new FlightABTestUtilServer();
    private final Map<String, String> abContainer = new HashMap<>();

    public static FlightABTestUtilServer getInstance() {
        return instance;
    }

    public Map<String, String> getAbContainer() {
        return abContainer;
    }
}
