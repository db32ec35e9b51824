// Stand-in for the app's kinds of offer on the invoice's delivery.
package ctrip.android.flight.view.common.dispatch;

public enum EFlightDispatchActivityType {
    NONE, GRADE_ACTIVITY
}
