// Stand-in for the app's action log (UBT): a plain stand-in that sends nothing.
package ctrip.business.ubt;

public class CtripActionLogUtil {
    public static void logTrace(String code, Object data) {
    }

    public static void logCode(String code) {
    }
}
