// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.FlightXProductConfirmPageExtendInformationModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightXProductSetingV2Request extends CtripBusinessBean {
    public ArrayList<FlightXProductConfirmPageExtendInformationModel> extendInfoList = new ArrayList<>();
}
