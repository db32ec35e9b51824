// Stand-in for the app's order-page scroll view: a ScrollView that reports each scroll to one listener.
package ctrip.android.flight.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FlightProxyScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public FlightProxyScrollView(Context context) {
        super(context);
    }

    public FlightProxyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
