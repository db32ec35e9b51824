// Stand-in for the app's flow-layout widget: only its layout params, which the module hands to
// other containers (they convert them to their own).
package ctrip.android.flight.view.common.widget;

import android.view.ViewGroup;

public class FlowLayout {
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
