// Stand-in for the service's protocol model: one vehicle offered for a use-car trip.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class VehicleInformationModel extends CtripBusinessBean {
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
}
