/*
 * Supplies the default order-page behaviour for extra products, where every hook is a no-op or
 * returns an empty or zero result. The three bind methods copy the page's cached data, view
 * containers and bridge callbacks into protected fields, and subclasses read those fields later.
 * The only logic that does real work reads the use-car state from the FlightInlandUseCarCache
 * singleton. The factory creates this class when the page is not in extra-product mode, and
 * otherwise creates the subclass that overrides these defaults.
 */
package ctrip.android.flight.xproduct.inland.orderpage.host;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import ctrip.android.flight.rn.RNFlightNativeMethodInterface;
import ctrip.android.flight.sender.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.sender.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.sender.inland.model.FlightOrderViewModel;
import ctrip.android.flight.subbundle.order.interfaces.FlightInlandOrderPageInterface;
import ctrip.android.flight.subbundle.xproduct.interfaces.inland.FlightInlandXOrderPageInteractiveInterface;
import ctrip.android.flight.subbundle.xproduct.interfaces.inland.FlightInlandXProxyInterface;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.viewmodel.inland.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.viewmodel.inland.model.FlightProductClauseModel;
import ctrip.android.flight.xproduct.inland.cache.FlightInlandUseCarCache;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderPageInteractiveBase implements FlightInlandXOrderPageInteractiveInterface {
    /**
     * Set only by bindCacheData and null until it runs, so overriding methods must null-check
     * these fields before reading them.
     */
    protected FlightDetailBaseCacheBean cacheBean;
    protected FlightOrderViewModel orderViewModel;

    /**
     * View references filled in by bindViews; nothing in this class reads them, they exist for
     * subclasses.
     */
    protected FlightInlandOrderPageInterface pageInterface;
    protected FrameLayout topContainer;
    protected FrameLayout bottomContainer;
    protected FlightProxyScrollView scrollView;

    /**
     * Bridge callbacks filled in by bindCallbacks; they are kept here so subclasses can reach the
     * host, RN and H5 sides.
     */
    protected FlightInlandXProductProxy callback;
    protected RNFlightNativeMethodInterface rnMethodInterface;
    protected H5FlightNativeMethodInterface h5MethodInterface;
    protected FlightInlandXProxyInterface.FlightPackageDynamicItemClick dynamicItemClick;

    /**
     * Stores the caller's objects by reference, so changes the page makes to them are visible to
     * the host that passed them in.
     */
    public void bindCacheData(@NonNull FlightDetailBaseCacheBean cacheBean,
                              @NonNull FlightOrderViewModel orderViewModel) {
        this.cacheBean = cacheBean;
        this.orderViewModel = orderViewModel;
    }

    public void bindViews(@NonNull FlightInlandOrderPageInterface pageInterface,
                          @NonNull FrameLayout topContainer,
                          @NonNull FrameLayout bottomContainer,
                          @NonNull FlightProxyScrollView scrollView) {
        this.pageInterface = pageInterface;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.scrollView = scrollView;
    }

    public void bindCallbacks(@NonNull FlightInlandXProductProxy callback,
                              @NonNull RNFlightNativeMethodInterface rnMethodInterface,
                              @NonNull H5FlightNativeMethodInterface h5MethodInterface,
                              @NonNull FlightInlandXProxyInterface.FlightPackageDynamicItemClick dynamicItemClick) {
        this.callback = callback;
        this.rnMethodInterface = rnMethodInterface;
        this.h5MethodInterface = h5MethodInterface;
        this.dynamicItemClick = dynamicItemClick;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void closeDispatchConflictXProduct() {
    }

    /**
     * An empty string means no conflicting product names; the subclass returns the names joined
     * into one string instead.
     */
    public String setDispatchConflictXProduct(ArrayList<Integer> packageIds, Object str) {
        return "";
    }

    public void notifyPassengerChange() {
    }

    public void removeSoldOutProduct(String[] soldOutTypes) {
    }

    public void notifyLogInitState(String log) {
    }

    public void notifyLeaveCurrentOrderPage(String log) {
    }

    public void promiseOnXProductInitFinish(Runnable runnable) {
    }

    public void notifyUsedUseCarCouponNum() {
    }

    public void recordCreateOrderXProductInfo() {
    }

    /**
     * False reports that no insurance detention flow was started.
     */
    public boolean notifyInsuranceDetention() {
        return false;
    }

    public void onDoubleBtnDialogCallback(boolean cancel) {
    }

    public void onDoubleBtnDialogCallback(boolean cancel, String str) {
    }

    public void onSingleBtnDialogCallback() {
    }

    /**
     * Amounts are long values and default to 0 when no packages are handled.
     */
    public long getPackageAmount() {
        return 0;
    }

    public long getNeedInvoicePackageAmount() {
        return 0;
    }

    /**
     * Returns the given list unchanged, including null.
     */
    public ArrayList<FlightOrderPriceDetailModel> addOrderPackageDetail(
            ArrayList<FlightOrderPriceDetailModel> modelList, boolean isFromSpecialPackagePay) {
        return modelList;
    }

    public void setSubmitViewDesc() {
    }

    public void addPayPackageDetail(PayOrderAdditionalDetailInfoModel payInfoModel, boolean isFromSpecialPackagePay) {
    }

    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        return new ArrayList<>();
    }

    /**
     * Relies on the overridable getSelectedPackageList, which returns an empty list here. In base
     * mode the result is therefore [999] when a use-car product was bought, and empty otherwise.
     * In the subclass, 999 is appended to the manager's selected list.
     */
    public ArrayList<Integer> getSelectedPackageList4Dispatch() {
        ArrayList<Integer> selectedPackageList = getSelectedPackageList();
        // the use-car product is dispatched as package 999
        if (FlightInlandUseCarCache.getInstance().hasBuyUseCarProduct()) {
            selectedPackageList.add(999);
        }
        return selectedPackageList;
    }

    public ArrayList<Integer> getSelectedPackageList() {
        return new ArrayList<>();
    }

    public ArrayList<FlightDispatchDetailXProductModel> getSelectedPackageList4DispatchDetail() {
        return new ArrayList<>();
    }

    public ArrayList<Integer> getPackageTypeList() {
        return new ArrayList<>();
    }

    public boolean isHasBuyDelayInsurance() {
        return false;
    }

    public boolean isHasBuyInlandUseCarCoupon() {
        return false;
    }

    /**
     * Reads the singleton cache rather than page state, so both page types give the same answer.
     */
    public boolean isHasBuyUseCarProduct() {
        return FlightInlandUseCarCache.getInstance().hasBuyUseCarProduct();
    }

    public HashMap<Integer, Long> getSelectedPackageAmount() {
        return new HashMap<>();
    }

    public void bindCouponWithPackage(int pkgSubType, FlightAdditionalCouponViewModel coupon, boolean isBind) {
    }

    public int calcCouponRefCountByPackage(FlightAdditionalCouponViewModel coupon) {
        return 0;
    }

    public void clearAllBindCoupon() {
    }

    public boolean isAutoBindCoupon(int pkgSubType) {
        return false;
    }

    /**
     * The passenger list is not used; the default is 0.
     */
    public long getTempPackageAmount(ArrayList<CtripPassengerModel> addedPassengers) {
        return 0;
    }

    public boolean isMember() {
        return false;
    }

    public void notifyCouponStateChange(FlightAdditionalCouponViewModel target) {
    }

    /**
     * Returns the given member-rights list unchanged, including null.
     */
    public List<FlightOrderPriceDetailModelVX> addMemberRightsDetail(
            List<FlightOrderPriceDetailModelVX> modelList, boolean isFromSpecialPackagePay) {
        return modelList;
    }

    public void addPayMemberRightsDetail(PayOrderAdditionalDetailInfoModel payInfoModel, boolean isFromSpecialPackagePay) {
    }

}
