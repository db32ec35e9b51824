// Stand-in for the app's argument bundle of the X proxies: arguments by key; reading a missing one
// tells the listener its key.
package ctrip.android.flight.order.common.subbundle.xproduct.util;

import java.util.HashMap;

public class FlightXArgumentBundle {

    public interface NullArgumentExceptionListener {
        void onGetNullArgument(String key);
    }

    private final HashMap<String, Object> arguments = new HashMap<>();
    private NullArgumentExceptionListener nullArgumentExceptionListener;

    public void setNullArgumentExceptionListener(NullArgumentExceptionListener listener) {
        this.nullArgumentExceptionListener = listener;
    }

    public void putArgument(String key, Object value) {
        arguments.put(key, value);
    }

    /** The value under key; null, after telling the listener, when there is none. */
    public Object getArgument(String key) {
        Object value = arguments.get(key);
        if (value == null && nullArgumentExceptionListener != null) {
            nullArgumentExceptionListener.onGetNullArgument(key);
        }
        return value;
    }

    public void putBundle(FlightXArgumentBundle bundle) {
        if (bundle != null) {
            arguments.putAll(bundle.arguments);
        }
    }

    public void clear() {
        arguments.clear();
    }
}
