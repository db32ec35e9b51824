// Stand-in for the app's list view of bounded height: at most half the screen height less a padding.
package ctrip.android.flight.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class LimitedHeightListView extends ListView {
    private int paddingHeight;

    public LimitedHeightListView(Context context) {
        super(context);
    }

    public LimitedHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height in px taken off half the screen height; a change measures the list again. */
    public void setPaddingHeight(int paddingHeight) {
        if (this.paddingHeight != paddingHeight) {
            this.paddingHeight = paddingHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = Math.max(0, getResources().getDisplayMetrics().heightPixels / 2 - paddingHeight);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
    }
}
