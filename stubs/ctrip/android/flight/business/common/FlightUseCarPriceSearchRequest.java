// Stand-in for the service's use-car price search request.
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.CarPriceDefaultSearchItemInformationModel;
import ctrip.android.flight.business.common.model.CarUserInputSearchInformationModel;
import ctrip.android.flight.business.common.model.FlightInlandUseCarCouponInformationModel;
import ctrip.android.flight.business.common.model.FlightUseCarPassengerInformationModel;
import ctrip.android.flight.business.common.model.FlightVehicleExtendInformationModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightUseCarPriceSearchRequest extends CtripBusinessBean {
    public String gUID = "";
    public String requestJsonString = "";
    public ArrayList<CarPriceDefaultSearchItemInformationModel> carPriceDefaultSearchInfoList = new ArrayList<>();
    public int vehicleType = 0;
    public CarUserInputSearchInformationModel carUserInputSearchInfoModel = new CarUserInputSearchInformationModel();
    public String couponcode = "";
    public ArrayList<FlightInlandUseCarCouponInformationModel> couponInfoList = new ArrayList<>();
    public ArrayList<FlightUseCarPassengerInformationModel> passengerInfoList = new ArrayList<>();
    public ArrayList<FlightVehicleExtendInformationModel> extendInfoList = new ArrayList<>();
}
