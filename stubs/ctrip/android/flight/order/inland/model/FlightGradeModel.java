// Stand-in for the host's inland cabin grade: the cabin type (0 Y, 1 S, 2 C, 3 F, 4 YS, 9 CF).
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

public class FlightGradeModel extends ViewModel {
    public int classGrade = 0;
}
