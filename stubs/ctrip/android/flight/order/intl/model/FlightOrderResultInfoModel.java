// Stand-in for the host's result of an intl order.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class FlightOrderResultInfoModel extends ViewModel {
    public long mainOrderID = 0;
    public String orderMessageToken = "";
}
