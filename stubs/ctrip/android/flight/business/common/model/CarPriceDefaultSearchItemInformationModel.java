// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

public class CarPriceDefaultSearchItemInformationModel extends CtripBusinessBean {
    public String useCarDate = "";
    public int tripType = 0;
    public int extendType = 0;
    public int serviceType = 0;
    public String airportCode = "";
    public String bulidingID = "";
    public CarFlightInformationModel flightInfoModel = new CarFlightInformationModel();
}
