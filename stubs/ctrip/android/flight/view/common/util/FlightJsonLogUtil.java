// Stand-in for the app's flight log helper: the page's description by trip type.
package ctrip.android.flight.view.common.util;

import ctrip.android.flight.business.enumclass.TripTypeEnum;

public class FlightJsonLogUtil {
    public static String getPageDescription(TripTypeEnum tripType) {
        if (tripType == TripTypeEnum.RT) {
            return "往返";
        }
        return tripType == TripTypeEnum.MT ? "联程" : "单程";
    }
}
