// Stand-in for the app's inland policy view model.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

public class FlightPolicyInfoViewModel extends ViewModel {
    public FlightGradeModel flightGradeModel = new FlightGradeModel();

    /** The policy's cabin grade: 0 economy, 1 premium economy, 2 business, 3 first, 4 economy plus, 9 business or first. */
    public static class FlightGradeModel {
        public int classGrade = 0;
    }
}
