// Stand-in for the service's inland free-zone product: only passed on to the X-product pages.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

public class FlightInlandFreeZoneInformationModel extends CtripBusinessBean {
}
