// Stand-in for the host's inland page helper: the app's switches for the invoice's tax-number inputs.
package ctrip.android.flight.view.inland.fragment;

public class FlightUtil {
    public static boolean isShowPersonalTaxNOEdit() {
        return true;
    }

    public static boolean isShowCompanyTaxNOEdit() {
        return true;
    }
}
