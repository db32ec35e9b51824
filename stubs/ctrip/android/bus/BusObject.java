// Stand-in for the app's bus object: a module's entry point, registered on the Bus under its host name.
package ctrip.android.bus;

import android.content.Context;

public abstract class BusObject {
    private final String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... data);
    }

    public abstract void onBundleCreate();

    public abstract Object doURLJob(Context context, String name);

    public abstract void doAsyncURLJob(Context context, String name, AsyncCallResultListener listener);

    public abstract Object doDataJob(Context context, String name, Object... args);

    public abstract void doAsyncDataJob(Context context, String name, AsyncCallResultListener listener, Object... args);
}
