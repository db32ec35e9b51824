// Stand-in for the app's inland flight segment view model.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

public class FlightSegmentBaseViewModel extends ViewModel {
    public String flightNo = "";
    public int departCityId = 0;
    public String departCityName = "";
    public int arriveCityId = 0;
    public String arriveCityName = "";
    public String departureAirportCode = "";
    public String arrivalAirportCode = "";
    public String departureAirport4Display = "";
    public String arrivalAirport4Display = "";
    public String departureTerminal4Display = "";
    public String arrivalTerminal4Display = "";
    public String departDateTime = "";
    public String arriveDateTime = "";
    public String departureTerminalID = "";
    public String arrivalTerminalID = "";
}
