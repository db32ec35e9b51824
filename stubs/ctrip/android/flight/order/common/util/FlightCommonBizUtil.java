// Stand-in for the app's common business helper.
package ctrip.android.flight.order.common.util;

import java.util.List;

public class FlightCommonBizUtil {
    /** Whether the package type is one of the types (as strings) that need an invoice. */
    public static boolean ispackageTypeNeedInvoice(int packageType, List<String> needInvoiceTypes) {
        return needInvoiceTypes != null && needInvoiceTypes.contains(String.valueOf(packageType));
    }

    /** Whether the intl baggage add-on (type 999) is one of the types that need an invoice. */
    public static boolean isIntlBaggageNeedInvoice(List<String> needInvoiceTypes) {
        return ispackageTypeNeedInvoice(999, needInvoiceTypes);
    }
}
