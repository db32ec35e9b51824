// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

public class FlightRecommendHotelRoomInformationModel extends CtripBusinessBean {
}
