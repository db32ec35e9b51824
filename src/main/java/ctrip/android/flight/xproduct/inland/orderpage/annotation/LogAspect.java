/*
 * Declares a method annotation kept at run time that carries a log category, a Before or After
 * trigger and a name, so reflection can read them when the method is called.
 */
package ctrip.android.flight.xproduct.inland.orderpage.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface LogAspect {

    public enum LogType {
        InitData,
        Common,
        SelectProductChange
    }

    public enum LogTrigger {
        Before,
        After
    }

    LogType type() default LogType.Common;

    LogTrigger trigger() default LogTrigger.Before;

    // An empty name is the default, so code reading this annotation must cope with an empty name.
    String name() default "";
}
