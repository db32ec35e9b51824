// Stand-in for the host's dispatch type helper: how the invoice-title list is shown.
package ctrip.android.flight.view.common.dispatch;

public class DispatchTypeUtil {
    /** The invoice-title list's mode: pick a title. */
    public enum ShowType {
        SELECT
    }
}
