// Stand-in for the service's use-car address search request.
package ctrip.android.flight.business.common;

import ctrip.business.CtripBusinessBean;

public class FlightUseCarAddressSearchRequest extends CtripBusinessBean {
    public int serviceType = 0;
    public String airportCode = "";
    public String cityCode = "";
    public String keyWord = "";
}
