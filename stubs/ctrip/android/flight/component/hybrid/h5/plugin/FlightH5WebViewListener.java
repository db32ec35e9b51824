// Stand-in for the app's listener told of the web view an H5 container creates.
package ctrip.android.flight.component.hybrid.h5.plugin;

import ctrip.android.view.h5.view.H5WebView;

public interface FlightH5WebViewListener {
    void onWebViewCreate(H5WebView webView);
}
