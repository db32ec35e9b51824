// Stand-in for the app's price-detail row of the newer page layout.
package ctrip.android.flight.order.common.model;

public class FlightOrderPriceDetailModelV2 extends FlightOrderPriceDetailModelVX {
    /** The line under the row's title ("" for none). */
    public String subTitle = "";

    public FlightOrderPriceDetailModelV2() {
    }

    public FlightOrderPriceDetailModelV2(String title, String subTitle, long value, String valueStr, int count, String countStr) {
        setGroupingTitle(title);
        this.subTitle = subTitle;
        setValue(value);
        setValueStr(valueStr);
        setCount(count);
        setCountStr(countStr);
    }
}
