// Stand-in for the app's image loader: fetches nothing; the view keeps its current image.
package ctrip.business.imageloader;

import android.widget.ImageView;

public class CtripImageLoader {
    private static final CtripImageLoader instance = new CtripImageLoader();

    public static CtripImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
    }
}
