// Stand-in for the app's passenger model: the fields the module reads.
package ctrip.android.personinfo.passenger.model;

import ctrip.business.ViewModel;

public class CtripPassengerModel extends ViewModel {
    public int inforID = 0;
    public String nameCN = "";
    public String nameEN = "";
    public String lastName = "";
    public String firstName = "";
    /** "yyyyMMdd". */
    public String birthday = "";
    public CtripPassengerExtendModel passengerExtendModel = new CtripPassengerExtendModel();
    public IDCardChildModel idCardChildModel = new IDCardChildModel();
}
