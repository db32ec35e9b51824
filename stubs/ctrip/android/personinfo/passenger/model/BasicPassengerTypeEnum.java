// Stand-in for the app's passenger type enum.
package ctrip.android.personinfo.passenger.model;

public enum BasicPassengerTypeEnum {
    NULL, Adult, Child, Baby, Old, Unknow
}
