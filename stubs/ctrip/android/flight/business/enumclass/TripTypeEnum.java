// Stand-in for the service's trip types: one-way, round trip, multi-trip.
package ctrip.android.flight.business.enumclass;

import ctrip.business.enumclass.IEnum;

public enum TripTypeEnum implements IEnum {
    NULL(0), OW(1), RT(2), MT(3);

    private int value;

    TripTypeEnum(int value) {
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
