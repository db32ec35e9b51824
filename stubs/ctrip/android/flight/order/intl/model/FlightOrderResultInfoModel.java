// Stand-in for the host's result of an intl order.
package ctrip.android.flight.order.intl.model;

import ctrip.android.flight.order.common.model.OrderInfoViewModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightOrderResultInfoModel extends ViewModel {
    public long mainOrderID = 0;
    public String orderMessageToken = "";
    /** The order's parameters for the complete page, and its currency. */
    public String orderParamString = "";
    public String currency = "CNY";
    public ArrayList<OrderInfoViewModel> orderInfoViewModelList = new ArrayList<>();
}
