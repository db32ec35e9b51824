// Stand-in for the service's protocol model: the fields the module reads.
package ctrip.android.flight.business.global.model;

import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.business.CtripBusinessBean;

public class FlightPolicyPackageSaleInformationModel extends CtripBusinessBean {
    public BasicPassengerTypeEnum passengerType = BasicPassengerTypeEnum.NULL;
    public int minCount = 0;
    public int maxCount = 0;
    public int unitType = 0;
}
