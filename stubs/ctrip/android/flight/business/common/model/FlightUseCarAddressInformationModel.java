// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

public class FlightUseCarAddressInformationModel extends CtripBusinessBean {
    public String cityName = "";
    public String addressTitle = "";
    public String addressDetail = "";
    public String latitude = "";
    public String longitude = "";
    public String encryptLocation = "";
}
