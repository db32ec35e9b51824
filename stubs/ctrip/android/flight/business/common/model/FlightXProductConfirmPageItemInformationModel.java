// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

import java.util.ArrayList;

public class FlightXProductConfirmPageItemInformationModel extends CtripBusinessBean {
    public int xProductTypeID = 0;
    public ArrayList<FlightXProductConfirmPagePriceItemInfomationModel> xProductPriceList = new ArrayList<>();
}
