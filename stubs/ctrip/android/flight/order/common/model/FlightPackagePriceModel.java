// Stand-in for the app's package price of one passenger type.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class FlightPackagePriceModel extends ViewModel {
}
