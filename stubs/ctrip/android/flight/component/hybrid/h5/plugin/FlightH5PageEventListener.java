// Stand-in for the app's listener of an H5 page's load events.
package ctrip.android.flight.component.hybrid.h5.plugin;

import android.webkit.WebView;

public interface FlightH5PageEventListener {
    void onPageLoaded(WebView webView, String url);

    void onJsLoadFinish(WebView webView);
}
