// Stand-in for the app's inland policy view model.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

public class FlightPolicyInfoViewModel extends ViewModel {
}
