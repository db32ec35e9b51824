// Stand-in for the app's H5 native-method registry, implemented by the host page.
package ctrip.android.flight.component.hybrid.h5.bridge;

public interface H5FlightNativeMethodInterface {
}
