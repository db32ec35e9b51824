// Stand-in for the app's H5 web view: a plain WebView.
package ctrip.android.view.h5.view;

import android.content.Context;
import android.webkit.WebView;

public class H5WebView extends WebView {
    public H5WebView(Context context) {
        super(context);
    }
}
