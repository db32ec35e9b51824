// Stand-in for the service's answer to a save of travellers: how many the member has saved.
package ctrip.android.flight.business.common;

import ctrip.business.CtripBusinessBean;

public class FlightPassengerSaveResponse extends CtripBusinessBean {
    public int savedCount = 0;
}
