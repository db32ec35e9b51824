// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

public class FlightAddValueProductInformationModel extends CtripBusinessBean {
    public String unitValue = "";
    public String submitData = "";
    public String title = "";
    public String subTitle = "";
    public String productDesc = "";
    public PriceType price = new PriceType();
}
