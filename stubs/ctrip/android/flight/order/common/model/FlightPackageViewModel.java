// Stand-in for the app's order-page package view model.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class FlightPackageViewModel extends ViewModel {
}
