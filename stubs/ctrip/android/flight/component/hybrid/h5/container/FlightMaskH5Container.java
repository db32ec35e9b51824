// Stand-in for the app's H5 mask activity (a page shown over the order page).
package ctrip.android.flight.component.hybrid.h5.container;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public class FlightMaskH5Container extends CtripBaseActivity {
}
