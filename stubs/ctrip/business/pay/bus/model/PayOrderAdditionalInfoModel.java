// Stand-in for the pay page's order summary: its detail rows.
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

public class PayOrderAdditionalInfoModel extends ViewModel {
    public ArrayList<PayOrderAdditionalDetailInfoModel> detailInfoList = new ArrayList<>();
}
