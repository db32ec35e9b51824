/*
 * Interceptor that stops calls to Traced-annotated methods whose single JSONObject argument
 * carries a "timeStamp" not equal to rnXManager.creationTime, and logs the mismatch through
 * logInvalidCheck. beforeInvoke returns false only in that case; all other calls pass through.
 * afterInvoke does nothing.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import android.support.annotation.NonNull;

import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.orderpage.annotation.Traced;
import ctrip.android.flight.xproduct.inland.orderpage.log.LogInterceptor;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandRnXManager;
import ctrip.android.flight.xproduct.inland.orderpage.manager.InlandOrderPageLogger;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class TimeStampInterceptor extends LogInterceptor {
    private FlightInlandRnXManager rnXManager;

    public TimeStampInterceptor(@NonNull FlightInlandRnXManager rnXManager) {
        this.rnXManager = rnXManager;
    }

    @Override
    public boolean beforeInvoke(Method method, Object[] args) {
        boolean interceptEvent = false;

        Traced annotation = method.getAnnotation(Traced.class);
        if (annotation != null) {
            // Only calls with exactly one JSONObject argument are checked; a missing or empty
            // timeStamp lets the call through.
            if (args.length == 1 && args[0] instanceof JSONObject) {
                String timeStamp = (String) FlightJsonParser.getFromJSON((JSONObject) args[0], "timeStamp", String.class);
                if (timeStamp != null && !StringUtil.emptyOrNull(timeStamp)) {
                    // events stamped by another page instance are dropped
                    if (!timeStamp.equalsIgnoreCase(String.valueOf(rnXManager.creationTime))) {
                        ((InlandOrderPageLogger) rnXManager.loadPromise.getLogManager())
                                .logInvalidCheck(timeStamp, String.valueOf(rnXManager.creationTime));
                        // The comparison is against the string form of creationTime,
                        // case-insensitive. If creationTime is 1700 and the stamp is "1699", the
                        // mismatch is logged and beforeInvoke returns false.
                        interceptEvent = true;
                    }
                }
            }
        }
        return !interceptEvent;
    }

    @Override
    public void afterInvoke(Method method, Object[] args, Object result) {

    }
}
