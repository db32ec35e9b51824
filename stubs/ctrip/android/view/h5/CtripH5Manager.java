// Stand-in for the app's H5 page opener: shows no page; keeps the last URL asked for.
package ctrip.android.view.h5;

import android.content.Context;

public class CtripH5Manager {
    private static String lastOpenedUrl;

    public static void openUrl(Context context, String url, String title) {
        lastOpenedUrl = url;
    }

    public static String getLastOpenedUrl() {
        return lastOpenedUrl;
    }
}
