// Stand-in for the service's protocol model: the fields the module reads.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightPolicyPackagePriceItemInformationModel extends CtripBusinessBean {
    public PriceType salePrice = new PriceType();
    public ArrayList<FlightPackagePriceBasicNoteInformationModel> priceNoteList = new ArrayList<>();
}
