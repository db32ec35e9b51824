// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightPolicyPackageSaleInformationModel extends CtripBusinessBean {
    public BasicPassengerTypeEnum passengerType = BasicPassengerTypeEnum.NULL;
    public String packageName = "";
    public String packageID = "";
    public String packageCode = "";
    public int segmentNo = 0;
    public int flightIndex = 0;
    public int minCount = 0;
    public int maxCount = 0;
    public int unitType = 0;
    public long flagMap = 0;
    public ArrayList<FlightPolicyPackagePriceItemInformationModel> priceList = new ArrayList<>();
}
