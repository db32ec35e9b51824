// Stand-in for the service's answer to an inland create/modify-order: the order and the amount to pay.
package ctrip.android.flight.business.inland;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

public class FlightOrderCreateV2Response extends CtripBusinessBean {
    public long orderID = 0;
    public PriceType payAmount = new PriceType();
}
