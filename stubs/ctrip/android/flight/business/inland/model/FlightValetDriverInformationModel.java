// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightValetDriverInformationModel extends CtripBusinessBean {
    public int segmentNo = 0;
    public int serviceType = 0;
    public String priceRemark = "";
    public PriceType salePrice = new PriceType();
    public String startTime = "";
    public String address = "";
    public String estimateTimeRemark = "";
    public int vehicleType = 0;
    public int seatCount = 0;
    public FlightCarContactInformationModel carContactInfoModel = new FlightCarContactInformationModel();
    public int saleDistance = 0;
    public int overDistance = 0;
    public PriceType overDistancePrice = new PriceType();
    public int totalDistance = 0;
    public String paramJsonString = "";
    public ArrayList<FlightCarCouponInformationModel> carCouponInforList = new ArrayList<>();
    public String carRiageDesc = "";
    public ArrayList<FlightInlandVehicleExtendInformationModel> extendInfoList = new ArrayList<>();
}
