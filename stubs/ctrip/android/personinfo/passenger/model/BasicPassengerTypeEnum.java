// Stand-in for the app's passenger types.
package ctrip.android.personinfo.passenger.model;

import ctrip.business.enumclass.IEnum;

public enum BasicPassengerTypeEnum implements IEnum {
    NULL(0), Adult(1), Child(2), Baby(3), Old(4), Unknow(5);

    private int value;

    BasicPassengerTypeEnum(int value) {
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
