// Stand-in for the app's price-detail row of the newer page layout.
package ctrip.android.flight.order.common.model;

public class FlightOrderPriceDetailModelV2 extends FlightOrderPriceDetailModelVX {
}
