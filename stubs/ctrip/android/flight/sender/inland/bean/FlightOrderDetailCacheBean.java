// Stand-in for the host's order detail page bean: the order the page shows, and where its back leads.
package ctrip.android.flight.sender.inland.bean;

import ctrip.android.flight.viewmodel.common.FlightCacheBean;
import ctrip.business.handle.PriceType;

public class FlightOrderDetailCacheBean extends FlightCacheBean {
    /** Back from the detail page goes to the flight search. */
    public boolean isBackToInquire = false;
    public long orderID = 0;
    public String orderStatusName = "";
    public PriceType orderAmount = new PriceType();
}
