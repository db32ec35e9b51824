// Stand-in for the app's page addresses: the CRN pages the module opens, and the H5 mask container,
// which keeps the URL it was asked to show.
package ctrip.android.flight.util;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightUrls {
    /** The last URL the H5 mask container was asked to show. */
    public static String lastMaskH5Url;

    private static String crnUrl(String module) {
        return "/rn_flight_xproduct/_crn_config?CRNModuleName=" + module + "&CRNType=1";
    }

    private static String crnUrl(String module, String key, String value) {
        return crnUrl(module) + "&" + key + "=" + Uri.encode(value);
    }

    public static String getIntlXInsuranceRNUrl() {
        return crnUrl("FlightIntlXInsurance");
    }

    public static String getIntlOrderPageXProductFreeZoneRNUrl() {
        return crnUrl("FlightIntlXFreeZone");
    }

    public static String getIntWifiFloatLayerRNUrl(JSONObject params) {
        return crnUrl("FlightIntlWifiFloatLayer", "params", String.valueOf(params));
    }

    public static String getIntlShoppingCouponFloatLayerRNUrl(JSONArray shoppingInfo) {
        return crnUrl("FlightIntlShoppingCouponFloatLayer", "params", String.valueOf(shoppingInfo));
    }

    public static String getIntlUseCarCouponFloatLayerRNUrl() {
        return crnUrl("FlightIntlUseCarCouponFloatLayer");
    }

    public static String getInlandVIPLoungeFloatLayerRNUrl() {
        return crnUrl("FlightInlandVIPLoungeFloatLayer");
    }

    public static String getInlandXProductRNUrl() {
        return crnUrl("FlightInlandXProduct");
    }

    public static String getInlandXConfirmRNUrl() {
        return crnUrl("FlightInlandXConfirm");
    }

    public static String getInlandCompletePageRNUrl(JSONObject params) {
        return crnUrl("FlightInlandComplete", "params", String.valueOf(params));
    }

    public static String getIntlXConfirmRNUrl(boolean titleAdaptive) {
        return crnUrl("FlightIntlXConfirm", "titleAdaptive", String.valueOf(titleAdaptive));
    }

    public static String getFlightInlandUseCarRNUrl(JSONObject context) {
        return crnUrl("FlightInlandUseCar", "context", String.valueOf(context));
    }

    public static String getFlightIntlUseCarRNUrl(JSONObject context) {
        return crnUrl("FlightIntlUseCar", "context", String.valueOf(context));
    }

    public static void goToFlightMaskH5Container(Activity activity, String url) {
        lastMaskH5Url = url;
    }
}
