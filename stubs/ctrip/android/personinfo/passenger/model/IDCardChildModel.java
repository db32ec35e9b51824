// Stand-in for the app's passenger identity card: its type and number.
package ctrip.android.personinfo.passenger.model;

import ctrip.business.ViewModel;

public class IDCardChildModel extends ViewModel {
    public int iDCardType = 0;
    public String iDCardNo = "";
}
