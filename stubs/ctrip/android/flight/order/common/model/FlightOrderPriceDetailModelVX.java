// Stand-in for the app's price-detail row: title, amount and its text, count, and a foldable group of child rows.
package ctrip.android.flight.order.common.model;

import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class FlightOrderPriceDetailModelVX extends ViewModel {
    public XproductOrderPriceDetailTypeEnum typeEnum = XproductOrderPriceDetailTypeEnum.NULL;
    private String groupingTitle = "";
    private long value;
    private String valueStr = "";
    private int count;
    private String countStr = "";
    private boolean isFoldable;
    private boolean isDefaultFold = true;
    private List<FlightOrderPriceDetailModelVX> childrenList = new ArrayList<>();

    public String getGroupingTitle() {
        return groupingTitle;
    }

    public void setGroupingTitle(String groupingTitle) {
        this.groupingTitle = groupingTitle;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCountStr() {
        return countStr;
    }

    public void setCountStr(String countStr) {
        this.countStr = countStr;
    }

    public boolean isFoldable() {
        return isFoldable;
    }

    public void setIsFoldable(boolean foldable) {
        this.isFoldable = foldable;
    }

    public boolean isDefaultFold() {
        return isDefaultFold;
    }

    public void setIsDefaultFold(boolean defaultFold) {
        this.isDefaultFold = defaultFold;
    }

    public List<FlightOrderPriceDetailModelVX> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<FlightOrderPriceDetailModelVX> childrenList) {
        this.childrenList = childrenList;
    }

    public void appendChild(FlightOrderPriceDetailModelVX child) {
        childrenList.add(child);
    }

    public void appendChildrenList(List<FlightOrderPriceDetailModelVX> children) {
        if (children != null) {
            childrenList.addAll(children);
        }
    }

    public void setXproductOrderPriceDetailTypeEnum(XproductOrderPriceDetailTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }
}
