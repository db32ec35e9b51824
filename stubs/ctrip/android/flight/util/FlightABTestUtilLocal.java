// Stand-in for the app's AB-test switches: every test answers its default (version A).
package ctrip.android.flight.util;

public class FlightABTestUtilLocal {
    public static boolean isIntlInsuranceExposed() {
        return false;
    }
}
