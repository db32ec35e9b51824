// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

public class FlightCarBasicInformationModel extends CtripBusinessBean {
    public int type = 0;
    public String cityID = "";
    public String cityName = "";
    public String airportCode = "";
    public String terminalID = "";
    public String terminalName = "";
    public String fDateTime = "";
}
