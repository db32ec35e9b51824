// Stand-in for the pay page's additional detail row.
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class PayOrderAdditionalDetailInfoModel extends ViewModel {
}
