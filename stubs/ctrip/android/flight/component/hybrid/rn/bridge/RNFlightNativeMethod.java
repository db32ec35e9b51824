// Stand-in for the app's RN native method: one method an RN page can call with JSON.
package ctrip.android.flight.component.hybrid.rn.bridge;

import com.facebook.react.bridge.Callback;

import org.json.JSONObject;

public interface RNFlightNativeMethod {
    void execute(JSONObject params, Callback callback);
}
