// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightCarShipSeatInformationModel extends CtripBusinessBean {
    public String seatRankTitle = "";
    public int ticketNum = 0;
    public boolean isDefault = false;
    public ArrayList<FlightCarShipPriceInformationModel> priceList = new ArrayList<>();
}
