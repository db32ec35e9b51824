// Stand-in for the service's inland note: only passed on to the X-product pages.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

public class FlightInlandNoteInformationModel extends CtripBusinessBean {
}
