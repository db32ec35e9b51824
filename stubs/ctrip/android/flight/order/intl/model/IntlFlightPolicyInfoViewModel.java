// Stand-in for the app's intl policy view model.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class IntlFlightPolicyInfoViewModel extends ViewModel {
}
