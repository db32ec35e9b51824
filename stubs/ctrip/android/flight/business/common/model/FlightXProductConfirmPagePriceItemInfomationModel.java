// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import java.util.ArrayList;

public class FlightXProductConfirmPagePriceItemInfomationModel extends CtripBusinessBean {
    public int tripType = 0;
    public int extendType = 0;
    public int serviceType = 0;
    public String name = "";
    public PriceType unitPrice = new PriceType();
    public String responseJsonString = "";
    public String packageString = "";
    public String logoImgURL = "";
    public ArrayList<FlightXProductConfirmPageRemarkInformationModel> remarkList = new ArrayList<>();
}
