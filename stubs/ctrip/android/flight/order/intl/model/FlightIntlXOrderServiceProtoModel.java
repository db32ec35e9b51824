// Stand-in for the app's intl order-page X-product service data.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class FlightIntlXOrderServiceProtoModel extends ViewModel {
}
