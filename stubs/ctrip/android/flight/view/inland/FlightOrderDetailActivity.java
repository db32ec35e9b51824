// Stand-in for the host's inland order detail page.
package ctrip.android.flight.view.inland;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public class FlightOrderDetailActivity extends CtripBaseActivity {
}
