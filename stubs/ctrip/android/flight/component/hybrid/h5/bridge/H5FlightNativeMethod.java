// Stand-in for the app's H5 native method: one method an H5 page can call with JSON.
package ctrip.android.flight.component.hybrid.h5.bridge;

import ctrip.android.view.h5.plugin.H5BusinessJob;

import org.json.JSONObject;

public interface H5FlightNativeMethod {
    void execute(JSONObject params, H5BusinessJob.BusinessResultListener listener);
}
