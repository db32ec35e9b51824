// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

public class CarUserInputSearchInformationModel extends CtripBusinessBean {
    public String address = "";
    public String cityName = "";
    public String latitude = "";
    public String longitude = "";
    public String addressTitle = "";
    public String addressDetail = "";
    public String encryptLocation = "";
}
