// Stand-in for the app's flight database: a small city table, looked up by city code (3) or airport code (4).
package ctrip.android.flight.data.db;

import ctrip.android.flight.model.city.FlightCityModel;

public class FlightDBUtils {
    private static final String[][] CITIES = {
            // city code, city name, airport code, domestic
            {"SHA", "上海", "PVG", "1"},
            {"SHA", "上海", "SHA", "1"},
            {"BJS", "北京", "PEK", "1"},
            {"HKG", "香港", "HKG", "0"},
            {"TYO", "东京", "NRT", "0"},
            {"SIN", "新加坡", "SIN", "0"},
    };

    /** The city whose city code (type 3) or airport code (type 4) is key; null when the table has none. */
    public static FlightCityModel getWorldFlightCityModelByStr(int type, String key) {
        for (String[] row : CITIES) {
            if ((type == 3 && row[0].equals(key)) || (type == 4 && row[2].equals(key))) {
                FlightCityModel city = new FlightCityModel();
                city.cityCode = row[0];
                city.cityName = row[1];
                city.airportCode = row[2];
                city.countryEnum = "1".equals(row[3]) ? FlightCityModel.CountryEnum.Domestic : FlightCityModel.CountryEnum.Global;
                return city;
            }
        }
        return null;
    }
}
