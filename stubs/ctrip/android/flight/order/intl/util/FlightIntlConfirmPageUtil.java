// Stand-in for the host's intl confirm-page helper: the hotel-guest check. The host page keeps how
// many hotel guests the user has filled in; a selected hotel product (packageSubType 996) needs one.
package ctrip.android.flight.order.intl.util;

import ctrip.android.flight.util.FlightJsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightIntlConfirmPageUtil {
    /** Set by the host page when the user fills in hotel guests. */
    public static int hotelGuestCount = 0;

    public static boolean checkHotelPassenger(JSONArray productList) {
        for (int i = 0; i < FlightJsonParser.getJArrayLength(productList); i++) {
            JSONObject product = FlightJsonParser.getFromJArray(productList, i);
            Integer subType = FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
            Boolean selected = FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            if (subType != null && subType == 996 && Boolean.TRUE.equals(selected) && hotelGuestCount <= 0) {
                return false;
            }
        }
        return true;
    }
}
