/*
 * View model for one car-use address: title, detail, string coordinates, city name and encrypted
 * location, each empty by default.
 */
package ctrip.android.flight.xproduct.common.model;

import ctrip.business.ViewModel;

public class FlightUseCarAddressViewModel extends ViewModel {
    public String addressTitle = "";
    public String addressDetail = "";
    public String longitude = "";
    public String latitude = "";
    public String cityName = "";
    public String encryptLocation = "";
}
