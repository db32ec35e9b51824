// Stand-in for the app's flight extension of a passenger: the fields the module reads.
package ctrip.android.personinfo.passenger.model;

import ctrip.business.ViewModel;

import java.util.HashMap;

public class CtripPassengerExtendModel extends ViewModel {
    /** 0 adult, 1 child, 2 baby ticket. */
    public int flightTicketType = 0;
    public boolean isBuyInsurance = false;
    public boolean isBuyPackageInsurance = false;
    public boolean isBuyTravelInsurance = false;
    public boolean isMemberRegister = false;
    /** Per id-card type, the policy-support string of the passenger. */
    public HashMap<Integer, String> policySupportStringsMap = new HashMap<>();
}
