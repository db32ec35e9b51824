/*
 * Runs the confirm page for add-on products handled by a ConfirmPageView controller built by
 * ConfirmXProxyFactory. Each price, detail and product-type hook forwards to that controller and
 * falls back to false, 0, null or nothing when the controller is absent. A custom header replaces
 * the common title, and countdownTask updates the submit view's time hint and the subtitle every
 * second. When the controller's RN page is loaded, submitting turns into a trace-code check.
 * reSendModifyOrder, setSubmitClickable and amountChangeOnXProductStateChange are public.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.flight.R;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.xproduct.inland.cache.FlightInlandUseCarCache;
import ctrip.android.flight.xproduct.inland.confirmpage.presenter.ConfirmXProxyFactory;
import ctrip.android.flight.xproduct.inland.confirmpage.contract.ConfirmPageView;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FlightInlandConfirmXFragment extends FlightInlandConfirmBaseFragment {

    /**
     * Null when the factory creates no proxy. Every hook below checks for this.
     */
    private ConfirmPageView xProductController;
    private TextView titleTextView;
    private TextView subTitleTextView;

    @Override
    protected void initXProduct() {
        xContainer = (FrameLayout) rootView.findViewById(R.id.x_product_layout);
        xContainer.setVisibility(View.VISIBLE);

        flightProxyScrollView = (FlightProxyScrollView) rootView.findViewById(R.id.scroll_content);

        // Updates the use-car cache's history policy id before the controller is built.
        FlightInlandUseCarCache.getInstance().updateHistoryPolicyId(mOrderCacheBean);

        ConfirmXProxyFactory factory = new ConfirmXProxyFactory();
        // xTitleView is passed here, so initTitleView must have assigned it before this runs;
        // otherwise the controller gets null.
        factory.setArgs(mConfirmCacheBean, this, xContainer, flightProxyScrollView, xTitleView);
        this.xProductController = factory.createProxy();
        if (xProductController != null) {
            xProductController.load();
        }
    }

    @Override
    protected void initTitleView() {
        // Hides the common title and the expiry cover, because this page uses its own header
        // instead.
        titleView = rootView.findViewById(R.id.common_title_layout);
        titleView.setVisibility(View.GONE);

        timeHintCover = rootView.findViewById(R.id.flight_confirm_time_cover_out);
        timeHintCover.setVisibility(View.GONE);

        xTitleView = rootView.findViewById(R.id.common_x_title_layout);
        xTitleView.setVisibility(View.VISIBLE);
        xTitleView.setBackground(getResources().getDrawable(R.drawable.image_header_shadow));
        // Alpha 0 makes the header background fully transparent at first.
        xTitleView.getBackground().setAlpha(0);

        rootView.findViewById(R.id.x_title_back_layout).setOnClickListener(this);
        titleTextView = (TextView) rootView.findViewById(R.id.x_main_tip_text_view);
        subTitleTextView = (TextView) rootView.findViewById(R.id.x_sub_tip_text_view);

        titleTextView.setText(mConfirmCacheBean.titleDesc);
        if (!StringUtil.isEmpty(mConfirmCacheBean.subTitleDesc)) {
            subTitleTextView.setVisibility(View.VISIBLE);
            // "{0}" is replaced with "mm分ss秒". subTitleDesc is also read, with the same check, by
            // refreshTimeHint on each tick.
            subTitleTextView.setText(mConfirmCacheBean.subTitleDesc.replace("{0}", formatRemainTime(mTimeRemain)[1]));
        }
    }

    /**
     * Empty because this page has no coupon row.
     */
    @Override
    protected void initCouponView() {

    }

    @Override
    protected void initSubmitView() {
        super.initSubmitView();
        // The countdown is posted without delay after super creates submitView, so the first tick
        // fills the hint right away.
        submitView.setIsUseTimeHint(true);
        rootView.post(countdownTask);
    }

    @Override
    public void onSingleBtnClick(String tag) {
        // The order-error dialog tag, matched case-insensitively, closes the RN page through the
        // controller. Other tags go to the base handler.
        if ("tag_inland_confirm_for_order_error".equalsIgnoreCase(tag)) {

            if (this.xProductController != null) {
                this.xProductController.dismissPage();
            }

        } else {
            super.onSingleBtnClick(tag);
        }
    }

    /**
     * The submit view shows "mm:ss" for the argument, while the subtitle formats mTimeRemain.
     * countdownTask passes mTimeRemain, so both show the same time.
     */
    private void refreshTimeHint(int second) {
        submitView.updateTimeHint(formatRemainTime(second)[0]);
        if (!StringUtil.isEmpty(mConfirmCacheBean.subTitleDesc)) {
            subTitleTextView.setText(mConfirmCacheBean.subTitleDesc.replace("{0}", formatRemainTime(mTimeRemain)[1]));
        }
    }

    /**
     * Returns two strings: index 0 is "mm:ss" and index 1 is "mm分ss秒". Example: 65 gives "01:05"
     * and "01分05秒".
     */
    private String[] formatRemainTime(int timeInSecond) {
        String[] texts = new String[2];
        int minute = timeInSecond / 60;
        int second = timeInSecond % 60;
        String minuteStr = Integer.toString(minute);
        if (minuteStr.length() <= 1) {
            minuteStr = "0" + minuteStr;
        }
        String secondStr = Integer.toString(second);
        if (secondStr.length() <= 1) {
            secondStr = "0" + secondStr;
        }
        texts[0] = minuteStr + ":" + secondStr;
        texts[1] = minuteStr + "分" + secondStr + "秒";
        return texts;
    }

    @Override
    public void dismissSelf() {
        if (xProductController != null) {
            // Logs "back" before the base class dismisses the page.
            xProductController.logXTrace("back");
        }
        super.dismissSelf();
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            refreshTimeHint(mTimeRemain);

            long time = System.currentTimeMillis();
            // Recomputed from the wall clock and clamped at 0, so the task keeps reposting every
            // second until onDestroy removes it.
            mTimeRemain = (int) Math.max(0, mTimeLimit - (time - mEnterTime) / 1000);
            if (mTimeRemain >= 0) {
                rootView.postDelayed(countdownTask, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            rootView.removeCallbacks(countdownTask);
        }
    }

    @Override
    protected boolean isHasBuyUseCar() {
        return xProductController != null ? xProductController.isHasBuyUseCar() : false;
    }

    @Override
    protected boolean isHasBuyXProduct() {
        return xProductController != null ? xProductController.isHasBuyXProduct() : false;
    }

    @Override
    protected long getXProductAmount() {
        return xProductController != null ? xProductController.getXProductAmount() : 0L;
    }

    @Override
    protected long getXProductInvoiceAmount() {
        return xProductController != null ? xProductController.getXProductInvoiceAmount() : 0L;
    }

    @Override
    protected void addXProductOrderDetail(List<FlightOrderPriceDetailModelVX> orderPriceDetailList) {
        if (xProductController != null) {
            xProductController.addXProductOrderDetail(orderPriceDetailList);
        }
    }

    @Override
    protected void addXProductPaymentDetail(PayOrderAdditionalDetailInfoModel additionalDetailModel) {
        if (xProductController != null) {
            xProductController.addXProductPaymentDetail(additionalDetailModel);
        }
    }

    @Override
    protected void addXMemberRightsOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> orderPriceDetailList) {
        if(xProductController != null) {
            xProductController.addXMemberRightsOrderDetail(orderPriceDetailList);
        }
    }

    @Override
    protected void addXMemberRightsPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel additionalDetailModel) {
        if(xProductController != null) {
            xProductController.addXMemberRightsPaymentDetail(additionalDetailModel);
        }
    }

    @Override
    protected void toDoBeforeOrder() {
        // Once the RN page has loaded, submit is disabled and RN checks the trace code instead of
        // ordering. Submit stays disabled until setSubmitClickable(true) is called.
        if (xProductController != null && xProductController.isRNPageLoaded()) {
            this.setSubmitClickable(false);
            this.xProductController.notifyRNCheckTraceCode();
        } else {
            this.reSendModifyOrder();
        }
    }

    @Override
    protected ArrayList<Integer> getSelectedXProductTypes() {
        // Returns null, not an empty list, when there is no controller.
        return xProductController != null ? xProductController.getSelectedXProductTypes() : null;
    }

    public void setSubmitClickable(boolean clickable) {
        // Does nothing before initSubmitView has created submitView.
        if (submitView != null) {
            submitView.setSubmitViewClickable(clickable);
        }
    }

    public void reSendModifyOrder() {
        if (xProductController != null) {
            // Logs "order" before sending. The modify order is sent with true, while the use-car
            // page sends false.
            xProductController.logXTrace("order");
        }

        super.sendModifyOrder(true);
    }

    /**
     * Refreshes the invoice before the submit price, using the controller's invoice amount.
     */
    public void amountChangeOnXProductStateChange() {
        refreshInvoiceView(getXProductInvoiceAmount());
        refreshSubmitPriceView();
    }

    public boolean isUsedCouponFromOrderPage() {
        // True exactly when the base class would hide the coupon module.
        return !super.isShowCouponModule();
    }
}
