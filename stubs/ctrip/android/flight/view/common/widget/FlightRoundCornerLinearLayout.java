// Stand-in for the app's rounded-corner LinearLayout: clips its outline to a rounded rectangle.
package ctrip.android.flight.view.common.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

public class FlightRoundCornerLinearLayout extends LinearLayout {
    private float radius;

    public FlightRoundCornerLinearLayout(Context context) {
        super(context);
    }

    public FlightRoundCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The corner radius in dp. */
    public void setRectAdius(float radiusDp) {
        this.radius = radiusDp * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
