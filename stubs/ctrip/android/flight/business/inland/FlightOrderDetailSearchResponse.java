// Stand-in for the service's inland order detail: the order, its state and amount.
package ctrip.android.flight.business.inland;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

public class FlightOrderDetailSearchResponse extends CtripBusinessBean {
    public long orderID = 0;
    public String orderStatusName = "";
    public PriceType orderAmount = new PriceType();
}
