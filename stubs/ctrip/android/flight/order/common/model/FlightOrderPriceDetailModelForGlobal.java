// Stand-in for the app's price-detail row of the intl order page.
package ctrip.android.flight.order.common.model;

public class FlightOrderPriceDetailModelForGlobal extends FlightOrderPriceDetailModel {
    public boolean showCount = true;
}
