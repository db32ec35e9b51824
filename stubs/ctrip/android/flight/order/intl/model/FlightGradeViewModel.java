// Stand-in for the app's intl cabin grade view model.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class FlightGradeViewModel extends ViewModel {
}
