// Stand-in for the app's interface of the inland confirm page's X-product proxy, as the host calls it.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.List;

public interface FlightInlandXConfirmPageInteractiveInterface {
    void load();

    boolean isHasBuyXProduct();

    boolean isHasBuyUseCar();

    long getXProductAmount();

    long getXProductInvoiceAmount();

    void addXProductOrderDetail(List<FlightOrderPriceDetailModelVX> list);

    void addXProductPaymentDetail(PayOrderAdditionalDetailInfoModel payModel);

    void addXMemberRightsOrderDetail(List<FlightOrderPriceDetailModelVX> list);

    void addXMemberRightsPaymentDetail(PayOrderAdditionalDetailInfoModel payModel);

    void notifyRNCheckTraceCode();

    ArrayList<Integer> getSelectedXProductTypes();

    void notifyLogInitState(String state);

    boolean isRNPageLoaded();

    void onSingleBtnDialogCallback();

    void resetUseCarFlagInNewConfirmPage();
}
