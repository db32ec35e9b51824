// Stand-in for the app's price-panel row model of an X product.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class FlightDispatchDetailXProductModel extends ViewModel {
}
