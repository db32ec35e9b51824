// Stand-in for the host's intl flight segment view model: the fields the module reads.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class IntlFlightSegmentDetailViewModel extends ViewModel {
    public int segmentNo = 0;
    public int flightIndex = 0;
    public String flightNo = "";
    /** "yyyyMMddHHmmss". */
    public String departDateTime = "";
    public String arriveDateTime = "";
    public int departCityId = 0;
    public String departCityCode = "";
    public String departCityName = "";
    public int arriveCityId = 0;
    public String arriveCityCode = "";
    public String arriveCityName = "";
    public String departureAirportCode = "";
    public String departureAirport4Display = "";
    public String departureTerminal4Display = "";
    public String arrivalAirportCode = "";
    public String arrivalAirport4Display = "";
    public String arrivalTerminal4Display = "";
    /** The stay before the next flight (transit), for display. */
    public String standingTime = "";
}
