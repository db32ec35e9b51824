// Stand-in for the app's interface of the intl confirm page's X-product proxy, as the host calls it.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelForGlobal;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.List;

public interface FlightIntlXConfirmPageInteractiveInterface {
    void load(boolean useCacheData);

    void addXProductOrderDetail(List<FlightOrderPriceDetailModelForGlobal> orderDetailModels);

    void addXProductPaymentDetail(PayOrderAdditionalDetailInfoModel paymentDetailModel);

    long getXProductAmount();

    long getXProductInvoiceAmount(ArrayList<String> invoiceTags);

    ArrayList<Integer> getSelectedXProductTypes();

    boolean isHasBuyXProduct();

    boolean isHasBuyUseCar();

    void notifyLogInitState(String from);

    boolean isRNPageLoaded();

    void notifyRNCheckTraceCode();

    boolean checkHotelPassenger();
}
