// Stand-in for the app's application class: the running instance and the activity in front.
package ctrip.base.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public class CtripBaseApplication extends Application {
    private static CtripBaseApplication instance;
    private Activity currentActivity;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /** The resumed activity when it is one of the app's, else null. */
    public CtripBaseActivity getCurrentActivity() {
        return currentActivity instanceof CtripBaseActivity ? (CtripBaseActivity) currentActivity : null;
    }
}
