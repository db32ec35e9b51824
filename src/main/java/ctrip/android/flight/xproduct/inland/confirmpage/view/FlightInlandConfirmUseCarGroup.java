/*
 * Shows the confirmation-page section for car-service products, with a title, a discount or
 * promotion banner and one row each for the departure and arrival cities when they are valid.
 * setup attaches the view to its parent and stores the fragment, cache and view model. Before the
 * first render it re-checks any items already chosen, sending one price search per item. The
 * server callback counts those replies down: once all succeed it clears every selection if any
 * item no longer matches, and on the first failure it clears them at once. Changes from a city
 * row, or from the RN page opened by goBuyUseCarProduct, go through refreshAfterChange, which
 * re-renders, saves history and notifies the listener.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewModelInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarInterface;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.common.util.FlightUseCarSender;
import ctrip.android.flight.xproduct.common.util.FlightUseCarCouponUtil;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarCityViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarItemViewModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Built by the layout constructors, then usable only after setup, because render, the listeners
 * and the server callback read viewModel, cacheBean and fragment.
 */
public class FlightInlandConfirmUseCarGroup extends LinearLayout implements FlightConfirmUseCarGroupViewInterface {
    private View rootView;
    private TextView titleText;
    private TextView discountText;
    private ImageView areaDescIcon;
    private ImageView discountIcon;
    private View areaDescView;
    private ImageView titleIcon;
    private LinearLayout cityContainer;
    private Context context;
    private View promotionLayout;
    private View discountLayout;
    private ImageView promotionIcon;
    private TextView promotionText;
    private FlightInlandConfirmUseCarGroupViewModel viewModel;
    private FlightOrderConfirmCacheBean cacheBean;
    private FlightBaseServiceFragment fragment;
    private FlightConfirmUseCarInterface.UseCarStateChangeListener stateChangeListener;
    private CtripProcessDialogFragmentV2 progressDialog;
    /**
     * True from the first price search of a round until dismissCoverDialog, so a round shows only
     * one progress dialog.
     */
    private boolean dialogShowing = false;
    /**
     * Latches true once the price-check round ends by full success or by any failure, so later
     * replies for that server are ignored.
     */
    private boolean sendFinished = false;
    /**
     * Price searches still awaited in the current round, set in prepareSelectedItems before any
     * request is sent.
     */
    private int pendingRequests = 0;

    public FlightInlandConfirmUseCarGroup(Context context) {
        super(context);
        initViews();
    }

    public FlightInlandConfirmUseCarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlightInlandConfirmUseCarGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * With attachToRoot true the inflater returns this group itself, so rootView.findViewById and
     * plain findViewById look up the same tree.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = getContext();
        rootView = inflater.inflate(R.layout.arg_flight_confirm_use_car_group,this, true);
        promotionLayout = findViewById(R.id.view_promotion_container);//促销包车
        promotionText = (TextView) findViewById(R.id.view_promotion_text);
        promotionIcon = (ImageView)findViewById(R.id.view_promotion_icon);
        titleIcon = (ImageView)findViewById(R.id.view_title_icon);
        titleText = (TextView)rootView.findViewById(R.id.view_title_text);
        areaDescIcon = (ImageView)rootView.findViewById(R.id.view_area_desc_icon);
        cityContainer = (LinearLayout)rootView.findViewById(R.id.view_city_container);
        areaDescView = rootView.findViewById(R.id.view_area_desc_container);
        discountLayout = rootView.findViewById(R.id.view_discount_container);//优惠
        discountIcon = (ImageView)rootView.findViewById(R.id.view_discount_icon);
        discountText = (TextView)rootView.findViewById(R.id.view_discount_text);
    }

    @Override
    public FlightConfirmUseCarGroupViewInterface setup(FlightBaseServiceFragment fragment, CacheBean cacheBean, ViewGroup parentView, FlightConfirmUseCarGroupViewModelInterface viewModel) {
        // prepareSelectedItems runs before render, so coupons are reassigned and price searches
        // start before the first draw; render then shows the stored selection while the progress
        // dialog covers it.
        parentView.addView(this,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.fragment = fragment;
        this.cacheBean = (FlightOrderConfirmCacheBean) cacheBean;
        this.viewModel = (FlightInlandConfirmUseCarGroupViewModel) viewModel;
        this.prepareSelectedItems();
        render();
        return this;
    }

    @Override
    public void render() {
        renderTitle();
        renderGroupContent();
    }

    @Override
    public void setStateChangeListener(FlightConfirmUseCarInterface.UseCarStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Sets the base title and icon, with the bundled drawable when no icon URL is given;
     * renderTitleWithCoupon runs afterwards and may override both the text and the icon
     * visibility, so this order matters.
     */
    private void renderTitle() {
        titleText.setText(viewModel.titleWithoutCoupon);
        titleIcon.setVisibility(View.VISIBLE);
        if(StringUtil.emptyOrNull(viewModel.titleIconUrl)) {
            titleIcon.setImageResource(R.drawable.flight_confirm_use_car_1);
        } else {
            CtripImageLoader.getInstance().displayImage(viewModel.titleIconUrl,titleIcon);
        }
        // areaDescURL is dereferenced directly, so it must be non-null; the click handler is
        // attached only when the URL is non-empty.
        if(!viewModel.areaDescURL.isEmpty()) {
            areaDescIcon.setVisibility(View.VISIBLE);
            areaDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragment != null&& fragment.getActivity() != null) {
                        FlightUrls.goToFlightMaskH5Container(fragment.getActivity(),
                                viewModel.areaDescURL);
                    }
                }
            });
        }
        this.renderTitleWithCoupon();
        renderDiscount();

    }

    /**
     * Three cases: a used coupon shows titleUsingCoupon; otherwise a non-empty titleWithCoupon is
     * shown with the icon; otherwise the base title is shown without the icon, and the area
     * description is hidden when a promotion product exists.
     */
    private void renderTitleWithCoupon() {
        if(viewModel.hasUsedUseCarCoupon()) {
            titleText.setText(viewModel.titleUsingCoupon);
        } else {
           if(!StringUtil.emptyOrNull(viewModel.titleWithCoupon)) {
               titleText.setText(viewModel.titleWithCoupon);
               titleIcon.setVisibility(VISIBLE);
           } else {
               titleText.setText(viewModel.titleWithoutCoupon);
               titleIcon.setVisibility(GONE);
               if(viewModel != null && viewModel.hasPromotionUseCarProduct()) {
                   areaDescView.setVisibility(GONE);
               }
           }
        }
    }

    /**
     * The discount banner appears only when discount text exists, but a promotion product
     * overrides it. Example: non-empty useCarDiscountInfo plus hasPromotionUseCarProduct true
     * leaves only the promotion banner visible, showing the same text and icon URL.
     */
    private void renderDiscount() {
        /*是否优惠*/
        discountLayout.setVisibility(GONE);
        if(!StringUtil.emptyOrNull(viewModel.useCarDiscountInfo)) {
            discountLayout.setVisibility(VISIBLE);
            discountText.setText(viewModel.useCarDiscountInfo);
            if (!StringUtil.emptyOrNull(viewModel.useCarDiscountIconUrl)) {
                discountIcon.setVisibility(VISIBLE);
                CtripImageLoader.getInstance().displayImage(viewModel.useCarDiscountIconUrl, discountIcon);
            }else {
                discountIcon.setVisibility(GONE);
            }
        }else {
            discountLayout.setVisibility(GONE);
        }
        /*是否促销包车产品*/
        if(viewModel != null && viewModel.hasPromotionUseCarProduct()) {
            discountLayout.setVisibility(GONE);
            promotionLayout.setVisibility(VISIBLE);
            promotionText .setText(viewModel.useCarDiscountInfo);
            if (!StringUtil.emptyOrNull(viewModel.useCarDiscountIconUrl)) {
                promotionIcon.setVisibility(VISIBLE);
                CtripImageLoader.getInstance().displayImage(viewModel.useCarDiscountIconUrl, promotionIcon);
            }else {
                promotionIcon .setVisibility(GONE);
            }
        }else {
            promotionLayout.setVisibility(GONE);
        }
    }

    /**
     * Rows are rebuilt from scratch on every render, so earlier city views and their listeners are
     * dropped. Each valid city gets hasAvailableCoupon refreshed before its view is built, so the
     * row reflects the current coupon list.
     */
    protected void renderGroupContent() {
        cityContainer.removeAllViews();
        if(viewModel.departCityUseCarViewModel.isValid) {
            viewModel.departCityUseCarViewModel.hasAvailableCoupon = viewModel.hasCouponAvailable();
            FlightInlandConfirmUseCarCityView v = new FlightInlandConfirmUseCarCityView(context,viewModel.departCityUseCarViewModel);
            v.setCheckListener(cityViewListener);
            cityContainer.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if(viewModel.arriveCityUseCarViewModel.isValid) {
            viewModel.arriveCityUseCarViewModel.hasAvailableCoupon = viewModel.hasCouponAvailable();
            FlightInlandConfirmUseCarCityView v = new FlightInlandConfirmUseCarCityView(context,viewModel.arriveCityUseCarViewModel);
            v.setCheckListener(cityViewListener);
            cityContainer.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The arrival row hides its view_info child, so only the departure row shows that
            // part.
            v.findViewById(R.id.view_info).setVisibility(GONE);
        }
    }

    /**
     * Shared by both city rows; the row passed in tells which city model changed.
     */
    private FlightInlandConfirmUseCarCityView.CheckListener cityViewListener = new FlightInlandConfirmUseCarCityView.CheckListener() {
        @Override
        public void onSelectionCleared(FlightInlandConfirmUseCarCityView cityView) {
            // The cleared row gives its coupons back to the shared list before the refresh, so
            // coupon availability and the title are recomputed.
            cityView.resetCouponStatus(viewModel.useCarCouponList);
            refreshAfterChange();
        }

        @Override
        public void onUseCarClicked(FlightInlandConfirmUseCarCityView cityView) {
            goBuyUseCarProduct(cityView.getViewModel());
        }
    };

    /**
     * Builds an RN context from the order GUID, passengers and coupon list, then opens it. A
     * native method registered under "onInlandConfirmUseCarSelected" parses the RN page's choice
     * back into this city model and the coupon list, then refreshes.
     */
    public void goBuyUseCarProduct(FlightInlandUseCarCityViewModel cityModel) {
        ArrayList passengerModels = cacheBean.passengerList;
        ArrayList<FlightUseCarCouponInfoModel> couponInfoModels = viewModel.useCarCouponList;
        JSONObject rnContext = cityModel.createRNContext(cacheBean.gUID, passengerModels, couponInfoModels);
        String url = FlightUrls.getFlightInlandUseCarRNUrl(rnContext);
        CtripH5Manager.openUrl(getContext(),url,"");
        fragment.registerNativeMethod4RN("onInlandConfirmUseCarSelected", new RNFlightNativeMethod() {

                    @Override
                    public void execute(JSONObject proJSON, Callback callback) {
                        // cityModel and couponInfoModels are captured from this call, so a reply
                        // updates the city that was clicked.
                        cityModel.parseRNContext(proJSON, couponInfoModels);
                        refreshAfterChange();
                    }
            });
    }

    /**
     * The view is redrawn first, then the state is saved, then the listener is notified, so the
     * listener sees the updated view model.
     */
    private void refreshAfterChange() {
        render();//刷新view
        viewModel.saveHistory();//缓存信息
        if(stateChangeListener != null) {
            stateChangeListener.onUseCarStateChanged();//通知状态变化
        }
    }


    /**
     * Handles only responses whose server name contains "sendFlightUseCarPriceSearch".
     */
    private CtripServerInterfaceNormal serverCallback = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String serverName, ResponseModel responseObj, boolean isCache) {
            if(serverName.contains("sendFlightUseCarPriceSearch")) {
                // Example: two selected items set pendingRequests to 2. The first success drops it
                // to 1 and does nothing more. The second drops it to 0 and closes the round,
                // dismisses the dialog, checks every item, and clears all selections if even one
                // item fails to match.
                if(!sendFinished) {
                    pendingRequests--;
                    if (pendingRequests == 0) {
                        sendFinished = true;
                        dismissCoverDialog();
                        ArrayList<FlightInlandUseCarItemViewModel> useCarItemList = viewModel.getAllSelectedUseCarItemViewModel();
                        for (FlightInlandUseCarItemViewModel model : useCarItemList) {
                            if (!FlightUseCarCouponUtil.matchInlandVehicle(model)) {
                                resetUseCarSelection();
                                break;//有一项不匹配则全部清除选择
                            }
                        }
                        refreshAfterChange();//最后一次请求完才刷新view
                    }
                }
            }
        }

        @Override
        public void bussinessFail(String serverName, ResponseModel responseObj, boolean isCache) {
            // A single failure ends the round at once and clears everything; success replies that
            // arrive later are skipped because sendFinished is already true.
            if(serverName.contains("sendFlightUseCarPriceSearch") && !sendFinished) {
                sendFinished = true;
                pendingRequests = 0;
                dismissCoverDialog();
                resetUseCarSelection();
                refreshAfterChange();
            }
        }
    };

    //用户选择的包车可能已经不可售了，将选择的退回
    private void prepareSelectedItems() {
        // Runs only when a product is already bought; otherwise no request is sent and
        // sendFinished stays false.
        if(viewModel.hasProductBought()) {
            ArrayList<FlightInlandUseCarItemViewModel> placeHoldItems = viewModel.getAllSelectedUseCarItemViewModel();
            // Coupons held by the selected items are marked used first, so takeUnusedCoupon in
            // assignValidCoupons cannot hand out one of them again.
            FlightUseCarCouponUtil.markInlandCouponsUsed(placeHoldItems,viewModel.useCarCouponList);
            assignValidCoupons(placeHoldItems);
            // The count is set before any request goes out, so every reply decrements a counter
            // that is already in place.
            pendingRequests = placeHoldItems.size();
            for (FlightInlandUseCarItemViewModel model:placeHoldItems) {
                requestPriceSearch(model);//重新请求已选择的产品搜索，判断是否可售
            }
        }
    }

    /**
     * For each item, searches the coupon list for one with the same type and code. If none is
     * found and the item holds a real coupon (type not 0, code not empty), it gets
     * takeUnusedCoupon's result instead. Example: an item holding type 2, code "A", with no such
     * entry in the list, is reassigned.
     */
    private void assignValidCoupons(ArrayList<FlightInlandUseCarItemViewModel> placeHoldItems) {
        for (FlightInlandUseCarItemViewModel model:placeHoldItems
                ) {
            Boolean hasChanged = false;
            FlightUseCarCouponInfoModel selectedCoupon = model.couponInfoModel;
            for(FlightUseCarCouponInfoModel coupon:viewModel.useCarCouponList) {
                if(coupon.type == selectedCoupon.type && coupon.couponCode.equals(selectedCoupon.couponCode)) {
                    hasChanged = true;
                }
            }
            if(selectedCoupon.type != 0 && !selectedCoupon.couponCode.equals("") && !hasChanged) {
                model.couponInfoModel = FlightUseCarCouponUtil
                        .takeUnusedCoupon(viewModel.useCarCouponList);
            }
        }
    }

    /**
     * Shows a progress dialog the user cannot dismiss by back, by tapping outside or by
     * cancelling, and keeps the fragment so dismissCoverDialog can close it.
     */
    private void showProgressDialog() {
        FragmentActivity fa = fragment.getActivity();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
        builder.setBackable(false)
                .setSpaceable(false)
                .setDialogContext("");
        progressDialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(fa.getSupportFragmentManager(), builder.setBussinessCancleable(false).creat(), fragment, fa);
    }
    /**
     * The flag is cleared before dismissing, so repeated calls dismiss at most once per round.
     */
    protected void dismissCoverDialog() {
        if(progressDialog != null && dialogShowing){
            dialogShowing = false;
            progressDialog.dismissSelf();
        }
    }
    /**
     * Sends one price request for a single item; only the first call in a round opens the dialog,
     * because dialogShowing gates it.
     */
    private void requestPriceSearch(FlightInlandUseCarItemViewModel model) {
        SenderResultModel senderResultModel = FlightUseCarSender.getInstance().searchInlandUseCarPrice(cacheBean,model);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        builder.addServerInterface(serverCallback);
        CtripServerManager.getTargetNow(builder.create(), null, fragment.getActivity());
        if(!dialogShowing) {
            showProgressDialog();
            dialogShowing =true;
        }
    }
    /**
     * Cancels every product, resets the coupon used flags, and clears the city list in the shared
     * XProductCache instance.
     */
    private void resetUseCarSelection() {
        viewModel.cancelAllProduct();
        FlightUseCarCouponUtil.resetCouponUsed(viewModel.useCarCouponList);
        XProductCache.getInstance().clearUseCarCityList();
    }
}
