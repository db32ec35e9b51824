// Stand-in for the app's float-layer opener (H5 and RN mask layers over the page): it shows
// nothing; it keeps what it was asked to show, and the container callback, so a test or a host can
// play the layer's side (e.g. close it).
package ctrip.android.flight.util;

import android.app.Activity;

import ctrip.android.flight.component.hybrid.h5.container.FlightH5Fragment;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;

import org.json.JSONArray;

public class FlightDynamicFloatUtil {
    private static final FlightDynamicFloatUtil instance = new FlightDynamicFloatUtil();

    public interface WebContainerCallBack {
        void onContainerStart(String tag, FlightH5Fragment h5Fragment);

        void onContainerClose(String tag);
    }

    /** Builds the page URL of a structured-data layer from the data the layer loaded. */
    public interface StructuredDataUrlGenerator {
        String generateUrl(JSONArray data);
    }

    /** The last layer asked for: its model (or URL and tag) and its container callback. */
    public FlightDynamicFloatModel lastModel;
    public String lastUrl;
    public String lastTag;
    public WebContainerCallBack lastCallback;

    public static FlightDynamicFloatUtil getInstance() {
        return instance;
    }

    private void keep(FlightDynamicFloatModel model, String url, String tag, WebContainerCallBack callback) {
        lastModel = model;
        lastUrl = url;
        lastTag = tag;
        lastCallback = callback;
    }

    public void showOnlineMaskLayer(Activity activity, FlightDynamicFloatModel model) {
        showOnlineMaskLayer(activity, model, null);
    }

    public void showOnlineMaskLayer(Activity activity, FlightDynamicFloatModel model, WebContainerCallBack callback) {
        keep(model, model.defaultUrl, null, callback);
    }

    public void showStructuredDataMaskLayer(Activity activity, FlightDynamicFloatModel model) {
        keep(model, model.defaultUrl, null, null);
    }

    public void showWebMaskViewWithTag(Activity activity, String url, boolean isH5, String tag, WebContainerCallBack callback,
                                       boolean enableFadeAnim, boolean showLoading) {
        keep(null, url, tag, callback);
    }

    public void showWebContainerWithTag(Activity activity, String url, String title, String tag, WebContainerCallBack callback) {
        keep(null, url, tag, callback);
    }
}
