// Stand-in for the service's use-car address search response.
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightUseCarAddressInformationModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightUseCarAddressSearchResponse extends CtripBusinessBean {
    public ArrayList<FlightUseCarAddressInformationModel> addressList = new ArrayList<>();
}
