// Stand-in for the app's flight base fragment: the RN and H5 native-method registries of the page
// ("module/method" names), with the calls an RN or H5 page makes into them.
package ctrip.android.flight.view.common.fragment;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.component.hybrid.h5.bridge.H5FlightNativeMethod;
import ctrip.android.flight.component.hybrid.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.base.component.CtripServiceFragment;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FlightBaseServiceFragment extends CtripServiceFragment implements RNFlightNativeMethodInterface, H5FlightNativeMethodInterface {
    /** When the page's action trace is taken: on entering the page or on leaving it. */
    public enum TraceLogTriggerType {
        ENTER, EXIT
    }

    private final Map<String, RNFlightNativeMethod> nativeMethods = new HashMap<>();
    private final Map<String, H5FlightNativeMethod> h5NativeMethods = new HashMap<>();

    @Override
    public void registerNativeMethod4RN(String module, Map<String, RNFlightNativeMethod> methods) {
        if (methods != null) {
            for (Map.Entry<String, RNFlightNativeMethod> entry : methods.entrySet()) {
                nativeMethods.put(module + "/" + entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void registerNativeMethod4RN(String name, RNFlightNativeMethod method) {
        nativeMethods.put(name, method);
    }

    @Override
    public void unregisterNativeMethod4RN(String module) {
        Iterator<String> names = nativeMethods.keySet().iterator();
        while (names.hasNext()) {
            String name = names.next();
            if (name.equals(module) || name.startsWith(module + "/")) {
                names.remove();
            }
        }
    }

    /** What the RN page does: calls a registered method by name; false when none is registered. */
    public boolean invokeNativeMethod4RN(String name, JSONObject params, Callback callback) {
        RNFlightNativeMethod method = nativeMethods.get(name);
        if (method == null) {
            return false;
        }
        method.execute(params, callback);
        return true;
    }

    @Override
    public void registerNativeMethod4H5(String module, Map<String, H5FlightNativeMethod> methods) {
        if (methods != null) {
            for (Map.Entry<String, H5FlightNativeMethod> entry : methods.entrySet()) {
                h5NativeMethods.put(module + "/" + entry.getKey(), entry.getValue());
            }
        }
    }

    /** What the H5 page does: calls a registered method by name; false when none is registered. */
    public boolean invokeNativeMethod4H5(String name, JSONObject params) {
        H5FlightNativeMethod method = h5NativeMethods.get(name);
        if (method == null) {
            return false;
        }
        method.execute(params, null);
        return true;
    }
}
