// Stand-in for the app's grouped price row of the order page: a title, a value and child rows.
package ctrip.android.flight.order.common.model;

import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class FlightOrderPriceDetailModelVX extends ViewModel {
    private String groupingTitle = "";
    private String valueStr = "";
    private Long value = 0L;
    private String countStr = "";
    private boolean isFoldable;
    private XproductOrderPriceDetailTypeEnum xproductOrderPriceDetailTypeEnum;
    private List<FlightOrderPriceDetailModelVX> childrenList = new ArrayList<>();

    public String getGroupingTitle() {
        return groupingTitle;
    }

    public void setGroupingTitle(String groupingTitle) {
        this.groupingTitle = groupingTitle;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public void setCountStr(String countStr) {
        this.countStr = countStr;
    }

    public void setIsFoldable(boolean isFoldable) {
        this.isFoldable = isFoldable;
    }

    public void setXproductOrderPriceDetailTypeEnum(XproductOrderPriceDetailTypeEnum type) {
        this.xproductOrderPriceDetailTypeEnum = type;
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
        childrenList.addAll(children);
    }
}
