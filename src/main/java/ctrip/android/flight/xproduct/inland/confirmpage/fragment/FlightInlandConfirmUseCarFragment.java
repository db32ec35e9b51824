/*
 * Runs the confirm page for a single use-car add-on. initXProduct builds the product group only
 * when mConfirmCacheBean.useCarGroupViewModel reports a product. The price, invoice and detail
 * hooks all read that same view model. The title bar shows a minutes-and-seconds countdown and an
 * optional cover note, driven by two Runnables posted on rootView and removed in onDestroy.
 * Tapping the coupon row opens the coupon page at once if a coupon list is cached; otherwise it
 * fetches the list first and opens the page whether the fetch succeeds or fails. Product changes
 * and coupon picks both refresh the coupon text before the submit price.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.R;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.common.sender.FlightCouponSender;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarInterface;
import ctrip.android.flight.view.common.view.UseAdditionalCouponFragment;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.xproduct.inland.confirmpage.view.FlightInlandConfirmUseCarGroup;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.List;

public class FlightInlandConfirmUseCarFragment extends FlightInlandConfirmBaseFragment {

    /**
     * Assigned only in initXProduct when a product exists, so it stays null on pages without one.
     */
    protected FlightConfirmUseCarGroupViewInterface useCarGroup;

    /**
     * Success and failure both open the coupon page, so a failed list request still leads to the
     * page with whatever coupon info is already cached. Tags are matched by substring, not
     * equality.
     */
    protected CtripServerInterfaceNormal mServerCallbackUserCar = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean isFromCache) {
            if (tag.contains("sendGetAdditionalCouponList")) {
                openAdditionalCouponPage();
            }
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean isFromCache) {
            if (tag.contains("sendGetAdditionalCouponList")) {
                openAdditionalCouponPage();
            }
        }
    };

    @Override
    protected void initXProduct() {
        // The container is looked up in every case but is only made visible when the view model
        // reports a product.
        useCarGroupContainer = (LinearLayout) rootView.findViewById(R.id.flight_product_layout);
        if (mConfirmCacheBean.useCarGroupViewModel.hasProduct()) {
            useCarGroupContainer.setVisibility(View.VISIBLE);

            useCarGroup = new FlightInlandConfirmUseCarGroup(getActivity());
            useCarGroup.setup(this, mConfirmCacheBean, useCarGroupContainer, mConfirmCacheBean.useCarGroupViewModel);
            // Order matters. refreshUseCarCouponView may drop the selected coupon, so the submit price is
            // refreshed after it to reflect that.
            useCarGroup.setStateChangeListener(new FlightConfirmUseCarInterface.UseCarStateChangeListener() {
                @Override
                public void onUseCarStateChanged() {
                    // The invoice is refreshed with the product total price, the same value
                    // getXProductAmount returns.
                    refreshInvoiceView(getXProductInvoiceAmount());
                    refreshUseCarCouponView();
                    refreshSubmitPriceView();
                }
            });
        }
    }


    @Override
    protected void initTitleView() {
        // Hides the generic title pieces (main title and both subtitle rows) and shows the
        // confirm-page title with the use-car welfare text instead.
        titleView = rootView.findViewById(R.id.common_title_layout);
        titleView.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.title_back_layout).setOnClickListener(this);
        rootView.findViewById(R.id.main_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.sub_title_layout_one).setVisibility(View.GONE);
        rootView.findViewById(R.id.sub_title_layout_two).setVisibility(View.GONE);
        TextView mainTitle = (TextView) rootView.findViewById(R.id.flight_confirm_main_title);
        mainTitle.setVisibility(View.VISIBLE);
        mainTitle.setText(getResources().getString(R.string.key_flight_use_car_welfare));

        timeHint = (TextView) rootView.findViewById(R.id.flight_confirm_top_time_title);
        timeHint.setVisibility(View.VISIBLE);
        // showCountDownTime needs timeHint assigned here. It draws the first value right away,
        // because countdownTask first runs one second later.
        timeHint.setTextAppearance(getContext(), R.style.Flight_Font_Ctrip_Recommendation_Tag);
        timeHint.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gray_watch_icon), null, null, null);
        showCountDownTime();
        // The layout params are changed in place, so requestLayout is needed for the new width to
        // take effect.
        timeHint.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        timeHint.requestLayout();

        timeHintCover = rootView.findViewById(R.id.flight_confirm_time_cover_out);

        // payExpiredNote must be non-null here, since isEmpty is called on it directly. When it is
        // empty the cover is hidden at once; otherwise hideCoverTask hides it after three seconds.
        if (!mConfirmCacheBean.payExpiredNote.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.flight_confirm_time_cover_tv)).setText(mConfirmCacheBean.payExpiredNote);
        } else {
            timeHintCover.setVisibility(View.GONE);
        }
        // Both tasks are posted on rootView, so onDestroy must remove them from the same view.
        rootView.postDelayed(countdownTask, 1000);
        rootView.postDelayed(hideCoverTask, 3000);
    }

    @Override
    protected void initCouponView() {
        additionalCouponView = rootView.findViewById(R.id.flight_confirm_useCar_coupon_container);
        additionalCouponContentTv = (TextView) rootView.findViewById(R.id.flight_confirm_coupon_content);

        // The coupon row starts with the generic use-car hint text. refreshUseCarCouponView later
        // replaces it with the chosen coupon's name.
        if (isShowCouponModule()) {
            this.additionalCouponView.setVisibility(View.VISIBLE);
            additionalCouponContentTv.setText(mOrderCacheBean.flightOrderViewModel.flightOrderCouponInfoModel.useCarCouponHintMsg);
        } else {
            this.additionalCouponView.setVisibility(View.GONE);
        }

        // The click listener is set even when the row is hidden, which does no harm because a
        // hidden view receives no taps.
        this.additionalCouponView.setOnClickListener(this);
    }

    @Override
    protected boolean isHasBuyXProduct() {
        // Reports the same flag as isHasBuyUseCar, because the use-car product is the only add-on
        // on this page.
        return mConfirmCacheBean.useCarGroupViewModel.hasProductBought();
    }

    @Override
    protected boolean isHasBuyUseCar() {
        return mConfirmCacheBean.useCarGroupViewModel.hasProductBought();
    }

    @Override
    protected long getXProductAmount() {
        // The order amount and the invoice amount are both the product total price.
        return mConfirmCacheBean.useCarGroupViewModel.getProductTotalPrice();
    }

    @Override
    protected long getXProductInvoiceAmount() {
        return mConfirmCacheBean.useCarGroupViewModel.getProductTotalPrice();
    }

    @Override
    protected void addXProductOrderDetail(List<FlightOrderPriceDetailModelVX> orderPriceDetailList) {
        mConfirmCacheBean.useCarGroupViewModel.fillOrderPriceDetail(orderPriceDetailList);
    }

    @Override
    protected void addXProductPaymentDetail(PayOrderAdditionalDetailInfoModel additionalDetailModel) {
        mConfirmCacheBean.useCarGroupViewModel.fillPayPriceDetail(additionalDetailModel.subDetailInfoList);
    }

    /**
     * Adds nothing, because this page has no member-rights lines.
     */
    @Override
    protected void addXMemberRightsOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> orderPriceDetailList) {
    }

    @Override
    protected void addXMemberRightsPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel additionalDetailModel) {
    }

    /**
     * The modify-order request is sent at once with false. The X-product page passes true instead.
     */
    @Override
    protected void toDoBeforeOrder() {
        super.sendModifyOrder(false);
    }

    @Override
    protected ArrayList<Integer> getSelectedXProductTypes() {
        // Returns an empty list when nothing is bought, never null. The X-product page can return
        // null.
        ArrayList<Integer> additionalProductTypes = new ArrayList<>();
        if (isHasBuyUseCar()) {
            additionalProductTypes.add(999);
        }
        return additionalProductTypes;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.flight_confirm_useCar_coupon_container) {
            //监控-坐车无忧优惠券列表
            CtripActionLogUtil.logCode("c_coupon");
            // This check assumes flightOrderCouponInfoModel is non-null. A non-empty cached list
            // skips the network request.
            if (mConfirmCacheBean != null && mConfirmCacheBean.flightOrderCouponInfoModel.additionalCouponList != null && mConfirmCacheBean.flightOrderCouponInfoModel.additionalCouponList.size() > 0) {
                openAdditionalCouponPage();
            } else {
                sendGetAdditionalCouponList();
            }
        }
    }

    /**
     * Returns early once the fragment is detached, because the resource lookups below need an
     * activity. The text from formatTimeText has the form " mm分ss''". For 125 s it is " 02分05''":
     * indices 0–4 (" 02分") get 17dp, and the rest ("05''") is superscript at 11dp. The fixed index
     * 4 matches two-digit minutes only.
     */
    private void showCountDownTime() {
        if (getActivity() == null) return;
        SpannableString countDown = new SpannableString(formatTimeText(mTimeRemain));
        countDown.setSpan(new AbsoluteSizeSpan(17, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countDown.setSpan(new SuperscriptSpan(), 4, countDown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countDown.setSpan(new AbsoluteSizeSpan(11, true), 4, countDown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeHint.setText(countDown);
        // At 300 seconds (five minutes) or less, the text turns orange and the icon changes.
        // Nothing in the code switches them back.
        if (mTimeRemain <= 300) {
            timeHint.setTextColor(getResources().getColor(R.color.orange_normal_v71));
            timeHint.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.flight_ctrip_hot_time_hand_icon), null, null, null);
        }
    }

    /**
     * Splits the seconds into minutes and seconds and pads each to two digits. Example: 605 gives
     * minute 10 and second 5, so the result is " 10分05''".
     */
    private String formatTimeText(int timeInSecond) {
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
        return " " + minuteStr + "分" + secondStr + "''";
    }

    private Runnable hideCoverTask = new Runnable() {
        @Override
        public void run() {
            timeHintCover.setVisibility(View.GONE);
        }
    };

    /**
     * It draws the current value first, then recomputes the remaining time from the wall clock
     * rather than counting down by one. This way, late handler runs do not build up drift.
     * mTimeRemain is clamped at 0, so the check always passes and the task reposts every second
     * until onDestroy removes it.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            showCountDownTime();
            long time = System.currentTimeMillis();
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
            rootView.removeCallbacks(hideCoverTask);
        }
    }

    private void sendGetAdditionalCouponList() {
        if (mConfirmCacheBean != null && mOrderCacheBean != null) {
            // A request is sent only when no coupon list is cached yet, which matches the check in
            // onClick.
            if (mConfirmCacheBean.flightOrderCouponInfoModel.additionalCouponList == null || mConfirmCacheBean.flightOrderCouponInfoModel.additionalCouponList.size() <= 0) {

                TripTypeEnum tripType = mOrderCacheBean.tripType;
                // An inland round trip booked as two separate voyages is sent as a multi-trip
                // type.
                if(tripType == TripTypeEnum.RT && mOrderCacheBean.inlandTwoVoyages) {
                    tripType = TripTypeEnum.MT;
                }
                SenderResultModel senderResultModel = FlightCouponSender.getInstance().sendGetAdditionalCouponList(
                        mConfirmCacheBean.flightOrderCouponInfoModel, null, null, tripType, mOrderCacheBean.flightOrderViewModel.productID, mOrderCacheBean.flightOrderViewModel.policyID, 1, mOrderCacheBean.gUID, 2, false);


                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
                // The request cannot be cancelled, shows a loading cover and shows error info. Its
                // result goes to mServerCallbackUserCar.
                builder.setbIsCancleable(false).setbShowCover(true).setbIsShowErrorInfo(true);
                builder.addServerInterface(this.mServerCallbackUserCar);
                // No request is made when the fragment is detached, so the coupon page then never
                // opens.
                if (getActivity() != null)
                    CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivity) getActivity());
            }
        }
    }

    /**
     * Builds the arguments for the coupon page from the current caches: ticket price, policy id,
     * the use-car total and bought flag, and the coupon types that cannot be used. After a pick,
     * the callback refreshes the coupon text and then the submit price, in that order.
     */
    private void openAdditionalCouponPage() {
        //监控-坐车无忧优惠券列表
        CtripActionLogUtil.logCode("c_coupon");
        if (mConfirmCacheBean != null && mOrderCacheBean != null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("COUPON_INFO_KEY", mConfirmCacheBean.flightOrderCouponInfoModel);
            arguments.putLong("TICKET_PRICE_KEY", mConfirmCacheBean.amountParams.getOnlyTicketPrice());
            arguments.putInt("PAGE_TYPE_KEY", 1);
            arguments.putString("POLICYID_KEY", mOrderCacheBean.flightOrderViewModel.policyID);
            arguments.putBoolean("IS_CONFIRM_KEY", true);
            arguments.putSerializable("KEY_CAN_NOT_USE_COUPON_TPYES", getCanNotUseCouponTypes());
            if (mConfirmCacheBean.useCarGroupViewModel != null) {
                arguments.putLong("GET_CAR_COUPON_PRICE", mConfirmCacheBean.useCarGroupViewModel.getProductTotalPrice());
                arguments.putBoolean("IS_PRODUCT_BOUGHT", mConfirmCacheBean.useCarGroupViewModel.hasProductBought());
            }
            UseAdditionalCouponFragment useAdditionalCouponFragment = UseAdditionalCouponFragment.getNewInstance(arguments);
            useAdditionalCouponFragment.setUseCouponFragmentCallBack(new UseAdditionalCouponFragment.UseCouponFragmentCallBack() {
                @Override
                public void refreshCouponView(boolean isRefresh) {
                    refreshUseCarCouponView();
                    refreshSubmitPriceView();
                }
            });
            // Checks getFragmentManager, but the page is added to the activity's support fragment
            // manager.
            if (getActivity() != null && getFragmentManager() != null)
                CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), useAdditionalCouponFragment, useAdditionalCouponFragment.getTagName());
        }
    }

    /**
     * Adds type 3 only when a view model exists and the product is not bought. In every other case
     * the list is empty, and all coupon types stay usable.
     */
    private ArrayList<Integer> getCanNotUseCouponTypes() {
        ArrayList<Integer> usedCouponCheckErrorTypeList = new ArrayList<>();
        if (mConfirmCacheBean.useCarGroupViewModel != null && !mConfirmCacheBean.useCarGroupViewModel.hasProductBought()) {// 坐车无忧未购买，关闭选项
            usedCouponCheckErrorTypeList.add(3);
        }
        return usedCouponCheckErrorTypeList;
    }

    /**
     * Treats the first selected coupon as the use-car coupon, and casts it to
     * FlightAdditionalCouponViewModel. A type-1 coupon counts as a use-car coupon.
     */
    private void refreshUseCarCouponView() {
        if (mConfirmCacheBean != null && mOrderCacheBean != null && additionalCouponContentTv != null) {
            FlightAdditionalCouponViewModel useCarCoupon = null;//坐车无忧优惠券信息
            if (mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList != null && mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList.size() > 0) {
                useCarCoupon = (FlightAdditionalCouponViewModel) mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList.get(0);
            }
            // A positive total price means a product is chosen, so a type-1 coupon's name is
            // shown. When the user drops the product the total falls to 0, and the else branch
            // clears that coupon.
            if (mConfirmCacheBean.useCarGroupViewModel != null && mConfirmCacheBean.useCarGroupViewModel.getProductTotalPrice() > 0) {
                if (useCarCoupon != null && useCarCoupon.couponTypeID == 1) {//有优惠券
                    additionalCouponContentTv.setText(useCarCoupon.displayName);
                } else {
                    additionalCouponContentTv.setText(mOrderCacheBean.flightOrderViewModel.flightOrderCouponInfoModel.useCarCouponHintMsg);
                }
            } else {
                // useCarCoupon is set only from the first entry of a non-empty selection list.
                if (useCarCoupon != null && useCarCoupon.couponTypeID == 1) {
                    // The coupon is marked unused and also taken off the selected list, so the
                    // submit price refreshed afterwards no longer counts it.
                    useCarCoupon.isUse = false;
                    mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList.remove(0);
                }
                additionalCouponContentTv.setText(mOrderCacheBean.flightOrderViewModel.flightOrderCouponInfoModel.useCarCouponHintMsg);
            }
        }
    }
}
