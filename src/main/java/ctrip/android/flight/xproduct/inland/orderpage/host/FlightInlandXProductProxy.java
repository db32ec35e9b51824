/*
 * Proxy for the order page's add-on product area that hands nearly all work to one delegate page
 * object. The host first passes views, cached detail and order data, and native bridge callbacks
 * through the three setters. preLoadXProduct then copies product and member-rights models into
 * shared holders, binds the logger, and has a factory build the delegate, choosing its variant
 * from a runtime hybrid flag. bootUpXProduct refreshes the use-car cache, resumes the delegate and
 * queues a submit-view update for when its init finishes. Every delegating method checks for null
 * and falls back to a neutral value (no-op, false, 0, empty string or collection, or the caller's
 * own list), so calls made before preLoad do nothing.
 */
package ctrip.android.flight.xproduct.inland.orderpage.host;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import ctrip.android.flight.rn.RNFlightNativeMethodInterface;
import ctrip.android.flight.sender.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.sender.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.sender.inland.model.FlightOrderViewModel;
import ctrip.android.flight.subbundle.order.interfaces.FlightInlandOrderPageInterface;
import ctrip.android.flight.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;
import ctrip.android.flight.subbundle.xproduct.interfaces.inland.FlightInlandXProxyInterface;
import ctrip.android.flight.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.viewmodel.inland.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.viewmodel.inland.model.FlightProductClauseModel;
import ctrip.android.flight.xproduct.inland.cache.FlightInlandUseCarCache;
import ctrip.android.flight.xproduct.inland.orderpage.data.MemberRightsManager;
import ctrip.android.flight.xproduct.inland.orderpage.data.ProductJsonHelper;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandHybridManager;
import ctrip.android.flight.xproduct.inland.orderpage.manager.OrderPageLogger;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlightInlandXProductProxy implements FlightInlandXProxyInterface {
    /**
     * View references stored by setViewArguments; createDelegate passes all four to the factory,
     * and the logger binding uses the footer and scroll view.
     */
    protected FlightInlandOrderPageInterface orderPageInterface;
    protected FrameLayout containerLayout;
    protected FrameLayout footerLayout;
    protected FlightProxyScrollView scrollView;

    /**
     * Data stored by setDataArguments; bootUpXProduct also hands the cache bean to the use-car
     * cache.
     */
    protected FlightDetailBaseCacheBean detailCacheBean;
    protected FlightOrderViewModel orderViewModel;

    /**
     * Bridge callbacks stored by setInterfaces; they reach the delegate only through the factory
     * in createDelegate.
     */
    protected RNFlightNativeMethodInterface rnNativeInterface;
    protected H5FlightNativeMethodInterface h5NativeInterface;
    protected FlightPackageDynamicItemClick packageItemClick;

    /**
     * Built with this proxy and shared with the factory, so the delegate and getHybridManager see
     * one instance.
     */
    private FlightInlandHybridManager hybridManager = new FlightInlandHybridManager(this);
    private OrderPageLogger logManager = new OrderPageLogger();
    /**
     * Both holders are filled by bindProductModels and given to the factory and the logger, so
     * those objects read the same models.
     */
    private ProductJsonHelper h5ProductHolder = new ProductJsonHelper();
    private MemberRightsManager memberRightsHolder = new MemberRightsManager();

    /**
     * Null until createDelegate runs, and stays null if the factory returns null; each method
     * below checks it.
     */
    private OrderPageInteractiveBase delegate;


    /**
     * Only stores references. Call it before preLoadXProduct, because the logger binding and the
     * factory read these fields then and are not rebuilt later.
     */
    @Override
    public void setViewArguments(@NonNull FlightInlandOrderPageInterface orderPageInterface,
                                 @NonNull FrameLayout containerLayout,
                                 @NonNull FlightProxyScrollView scrollView,
                                 @NonNull FrameLayout footerLayout) {
        this.orderPageInterface = orderPageInterface;
        this.containerLayout = containerLayout;
        this.scrollView = scrollView;
        this.footerLayout = footerLayout;
    }

    /**
     * Must also come before preLoadXProduct; bindProductModels reads orderModel and skips binding
     * while it is null.
     */
    @Override
    public void setDataArguments(@NonNull FlightDetailBaseCacheBean cacheBean, @NonNull FlightOrderViewModel orderModel) {
        this.detailCacheBean = cacheBean;
        this.orderViewModel = orderModel;
    }

    /**
     * Must also come before preLoadXProduct; these callbacks are bound into the factory when the
     * delegate is created.
     */
    @Override
    public void setInterfaces(@NonNull RNFlightNativeMethodInterface rnNativeInterface,
                              @NonNull H5FlightNativeMethodInterface h5NativeInterface,
                              @NonNull FlightPackageDynamicItemClick packageItemClick) {
        this.rnNativeInterface = rnNativeInterface;
        this.h5NativeInterface = h5NativeInterface;
        this.packageItemClick = packageItemClick;
    }

    /**
     * Models are bound first so the logger and factory receive filled holders. The argument log
     * runs after the delegate exists. The delegate's onResume is called here and again in
     * bootUpXProduct, so it runs twice when both are used.
     */
    @Override
    public void preLoadXProduct() {
        bindProductModels();
        initLogManager();

        createDelegate();
        checkLogManagerArguments();
        preLoadDelegate();
    }

    @Override
    public void bootUpXProduct() {
        // Runs even when preLoad was skipped. In that case the delegate is null, nothing resumes,
        // and no submit-view callback is registered.
        FlightInlandUseCarCache.getInstance().updatePolicyId(detailCacheBean);
        bootUpDelegate();
    }

    /**
     * With a null order model it returns early and leaves both holders unchanged.
     */
    public void bindProductModels() {
        if (null == orderViewModel) {
            return;
        }
        // The cast requires the field to hold a FlightInlandH5XProductModel or null.
        h5ProductHolder.setProductModel((FlightInlandH5XProductModel) orderViewModel.flightH5XProductModel);
        memberRightsHolder.setMemberRights(orderViewModel.flightMemberRightsModel);
    }

    /**
     * Called from preLoadXProduct and lazily from getLogManager. It binds whatever the fields hold
     * at call time, so the setters should run first.
     */
    private void initLogManager() {
        logManager.bindPage(orderPageInterface, detailCacheBean,
                orderViewModel, this,
                h5ProductHolder, footerLayout, scrollView);
    }

    private void createDelegate() {
        // 创建 delegate, 根据是否使用 Hybrid XProduct 选择实现
        OrderPageInteractiveFactory factory = new OrderPageInteractiveFactory();
        factory.bindCacheData(detailCacheBean, orderViewModel);
        factory.bindViews(orderPageInterface, containerLayout, footerLayout, scrollView);
        factory.bindCallbacks(this, rnNativeInterface, h5NativeInterface, packageItemClick);
        factory.setHybridManager(hybridManager);
        factory.setManagers(h5ProductHolder, memberRightsHolder);

        // The factory decides the variant from this flag alone; getHybridManager later checks
        // whether the result is the XProduct variant.
        boolean bUseHybrid = FlightInlandXLoadUtil.useHybridXProduct();
        delegate = factory.createPage(bUseHybrid);
    }


    /**
     * Runs after createDelegate, so the logged state reflects every argument bound so far.
     */
    private void checkLogManagerArguments() {
        logManager.logArgumentsState();
    }

    private void preLoadDelegate() {
        if (delegate != null) {
            delegate.onResume();
        }
    }

    private void bootUpDelegate() {
        if (delegate != null) {
            delegate.onResume();
        }

        // The callback is handed to the delegate, which decides when init has finished; the
        // submit-view description is refreshed only then.
        promiseOnXProductInitFinish(new Runnable() {
            @Override
            public void run() {
                setSubmitViewDesc();
            }
        });
    }


    // ==============================================
    // interface methods

    @NonNull
    @Override
    public FlightInlandXLogInterface getLogManager() {
        // Lazy binding keeps the @NonNull promise even when called before preLoadXProduct.
        if (!logManager.isInitialized()) {
            initLogManager();
        }

        return logManager;
    }

    @Nullable
    public FlightInlandHybridManager getHybridManager() {
        // The manager is returned only when the delegate is the XProduct variant and the manager
        // reports itself available; otherwise callers get null and must check.
        boolean isHybrid = delegate != null
                && delegate instanceof OrderPageInteractiveXProduct
                && hybridManager.isAvailable();

        return isHybrid ? hybridManager : null;
    }

    @Override
    public void notifyPassengerChange() {
        if (delegate != null) {
            delegate.notifyPassengerChange();
        }
    }

    @Override
    public void removeSoldOutProduct(String[] soldOutProductList) {
        if (delegate != null) {
            delegate.removeSoldOutProduct(soldOutProductList);
        }
    }

    @Override
    public void notifyLogInitState(String state) {
        if (delegate != null) {
            delegate.notifyLogInitState(state);
        }
    }

    @Override
    public void notifyLeaveCurrentOrderPage(String state) {
        if (delegate != null) {
            delegate.notifyLeaveCurrentOrderPage(state);
        }
    }

    @Override
    public void promiseOnXProductInitFinish(Runnable callback) {
        if (delegate != null) {
            delegate.promiseOnXProductInitFinish(callback);
        }
    }

    @Override
    public void notifyUsedUseCarCouponNum() {
        if (delegate != null) {
            delegate.notifyUsedUseCarCouponNum();
        }
    }

    @Override
    public void recordCreateOrderXProductInfo() {
        if (delegate != null) {
            delegate.recordCreateOrderXProductInfo();
        }
    }

    @Override
    public boolean notifyInsuranceDetention() {
        // Reports false when no delegate exists.
        return delegate != null && delegate.notifyInsuranceDetention();
    }

    @Override
    public void closeDispatchConflictXProduct() {
        if (delegate != null) {
            delegate.closeDispatchConflictXProduct();
        }
    }

    /**
     * Returns an empty string when no delegate exists, and the callback is not used.
     */
    @Override
    public String setDispatchConflictXProduct(ArrayList<Integer> selectedProducts, Object callback) {
        if (delegate != null) {
            return delegate.setDispatchConflictXProduct(selectedProducts, callback);
        }

        return "";
    }

    @Override
    public long getPackageAmount() {
        // Amounts default to 0 without a delegate, for example before preLoadXProduct.
        return delegate != null ? delegate.getPackageAmount() : 0;
    }

    @Override
    public long getNeedInvoicePackageAmount() {
        return delegate != null ? delegate.getNeedInvoicePackageAmount() : 0;
    }

    /**
     * The delegate's return value is ignored; the delegate must add entries to the passed list in
     * place. For example, a list holding 2 price rows comes back as the same object, still with 2
     * rows if no delegate exists.
     */
    @Override
    public ArrayList<FlightOrderPriceDetailModel> addOrderPackageDetail(ArrayList<FlightOrderPriceDetailModel> list, boolean needInvoice) {
        if (delegate != null) {
            delegate.addOrderPackageDetail(list, needInvoice);
        }

        return list;
    }


    /**
     * Public but not an interface override; bootUpDelegate invokes it through the init-finished
     * callback.
     */
    public void setSubmitViewDesc() {
        if (delegate != null) {
            delegate.setSubmitViewDesc();
        }
    }

    @Override
    public void addPayPackageDetail(PayOrderAdditionalDetailInfoModel detailInfo, boolean needInvoice) {
        if (delegate != null) {
            delegate.addPayPackageDetail(detailInfo, needInvoice);
        }
    }

    @Override
    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        // A fresh empty list is built on every call, so a caller that changes the fallback affects
        // nothing else.
        final ArrayList<FlightProductClauseModel> resultList = new ArrayList<>();
        return delegate != null ? delegate.parseSelectProductClause() : resultList;
    }

    @Override
    public ArrayList<Integer> getSelectedPackageList4Dispatch() {
        final ArrayList<Integer> resultList = new ArrayList<>();
        return delegate != null ? delegate.getSelectedPackageList4Dispatch() : resultList;
    }

    @Override
    public ArrayList<Integer> getSelectedPackageList() {
        final ArrayList<Integer> resultList = new ArrayList<>();
        return delegate != null ? delegate.getSelectedPackageList() : resultList;
    }

    @Override
    public ArrayList<FlightDispatchDetailXProductModel> getSelectedPackageList4DispatchDetail() {
        final ArrayList<FlightDispatchDetailXProductModel> resultList = new ArrayList<>();
        return delegate != null ? delegate.getSelectedPackageList4DispatchDetail() : resultList;
    }

    @Override
    public ArrayList<Integer> getPackageTypeList() {
        final ArrayList<Integer> resultList = new ArrayList<>();
        return delegate != null ? delegate.getPackageTypeList() : resultList;
    }

    @Override
    public long getTempPackageAmount(ArrayList<CtripPassengerModel> totalPassengerList) {
        // Gives 0 when no delegate exists, whatever passenger list is passed.
        return delegate != null ? delegate.getTempPackageAmount(totalPassengerList) : 0;
    }

    @Override
    public boolean isHasBuyDelayInsurance() {
        return delegate != null && delegate.isHasBuyDelayInsurance();
    }

    @Override
    public boolean isHasBuyInlandUseCarCoupon() {
        return delegate != null && delegate.isHasBuyInlandUseCarCoupon();
    }

    @Override
    public boolean isHasBuyUseCarProduct() {
        return delegate != null && delegate.isHasBuyUseCarProduct();
    }

    @Override
    public HashMap<Integer, Long> getSelectedPackageAmount() {
        // Without a delegate, an empty map comes back, so per-product lookups find no entries.
        final HashMap<Integer, Long> resultMap = new HashMap<>();
        return delegate != null ? delegate.getSelectedPackageAmount() : resultMap;
    }

    @Override
    public void clearAllBindCoupon() {
        if (delegate != null) {
            delegate.clearAllBindCoupon();
        }
    }

    @Override
    public void bindCouponWithPackage(int policyId, FlightAdditionalCouponViewModel couponModel, boolean isAutoBind) {
        if (delegate != null) {
            delegate.bindCouponWithPackage(policyId, couponModel, isAutoBind);
        }
    }

    @Override
    public int calcCouponRefCountByPackage(FlightAdditionalCouponViewModel couponModel) {
        // Without a delegate, no package references any coupon, so the count is 0.
        return delegate != null ? delegate.calcCouponRefCountByPackage(couponModel) : 0;
    }

    @Override
    public boolean isAutoBindCoupon(int productType) {
        // Reports no auto-binding for any product type while the delegate is null.
        return delegate != null && delegate.isAutoBindCoupon(productType);
    }

    @Override
    public boolean isMember() {
        return delegate != null && delegate.isMember();
    }

    @Override
    public void notifyCouponStateChange(FlightAdditionalCouponViewModel couponModel) {
        if (delegate != null) {
            delegate.notifyCouponStateChange(couponModel);
        }
    }

    @Override
    public List<FlightOrderPriceDetailModelVX> addMemberRightsDetail(List<FlightOrderPriceDetailModelVX> detailList, boolean needInvoice) {
        // Unlike addOrderPackageDetail, this returns the delegate's own result, which may be a
        // different list. Without a delegate, the input comes back unchanged.
        return delegate == null ? detailList : delegate.addMemberRightsDetail(detailList, needInvoice);
    }

    @Override
    public void addPayMemberRightsDetail(PayOrderAdditionalDetailInfoModel payDetailInfo, boolean needInvoice) {
        if (delegate != null) {
            delegate.addPayMemberRightsDetail(payDetailInfo, needInvoice);
        }
    }

    /**
     * Both dialog-callback overloads forward unchanged; the delegate decides what the confirm flag
     * and method name mean.
     */
    @Override
    public void onDoubleBtnDialogCallback(boolean isSure) {
        if (delegate != null) {
            delegate.onDoubleBtnDialogCallback(isSure);
        }
    }

    @Override
    public void onDoubleBtnDialogCallback(boolean isConfirm, String method) {
        if (delegate != null) {
            delegate.onDoubleBtnDialogCallback(isConfirm, method);
        }
    }

    /**
     * Dropped without a delegate, so a dialog shown before preLoadXProduct has no effect when
     * dismissed.
     */
    @Override
    public void onSingleBtnDialogCallback() {
        if (delegate != null) {
            delegate.onSingleBtnDialogCallback();
        }
    }
}
