// Stand-in for the app's operation codes: what a page does after a failed service call or pay.
package ctrip.android.flight.viewmodel;

public enum FlightOperationCodeEnum {
    none(0),
    returnFirstTripAndRefresh(1),
    returnOrderDetailAndRefresh(2),
    popToastAndRetry(3),
    goOrderDetail(4),
    returnOrderFillInAndRefresh(5);

    private final int value;

    FlightOperationCodeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
