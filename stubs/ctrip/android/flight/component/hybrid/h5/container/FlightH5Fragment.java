// Stand-in for the app's H5 container fragment: it runs no web page.
package ctrip.android.flight.component.hybrid.h5.container;

import ctrip.base.component.CtripBaseFragment;

public class FlightH5Fragment extends CtripBaseFragment {
}
