// Stand-in for the service's cabin grades: economy, premium economy, business, first.
package ctrip.android.flight.business.enumclass;

public enum ClassGradeEnum {
    Y, S, C, F
}
