// Stand-in for the host's dispatch helper: the invoice-title checks.
package ctrip.android.flight.view.common.dispatch;

public class DispatchUtil {
    /** A title holds a letter or a Chinese character: digits or signs alone name nobody. */
    public static boolean checkInvoiceTitleValidity(String title) {
        return title != null && title.matches("(?s).*\\p{L}.*");
    }

    /** The message for a wrong title, or "" when it is right. */
    public static String checkInvoiceTitleValid(String title) {
        if (title == null || title.trim().isEmpty()) {
            return "请填写发票抬头";
        }
        return checkInvoiceTitleValidity(title) ? "" : "请填写正确的发票抬头";
    }
}
