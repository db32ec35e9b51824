// Stand-in for the service's inland create-order package setting: the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

public class FlightInlandPackageSettingModel extends CtripBusinessBean {
    public int segmentNo = 0;
    public int packageNewType = 0;
    public int packageSubType = 0;
    public int packagePriceType = 0;
    public BasicPassengerTypeEnum passengerType = BasicPassengerTypeEnum.NULL;
    public String packageID = "";
    public String packageCode = "";
    public String packageName = "";
    public PriceType price = new PriceType();
    public int count = 0;
    public String ruleID = "";
    public int userSelecte = 0;
    public String extendParams = "";
    public PriceType amount = new PriceType();
    public int packageFlag = 0;
    public String currency = "";
    public FlightInlandPackageLimitInformationModel packageLimitInfoModel = new FlightInlandPackageLimitInformationModel();
}
