// Stand-in for the app's flight database helper: cities looked up in a small table.
package ctrip.android.flight.data.db;

import ctrip.android.flight.model.city.FlightCityModel;

public class FlightDBUtils {
    /** airport code, city id, city code, city name, domestic. */
    private static final Object[][] AIRPORT_CITIES = {
            {"PEK", 1, "BJS", "北京", true},
            {"PKX", 1, "BJS", "北京", true},
            {"SHA", 2, "SHA", "上海", true},
            {"PVG", 2, "SHA", "上海", true},
            {"CAN", 32, "CAN", "广州", true},
            {"HKG", 58, "HKG", "香港", false},
            {"NRT", 228, "TYO", "东京", false},
    };

    /** The city of an airport code (search type 4); null for an airport not in the table. */
    public static FlightCityModel getWorldFlightCityModelByStr(int searchType, String airportCode) {
        for (Object[] row : AIRPORT_CITIES) {
            if (searchType == 4 && row[0].equals(airportCode)) {
                FlightCityModel city = new FlightCityModel();
                city.cityID = (Integer) row[1];
                city.cityCode = (String) row[2];
                city.cityName = (String) row[3];
                city.countryEnum = (Boolean) row[4] ? FlightCityModel.CountryEnum.Domestic : FlightCityModel.CountryEnum.Global;
                return city;
            }
        }
        return null;
    }
}
