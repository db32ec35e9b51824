// Stand-in for the app's names of the flight timing and count logs.
package ctrip.android.flight.view.common.util;

public enum FlightLogTranceTypeEnum {
    FLIGHT_INLAND_ORDER_TO_PAY_KEY("o_flt_inland_order_to_pay"),
    Flight_INLAND_CONFIRM_TO_PAY("o_flt_inland_confirm_to_pay"),
    FLIGHT_INLAND_CONFIRM_TO_PAY_KEY("c_flt_inland_confirm_to_pay"),
    FLIGHT_INLAND_PAY_COUNT_KEY("o_flt_inland_pay_count");

    private final String key;

    FlightLogTranceTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
