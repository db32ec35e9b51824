// Stand-in for the app's inland flight segment view model.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

public class FlightSegmentBaseViewModel extends ViewModel {
}
