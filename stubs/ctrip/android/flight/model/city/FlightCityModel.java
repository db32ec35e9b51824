// Stand-in for the app's city model.
package ctrip.android.flight.model.city;

import ctrip.business.ViewModel;

public class FlightCityModel extends ViewModel {
}
