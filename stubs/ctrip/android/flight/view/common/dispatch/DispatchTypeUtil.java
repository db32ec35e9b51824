// Stand-in for the host's dispatch type helper: how the invoice-title list is shown, and the number of
// a delivery type.
package ctrip.android.flight.view.common.dispatch;

public class DispatchTypeUtil {
    /** The invoice-title list's mode: pick a title. */
    public enum ShowType {
        SELECT
    }

    /** The delivery type's number as the package settings give it: its place in EFlightDeliveryType, -1 for none. */
    public static int convertDispatchType2Int(EFlightDeliveryType type) {
        return type == null ? -1 : type.ordinal();
    }
}
