// Stand-in for the app's intl order price-detail row.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class FlightOrderPriceDetailModelForGlobal extends ViewModel {
}
