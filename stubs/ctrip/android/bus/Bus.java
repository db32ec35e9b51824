// Stand-in for the app's bus: a registry of bus objects by host; "host/name" calls go to the registered object.
package ctrip.android.bus;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Bus {
    private static final Map<String, BusObject> objects = new HashMap<>();

    public static void register(BusObject busObject) {
        objects.put(busObject.getHost(), busObject);
        busObject.onBundleCreate();
    }

    /** The registered object's answer to a "host/name" call, or null for an unknown host. */
    public static Object callData(Context context, String name, Object... args) {
        BusObject target = find(name);
        return target == null ? null : target.doDataJob(context, name, args);
    }

    public static void asyncCallData(Context context, String name, BusObject.AsyncCallResultListener listener, Object... args) {
        BusObject target = find(name);
        if (target != null) {
            target.doAsyncDataJob(context, name, listener, args);
        }
    }

    private static BusObject find(String name) {
        int slash = name == null ? -1 : name.indexOf('/');
        return slash < 0 ? null : objects.get(name.substring(0, slash));
    }
}
