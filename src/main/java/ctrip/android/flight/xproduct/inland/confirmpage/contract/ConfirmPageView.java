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

    void refreshPage();

    void resetState();

    /**
     * RN页面倒计时
     */
    long getCountdownMillis();

    /**
     * 从插入原生页面到现在的耗时
     */
    long getElapsedMillis();

    /**
     * 页面是否有未使用的优惠券
     */
    boolean hasPendingCoupon();

    /**
     * 提交
     */
    void submitOrder();
    /**
     * Indexes of the packages currently selected on the page.
     */
    ArrayList<Integer> getSelectedPackageIndexes();

    /**
     * The visibility queries match the show and hide pairs below, so callers can check a panel's
     * state before toggling it.
     */
    boolean isAdditionalDetailVisible();

    boolean isPriceDetailVisible();

    void showAdditionalDetail(@NonNull PayOrderAdditionalDetailInfoModel model);

    void showPriceDetails(@NonNull List<FlightOrderPriceDetailModelVX> list);

    /**
     * Hide takes the same non-null argument type as its show counterpart.
     */
    void hideAdditionalDetail(@NonNull final PayOrderAdditionalDetailInfoModel model);

    void hidePriceDetails(@NonNull List<FlightOrderPriceDetailModelVX> list);

    void showMessage(String msg);
}
