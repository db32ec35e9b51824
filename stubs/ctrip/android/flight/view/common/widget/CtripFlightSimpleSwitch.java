// Stand-in for the app's on/off switch widget: a plain Switch.
package ctrip.android.flight.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class CtripFlightSimpleSwitch extends Switch {
    public CtripFlightSimpleSwitch(Context context) {
        super(context);
    }

    public CtripFlightSimpleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
