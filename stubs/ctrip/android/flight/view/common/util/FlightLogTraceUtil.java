// Stand-in for the app's flight log helpers: the time now and the names of timing records.
package ctrip.android.flight.view.common.util;

public class FlightLogTraceUtil {
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The name of the record of when the page began to refill after the service's answer. */
    public static String getFillViewmodelFinishStartTime(String serviceCode) {
        return "fillViewModelStartTime_" + serviceCode;
    }
}
