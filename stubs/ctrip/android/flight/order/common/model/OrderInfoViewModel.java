// Stand-in for the host's view of one sub-order of an order.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class OrderInfoViewModel extends ViewModel {
    public long orderID = 0;
}
