/*
 * Subclass of the log package's LogInterceptor that turns calls to methods annotated with
 * LogAspect into RN event logs, using the InlandOrderPageLogger taken from rnXManager.loadPromise.
 * beforeInvoke records every annotated call and, for the Before trigger, logs the first argument;
 * afterInvoke logs the returned JSONObject for the After trigger. beforeInvoke returns true on
 * every path, so this interceptor never blocks a call.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import android.support.annotation.NonNull;

import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.inland.orderpage.annotation.LogAspect;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandRnXManager;
import ctrip.android.flight.xproduct.inland.orderpage.manager.InlandOrderPageLogger;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class LogInterceptor extends ctrip.android.flight.xproduct.inland.orderpage.log.LogInterceptor {

    private FlightInlandRnXManager rnXManager;

    public LogInterceptor(@NonNull FlightInlandRnXManager rnXManager) {
        this.rnXManager = rnXManager;
    }

    @Override
    public boolean beforeInvoke(Method method, Object[] args) {
        // Methods without the annotation pass through with nothing recorded.
        LogAspect annotation = method.getAnnotation(LogAspect.class);
        if (annotation == null) {
            return true;
        }

        String actionName = annotation.name();
        LogAspect.LogType logType = annotation.type();
        LogAspect.LogTrigger logTrigger = annotation.trigger();

        ((InlandOrderPageLogger) rnXManager.loadPromise.getLogManager()).recordHybridInvoke(actionName);
        if (logTrigger.equals(LogAspect.LogTrigger.Before)) {
            // args[0] is cast to JSONObject; a wrong type throws inside the try and is only
            // logged, and the call still proceeds.
            if (args.length > 0) {
                try {
                    ((InlandOrderPageLogger) rnXManager.loadPromise.getLogManager())
                            .logRnEvent(actionName, logType, (JSONObject) args[0]);
                } catch (Exception e) {
                    FlightExceptionLogUtil.logException("FlightInlandRnLogAspect", e);
                }

            }

        }
        return true;
    }


    @Override
    public void afterInvoke(Method method, Object[] args, Object result) {
        LogAspect annotation = method.getAnnotation(LogAspect.class);
        if (annotation == null) {
            return;
        }
        String actionName = annotation.name();
        LogAspect.LogType logType = annotation.type();
        LogAspect.LogTrigger logTrigger = annotation.trigger();
        if (logTrigger.equals(LogAspect.LogTrigger.After)) {
            // The instanceof check skips null results and any non-JSON results, so nothing is
            // logged for them.
            if (result instanceof JSONObject) {
                try {
                    ((InlandOrderPageLogger) rnXManager.loadPromise.getLogManager())
                            .logRnEvent(actionName, logType, (JSONObject) result);
                } catch (Exception e) {
                    FlightExceptionLogUtil.logException("FlightInlandRnLogAspect", e);
                }
            }

        }

    }

}
