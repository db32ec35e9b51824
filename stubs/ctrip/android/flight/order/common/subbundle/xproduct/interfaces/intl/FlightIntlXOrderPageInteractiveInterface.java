// Stand-in for the host's interface of the intl order-page proxy: price rows and pay rows.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;

public interface FlightIntlXOrderPageInteractiveInterface {
    void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> priceDetails);

    void addPaymentDetail(PayOrderAdditionalDetailInfoModel paymentDetail);
}
