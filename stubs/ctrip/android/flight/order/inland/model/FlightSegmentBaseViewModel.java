// Stand-in for the host's inland flight segment view model: the fields the module reads.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

public class FlightSegmentBaseViewModel extends ViewModel {
    public String flightNo = "";
    /** "yyyyMMddHHmmss". */
    public String departDateTime = "";
    public String arriveDateTime = "";
    public int departCityId = 0;
    public String departCityName = "";
    public int arriveCityId = 0;
    public String arriveCityName = "";
    public String departureAirportCode = "";
    public String departureAirport4Display = "";
    public String departureTerminalID = "";
    public String departureTerminal4Display = "";
    public String arrivalAirportCode = "";
    public String arrivalAirport4Display = "";
    public String arrivalTerminalID = "";
    public String arrivalTerminal4Display = "";
}
