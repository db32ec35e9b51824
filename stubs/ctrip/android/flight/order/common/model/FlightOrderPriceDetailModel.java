// Stand-in for the app's order price-detail row.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class FlightOrderPriceDetailModel extends ViewModel {
}
