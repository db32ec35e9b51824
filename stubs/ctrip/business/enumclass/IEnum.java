// Stand-in for the app's valued-enum interface.
package ctrip.business.enumclass;

public interface IEnum {
    int getValue();

    void setValue(int value);
}
