// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

public class FlightIntlCarCouponInformationModel extends CtripBusinessBean {
    public String couponCode = "";
    public PriceType amount = new PriceType();
}
