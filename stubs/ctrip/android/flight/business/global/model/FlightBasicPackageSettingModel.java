// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

public class FlightBasicPackageSettingModel extends CtripBusinessBean {
    public int packageTypeId = 0;
    public int pageType = 0;
    public int packageSubType = 0;
    public String packageName = "";
    public String packageID = "";
    public String packageCode = "";
    public String extendParams = "";
    public BasicPassengerTypeEnum passengerType = BasicPassengerTypeEnum.NULL;
    public PriceType price = new PriceType();
    public int count = 0;
    public int userSelecte = 0;
}
