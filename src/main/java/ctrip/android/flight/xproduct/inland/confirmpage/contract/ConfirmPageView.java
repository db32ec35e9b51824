/*
 * Declares what the domestic X-product order confirmation page exposes to its collaborators. That
 * covers loading the page, closing the RN page and logging traces. It also reports the X-product
 * total, the invoiceable amount and the selected package sub types, and says whether car use or X
 * products were bought. Finally, it adds X-product and member-rights entries to the payment and
 * order price details.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.contract;

import android.support.annotation.NonNull;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面可操作项的接口
 * 国内x产品订单确认页
 */
public interface ConfirmPageView {

    void load();

    void notifyRNCheckTraceCode();

    /**
     * X产品总价
     */
    long getXProductAmount();

    /**
     * 需开发票的X产品金额
     */
    long getXProductInvoiceAmount();

    /**
     * RN页面是否已加载
     */
    boolean isRNPageLoaded();

    /**
     * 关闭RN页面
     */
    void dismissPage();
    /**
     * Sub types of the packages currently selected on the page.
     */
    ArrayList<Integer> getSelectedXProductTypes();

    boolean isHasBuyUseCar();

    boolean isHasBuyXProduct();

    void addXProductPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel model);

    void addXProductOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> list);

    void addXMemberRightsPaymentDetail(@NonNull final PayOrderAdditionalDetailInfoModel model);

    void addXMemberRightsOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> list);

    void logXTrace(String msg);
}
