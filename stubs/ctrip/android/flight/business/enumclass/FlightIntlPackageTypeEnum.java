// Stand-in for the service's intl package types: the insurance types the order page treats apart.
package ctrip.android.flight.business.enumclass;

public enum FlightIntlPackageTypeEnum {
    Insurance(1), Insurance40(4), IntlTravelInsurance(6);

    private final int value;

    FlightIntlPackageTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
