// Stand-in for the app's intl mid-page X-product service data.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class FlightIntlXMidServiceProtoModel extends ViewModel {
}
