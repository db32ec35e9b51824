// Stand-in for the app's order-page scroll view: a ScrollView that reports each scroll to one listener
// and keeps the views added to scroll with it.
package ctrip.android.flight.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class FlightProxyScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;
    private final List<View> targetViews = new ArrayList<>();

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public FlightProxyScrollView(Context context) {
        super(context);
    }

    public FlightProxyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A view inside the page that scrolls with this one (the H5 area's web view). */
    public void addTargetView(View view) {
        targetViews.add(view);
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
