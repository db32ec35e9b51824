// Stand-in for the app's flight search session: it starts when the host's search runs (or when first
// asked) and times out after twenty minutes, by the device's clock.
package ctrip.android.flight.view.common.util;

import android.os.SystemClock;

public class FlightSession {
    private static final long TIME_OUT_MILLIS = 20 * 60 * 1000L;
    private static final FlightSession instance = new FlightSession();
    private long startTime = SystemClock.elapsedRealtime();

    public static FlightSession getInstance() {
        return instance;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public boolean isTimeOut() {
        return SystemClock.elapsedRealtime() - startTime >= TIME_OUT_MILLIS;
    }
}
