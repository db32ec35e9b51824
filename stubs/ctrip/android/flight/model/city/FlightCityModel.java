// Stand-in for the app's city model.
package ctrip.android.flight.model.city;

import ctrip.business.ViewModel;

public class FlightCityModel extends ViewModel {
    public enum CountryEnum {
        Domestic, Global
    }

    public String cityCode = "";
    public String cityName = "";
    public String airportCode = "";
    public CountryEnum countryEnum = CountryEnum.Domestic;
    public int cityID = 0;
}
