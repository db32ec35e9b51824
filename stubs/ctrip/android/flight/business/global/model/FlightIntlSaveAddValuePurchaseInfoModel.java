// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightIntlSaveAddValuePurchaseInfoModel extends CtripBusinessBean {
    public String surName = "";
    public String givenName = "";
    public String passengerID = "";
    public ArrayList<FlightIntlSaveAddValueProductInfoModel> addValueProductList = new ArrayList<>();
}
