// Stand-in for the app's intl flight segment view model.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class IntlFlightSegmentDetailViewModel extends ViewModel {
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
}
