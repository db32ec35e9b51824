// Stand-in for the app's X-product price row types.
package ctrip.android.flight.order.inland.model;

public enum XproductOrderPriceDetailTypeEnum {
    MEMBERRIGHT
}
