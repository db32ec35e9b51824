// Stand-in for the app's flight base fragment: the RN native-method registry of the page
// ("module/method" names), with the call an RN page makes into it.
package ctrip.android.flight.view.common.fragment;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.base.component.CtripBaseFragment;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FlightBaseServiceFragment extends CtripBaseFragment implements RNFlightNativeMethodInterface {
    private final Map<String, RNFlightNativeMethod> nativeMethods = new HashMap<>();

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
}
