// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightIntlValetDriverInformationModel extends CtripBusinessBean {
    public int segmentNo = 0;
    public int serviceType = 0;
    public int extendType = 0;
    public String priceRemark = "";
    public PriceType salePrice = new PriceType();
    public String startTime = "";
    public String address = "";
    public String estimateTimeRemark = "";
    public String requestJsonString = "";
    public int vehicleType = 0;
    public int seatCount = 0;
    public String carRiageDesc = "";
    public ArrayList<FlightIntlCarCouponInformationModel> carCouponInforList = new ArrayList<>();
}
