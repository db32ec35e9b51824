// Stand-in for the app's use-car vehicle model: the service's vehicle as the page shows it.
package ctrip.android.flight.order.common.model;

import ctrip.android.flight.business.common.model.FlightSuperBusInformationModel;
import ctrip.android.flight.business.common.model.VehicleInformationModel;
import ctrip.android.flight.business.common.model.VehicleNoteInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightVehicleInfoModel extends ViewModel {
    public int vehicleType = 0;
    public String vehicleName = "";
    public PriceType salePrice = new PriceType();
    public int seatCount = 0;
    public String timeLength = "";
    public int saleDistance = 0;
    public int overDistance = 0;
    public PriceType overDistancePrice = new PriceType();
    public int totalDistance = 0;
    public String paramJsonString = "";
    public ArrayList<VehicleNoteInformationModel> vehicleNoteList = new ArrayList<>();
    public ArrayList<FlightSuperBusInformationModel> superBusInfoList = new ArrayList<>();

    /** Vehicle type 8 is the airport bus: seats by line and time, sold without coupons. */
    public boolean isAirBus() {
        return vehicleType == 8;
    }

    public void setViewModelFromServiceModel(VehicleInformationModel model) {
        if (model == null) {
            return;
        }
        vehicleType = model.vehicleType;
        vehicleName = model.vehicleName;
        salePrice = model.salePrice;
        seatCount = model.seatCount;
        timeLength = model.timeLength;
        saleDistance = model.saleDistance;
        overDistance = model.overDistance;
        overDistancePrice = model.overDistancePrice;
        totalDistance = model.totalDistance;
        paramJsonString = model.paramJsonString;
        vehicleNoteList = model.vehicleNoteList;
        superBusInfoList = model.superBusInfoList;
    }
}
