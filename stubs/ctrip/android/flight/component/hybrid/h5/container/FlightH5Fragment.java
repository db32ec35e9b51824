// Stand-in for the app's H5 container fragment: it loads nothing; its view is a web view, handed to
// its web-view listener, and its plugin keeps the JS jobs sent to the page.
package ctrip.android.flight.component.hybrid.h5.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.flight.component.hybrid.h5.plugin.FlightH5Plugin;
import ctrip.android.flight.component.hybrid.h5.plugin.FlightH5WebViewListener;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.component.CtripBaseFragment;

public class FlightH5Fragment extends CtripBaseFragment {
    private final FlightH5Plugin flightPlugin = new FlightH5Plugin();
    private FlightH5WebViewListener webViewListener;
    private boolean clickDismiss = true;

    public void enableClickDismiss(boolean enable) {
        this.clickDismiss = enable;
    }

    public void setFlightWebViewListener(FlightH5WebViewListener listener) {
        this.webViewListener = listener;
    }

    public FlightH5Plugin getFlightPlugin() {
        return flightPlugin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        H5WebView webView = new H5WebView(getContext());
        if (webViewListener != null) {
            webViewListener.onWebViewCreate(webView);
        }
        return webView;
    }
}
