// Stand-in for the app's use-car vehicle model.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class FlightVehicleInfoModel extends ViewModel {
}
