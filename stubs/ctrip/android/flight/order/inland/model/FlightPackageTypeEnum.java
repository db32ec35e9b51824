// Stand-in for the app's package types (the service's packageSubType values).
package ctrip.android.flight.order.inland.model;

import ctrip.business.enumclass.IEnum;

public enum FlightPackageTypeEnum implements IEnum {
    FLIGHT_PACKAGE_INSURANCE(1),
    FLIGHT_PACKAGE_DELAYINSURANCE(2),
    FLIGHT_PACKAGE_INLANDUSECARCOUPON(23);

    private int value;

    FlightPackageTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }
}
