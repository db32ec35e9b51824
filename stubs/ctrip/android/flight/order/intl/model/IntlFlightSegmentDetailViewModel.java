// Stand-in for the app's intl flight segment view model.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class IntlFlightSegmentDetailViewModel extends ViewModel {
}
