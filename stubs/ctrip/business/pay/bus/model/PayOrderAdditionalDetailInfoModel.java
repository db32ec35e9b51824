// Stand-in for the pay page's additional detail row (with its sub-rows).
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

public class PayOrderAdditionalDetailInfoModel extends ViewModel {
    public String name = "";
    public String value = "";
    public String tag = "";
    public ArrayList<PayOrderAdditionalDetailInfoModel> subDetailInfoList = new ArrayList<>();
}
