// Stand-in for the host's dispatch helper: the invoice-title checks.
package ctrip.android.flight.view.common.dispatch;

public class DispatchUtil {
    /** A title holds a letter or a Chinese character, and only those, digits, spaces and brackets. */
    public static boolean checkInvoiceTitleValidity(String title) {
        return title != null && title.matches("[\\p{L}\\d ()（）]*\\p{L}[\\p{L}\\d ()（）]*");
    }

    /** The message for a wrong title, or "" when it is right. */
    public static String checkInvoiceTitleValid(String title) {
        if (title == null || title.trim().isEmpty()) {
            return "请填写发票抬头";
        }
        return checkInvoiceTitleValidity(title) ? "" : "请填写正确的发票抬头";
    }
}
