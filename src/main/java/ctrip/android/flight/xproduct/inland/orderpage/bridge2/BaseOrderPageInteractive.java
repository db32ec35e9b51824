/*
 * Base for inland order-page interaction objects. initArguments copies the page's cache bean, view
 * model, fragment, scroll view, package click listener and proxy out of an argument bundle by
 * string key. Subclasses must implement initPageData and refreshPageData. Most other hooks do
 * nothing or return a neutral value (empty string or list, zero, false, or the passed list
 * unchanged), so a subclass overrides only what it handles. isRNMemberServiceFinish instead
 * defaults to true, and dispatch selection adds a use-car marker based on XProductCache.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import android.support.annotation.NonNull;

import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXOrderPageInteractiveInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXProxyInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseOrderPageInteractive implements FlightInlandXOrderPageInteractiveInterface {

    protected FlightDetailBaseCacheBean detailBean;
    protected FlightOrderViewModel orderViewModel;
    protected FlightOrderFragment orderFragment;
    protected FlightProxyScrollView scrollView;
    protected FlightInlandXProxyInterface.FlightPackageDynamicItemClick packageItemClickListener;
    protected FlightInlandXProxyImpl proxy;

    /**
     * Each value is cast to its expected type, so a bundle entry stored under one of these keys
     * with another type fails here. This should run before the page hooks that read these fields.
     */
    public void initArguments(@NonNull FlightXArgumentBundle bundle) {
        this.detailBean = (FlightDetailBaseCacheBean) bundle.getArgument("inlandOrderPage/detailBean");
        this.orderViewModel = (FlightOrderViewModel) bundle.getArgument("inlandOrderPage/orderViewModel");
        this.orderFragment = (FlightOrderFragment) bundle.getArgument("inlandOrderPage/orderFragment");
        this.scrollView = (FlightProxyScrollView) bundle.getArgument("inlandOrderPage/scrollView");
        this.packageItemClickListener = (FlightInlandXProxyInterface.FlightPackageDynamicItemClick) bundle.getArgument("inlandOrderPage/packageItemClickListener");
        this.proxy = (FlightInlandXProxyImpl) bundle.getArgument("proxy");
    }

    public abstract void refreshPageData();

    public abstract void initPageData();

    public void closeDispatchConflictXProduct() {

    }

    /**
     * Returns an empty string by default, meaning this base reports no conflicting product.
     */
    public String setDispatchConflictXProduct(ArrayList<Integer> allPackageList, Object notNeedInvoiceList) {
        return "";
    }

    public void notifyPassengerChange() {

    }

    public void removeSoldOutProduct(String[] packageTypes) {
    }

    public void notifyLogInitState(String message) {
    }

    public void promiseOnXProductInitFinish(Runnable runnable) {
    }

    public void notifyUsedUseCarCouponNum() {
    }

    public void recordCreateOrderXProductInfo() {
    }

    /**
     * The false defaults here and in notifyGotoCreateOrder let a subclass that does not override
     * them report that it has nothing to handle.
     */
    public boolean notifyInsuranceDetention() {
        return false;
    }

    public boolean notifyGotoCreateOrder() {
        return false;
    }

    public void notifyChangeCheckState(int packageType) {
    }

    public void onDoubleBtnDialogCallback(boolean isLeft, String packageName) {
    }

    public void onSingleBtnDialogCallback() {
    }

    public long getPackageAmount() {
        return 0L;
    }

    public long getNeedInvoicePackageAmount() {
        return 0L;
    }

    /**
     * The input list is returned as is, so the price detail stays unchanged unless a subclass adds
     * package rows.
     */
    public ArrayList<FlightOrderPriceDetailModel> addOrderPackageDetail(ArrayList<FlightOrderPriceDetailModel> list, boolean includePostTax) {
        return list;
    }

    public ArrayList<FlightOrderPriceDetailModel> addInsPromotionDetail(ArrayList<FlightOrderPriceDetailModel> list, boolean includePostTax) {
        return list;
    }

    public void setSubmitViewDesc() {
    }

    public void addPayPackageDetail(PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel, boolean includePostTax) {
    }

    public void addPayInsPromotionDetail(PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel, boolean includePostTax) {
    }

    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        return new ArrayList<>();
    }

    /**
     * The list from getSelectedPackageList is modified in place, so an override must return a list
     * the caller may change. For example, a selection of [1, 4] with a use-car product bought or
     * selected becomes [1, 4, 999].
     */
    public ArrayList<Integer> getSelectedPackageList4Dispatch() {
        ArrayList<Integer> list = this.getSelectedPackageList();
        if (this.isHasBuyUseCarProduct()) {
            list.add(999);
        }

        return list;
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
     * Reads the process-wide XProductCache and is true when a use-car product was bought or is
     * currently selected.
     */
    public boolean isHasBuyUseCarProduct() {
        return XProductCache.getInstance().hasBuyUseCarProduct() || XProductCache.getInstance().isUseCarSelected();
    }

    public HashMap<Integer, Long> getSelectedPackageAmount() {
        return new HashMap<>();
    }

    public void bindCouponWithPackage(int packageType, FlightAdditionalCouponViewModel flightAdditionalCouponViewModel, boolean bindCoupons) {
    }

    public int calcCouponRefCountByPackage(FlightAdditionalCouponViewModel flightAdditionalCouponViewModel) {
        return 0;
    }

    public void clearAllBindCoupon() {
    }

    public boolean isAutoBindCoupon(int packageType) {
        return false;
    }

    public boolean isMember() {
        return false;
    }

    public void notifyCouponStateChange(FlightAdditionalCouponViewModel flightAdditionalCouponViewModel) {
    }

    public List<FlightOrderPriceDetailModelVX> addMemberRightsDetail(List<FlightOrderPriceDetailModelVX> list, boolean includePostTax) {
        return list;
    }

    public void addPayMemberRightsDetail(PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel, boolean includePostTax) {
    }

    public boolean hasShowBizView() {
        return false;
    }

    /**
     * Defaults to true, unlike the other boolean hooks, so pages without an RN member service are
     * not held waiting for it.
     */
    public boolean isRNMemberServiceFinish() {
        return true;
    }
}
