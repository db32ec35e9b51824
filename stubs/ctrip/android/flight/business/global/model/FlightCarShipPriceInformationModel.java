// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

public class FlightCarShipPriceInformationModel extends CtripBusinessBean {
    public int passengerType = 0;
    public PriceType oriPrice = new PriceType();
    public PriceType salePrice = new PriceType();
    public String submitDateStr = "";
    public boolean isFree = false;
    public int ageMin = 0;
    public int ageMax = 0;
}
