// Stand-in for the app's inland X-product load settings: the insurance pop style.
package ctrip.android.flight.order.common.subbundle.xproduct.util;

public class FlightInlandXLoadUtil {
    private static boolean newInsurancePopType = false;

    public static boolean isNewInsurancePopType() {
        return newInsurancePopType;
    }
}
