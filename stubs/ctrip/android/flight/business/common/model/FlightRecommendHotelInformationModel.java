// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightRecommendHotelInformationModel extends CtripBusinessBean {
    public ArrayList<FlightRecommendHotelRoomInformationModel> roomInfoList = new ArrayList<>();
}
