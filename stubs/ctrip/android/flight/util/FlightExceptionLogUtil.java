// Stand-in for the app's exception logger: prints to the log.
package ctrip.android.flight.util;

public class FlightExceptionLogUtil {
    public static void logException(String tag, Throwable e) {
        System.err.println(tag + ": " + e);
    }
}
