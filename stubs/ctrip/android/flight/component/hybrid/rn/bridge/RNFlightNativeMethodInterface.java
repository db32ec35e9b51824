// Stand-in for the app's RN native-method registry, implemented by the host page.
package ctrip.android.flight.component.hybrid.rn.bridge;

import java.util.Map;

public interface RNFlightNativeMethodInterface {
    /** Registers each method of the map under "module/method". */
    void registerNativeMethod4RN(String module, Map<String, RNFlightNativeMethod> methods);

    void registerNativeMethod4RN(String name, RNFlightNativeMethod method);

    void unregisterNativeMethod4RN(String module);
}
