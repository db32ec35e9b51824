// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;

public class FlightUseCarPassengerInformationModel extends CtripBusinessBean {
    public String passengerName = "";
    public BasicPassengerTypeEnum passengerType = BasicPassengerTypeEnum.Adult;
}
