// Stand-in for the app's kinds of price-detail rows.
package ctrip.android.flight.order.inland.model;

public enum XproductOrderPriceDetailTypeEnum {
    NULL, MEMBERRIGHT, COUPONFORNOW
}
