// Stand-in for the app's price-detail row of the order page (label, value, count).
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class FlightOrderPriceDetailModel extends ViewModel {
    public int type = 0;
    public String labelStr = "";
    public String valueStr = "";
    public String countStr = "";
    public String infoStr = "";
}
