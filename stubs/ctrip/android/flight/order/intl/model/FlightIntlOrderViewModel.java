// Stand-in for the host's intl order view model: the create-order request of the existing order.
package ctrip.android.flight.order.intl.model;

import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.business.ViewModel;

public class FlightIntlOrderViewModel extends ViewModel {
    public IntlFlightOrderCreateRequest createOrderRequest = new IntlFlightOrderCreateRequest();
}
