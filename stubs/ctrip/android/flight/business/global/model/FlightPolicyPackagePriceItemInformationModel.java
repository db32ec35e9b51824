// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import java.util.ArrayList;

public class FlightPolicyPackagePriceItemInformationModel extends CtripBusinessBean {
    public String priceItemTitle = "";
    public boolean isDefaultPrice = false;
    public PriceType salePrice = new PriceType();
    public ArrayList<FlightPackagePriceBasicNoteInformationModel> priceNoteList = new ArrayList<>();
}
