// Stand-in for the service's basic note: only passed on to the X-product pages.
package ctrip.android.flight.business.basic;

import ctrip.business.CtripBusinessBean;

public class BasicNoteInformationModel extends CtripBusinessBean {
}
