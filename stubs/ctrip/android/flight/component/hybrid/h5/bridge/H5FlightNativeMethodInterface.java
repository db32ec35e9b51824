// Stand-in for the app's H5 native-method registry, implemented by the host page.
package ctrip.android.flight.component.hybrid.h5.bridge;

import java.util.Map;

public interface H5FlightNativeMethodInterface {
    /** Registers each method of the map under "module/method". */
    void registerNativeMethod4H5(String module, Map<String, H5FlightNativeMethod> methods);
}
