// Stand-in for the host's intl cabin grade of a flight.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class FlightGradeViewModel extends ViewModel {
    /** Cabin grades by their codes. */
    public enum ClassGrade {
        Y, S, C, F
    }

    public String flightNo = "";
    public ClassGrade classGrade = ClassGrade.Y;
}
