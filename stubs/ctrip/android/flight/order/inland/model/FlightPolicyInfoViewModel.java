// Stand-in for the host's inland policy view model: the fields the module reads.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

public class FlightPolicyInfoViewModel extends ViewModel {
    public FlightGradeModel flightGradeModel = new FlightGradeModel();
}
