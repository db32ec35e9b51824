// Stand-in for the app's list of the flight service's error codes that the pages answer.
package ctrip.business;

public enum ErrorCodeFromServerEnum {
    /** The fare is gone: back to the flight list. */
    FlightCreateOrderErrorNeedRefreshList(20001),
    /** Sold out: back to the middle page. */
    FlightCreateOrderErrorNeedRefreshMiddle(20002),
    /** Sold out with the hotel bound to the flight: back to the middle page. */
    FlightCreateOrderBindedHotelErrorNeedRefreshMiddle(20003);

    private final int value;

    ErrorCodeFromServerEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ErrorCodeFromServerEnum fromValue(int value) {
        for (ErrorCodeFromServerEnum code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return null;
    }
}
