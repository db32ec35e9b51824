// Stand-in for the app's flight database helper.
package ctrip.android.flight.data.db;

public class FlightDBUtils {
}
