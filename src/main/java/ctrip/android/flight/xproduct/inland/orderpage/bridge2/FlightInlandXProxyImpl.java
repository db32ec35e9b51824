/*
 * Gives the inland order page one front object for its add-on products and hands nearly every call
 * to a page controller built for either React Native or hybrid products. Calls must come in order.
 * setArguments loads the detail bean, view model and fragment and puts the managers and data
 * connectors into one shared argument bundle. preLoadXProduct binds models, clears cached data,
 * binds the logger and creates and initializes the controller, and bootUpXProduct refreshes the
 * cache and page. Each forwarded method acts only while a controller exists and argValid is true,
 * otherwise returning a neutral default.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import android.support.annotation.NonNull;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXProxyInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.InlandOrderProductHelper;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.MemberRightsHelper;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.RnProductHelper;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandHybridManager;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandRnXManager;
import ctrip.android.flight.xproduct.inland.orderpage.manager.InlandOrderPageLogger;
import ctrip.android.flight.xproduct.inland.orderpage.manager.MemberPageRnBridge;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandRnXProductModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FlightInlandXProxyImpl implements FlightInlandXProxyInterface {
  /**
   * Shared bundle that is handed to the logger and the controller factory; it holds both the
   * caller's arguments and this object's own managers and connectors.
   */
  private FlightXArgumentBundle argumentBundle = new FlightXArgumentBundle();

  /**
   * Page controller chosen in initDelegate; it stays null until preLoadXProduct runs, which is why
   * every forwarding method checks it first.
   */
  private BaseOrderPageInteractive delegate;

  public void setArguments(FlightXArgumentBundle args) {
    // The listener is installed before the lookups below, so any key the bundle reports as null,
    // including those three, turns argValid off. No shown code turns it back on, so from then on
    // every forwarding method falls back to its default.
    argumentBundle.setNullArgumentExceptionListener(new FlightXArgumentBundle.NullArgumentExceptionListener() {
      @Override
      public void onGetNullArgument(String key) {
        argValid = false;
        ((InlandOrderPageLogger) getLogManager()).logArgsException(key);
      }
    });
    if (args != null) {
      // Clearing first drops whatever an earlier call stored, so repeated calls replace the
      // arguments rather than merge them.
      argumentBundle.clear();
      argumentBundle.putBundle(args);
      detailBean = (FlightDetailBaseCacheBean) argumentBundle.getArgument("inlandOrderPage/detailBean");
      orderViewModel = (FlightOrderViewModel) argumentBundle.getArgument("inlandOrderPage/orderViewModel");
      orderFragment = (FlightOrderFragment) argumentBundle.getArgument("inlandOrderPage/orderFragment");
    }
    // These entries are added even when args is null, so the proxy, its four managers and its
    // three data connectors are always present in the bundle under these keys.
    argumentBundle.putArgument("proxy", this);
    argumentBundle.putArgument("hybridManager", hybridManager);
    argumentBundle.putArgument("rnManager", rnManager);
    argumentBundle.putArgument("memberManager", memberManager);
    argumentBundle.putArgument("logManager", logManager);

    argumentBundle.putArgument("hybridDataConnector", hybridDataConnector);
    argumentBundle.putArgument("rnDataConnector", rnDataConnector);
    argumentBundle.putArgument("memberRightsDataConnector", memberRightsDataConnector);
  }

  /**
   * Order matters: the connectors must hold the view model's product models and the logger must be
   * bound to the bundle before the controller is built from that bundle, and initPageData runs
   * only on a controller that exists with valid arguments.
   */
  public void preLoadXProduct() {
    bindOrderModels();
    initLogManager();
    initDelegate();
    startDelegate();
  }

  //boot the XProduct
  public void bootUpXProduct() {
    // The shared XProductCache is updated from the detail bean before the controller refreshes the
    // page.
    XProductCache.getInstance().updateFromDetail(detailBean);
    bootDelegate();
  }

  /**
   * With no view model the connectors keep their previous models, but the cached data below is
   * still cleared.
   */
  private void bindOrderModels() {
    if (orderViewModel != null) {
      hybridDataConnector.setProductModel((FlightInlandH5XProductModel) orderViewModel.flightH5XProductModel);
      rnDataConnector.setRnProduct((FlightInlandRnXProductModel) orderViewModel.flightRnXProductModel);
      memberRightsDataConnector.setMemberRightsModel(orderViewModel.flightMemberRightsModel);
    }
    clearCachedData();
  }

  //remove the cached member data when needed
  private void clearCachedData() {
    hybridDataConnector.clearProductState();
    //RN reset product data
    rnDataConnector.resetProductData();
    rnDataConnector.clearTraceCode();//reset the trace code
    // Persisted entries under these domain and key pairs are removed as well, not just the
    // in-memory connector state.
    CTStorage.getInstance().remove("Flight", "INIT_INFO");
    //RN reset member data
    CTStorage.getInstance().remove("domain_rn_flight_member_rights", "13016801");
    memberRightsDataConnector.resetMemberData(detailBean);
    if (orderViewModel != null && orderViewModel.flightOrderCouponInfoModel.selectedCouponList != null && orderViewModel.flightOrderCouponInfoModel.selectedCouponList.size() > 0) {
      // An iterator is used so matching coupons can be removed mid-loop without a
      // ConcurrentModificationException. Example: a list of X coupon A, ordinary coupon B and X
      // coupon C ends as just B, and unbindAllCoupons runs twice.
      Iterator<FlightAdditionalCouponViewModel> ite = orderViewModel.flightOrderCouponInfoModel.selectedCouponList.iterator();
      while (ite.hasNext()) {
        FlightAdditionalCouponViewModel item = ite.next();
        if (item != null && item.isXProductCoupon()) {
          ite.remove();
          hybridDataConnector.unbindAllCoupons();
        }
      }
    }
  }

  /**
   * Each manager receives this proxy at construction; field initializers run before any method is
   * called, so all of them exist by the time setArguments registers them.
   */
  private FlightInlandHybridManager hybridManager = new FlightInlandHybridManager(this);
  private FlightInlandRnXManager rnManager = new FlightInlandRnXManager(this);
  private MemberPageRnBridge memberManager = new MemberPageRnBridge(this);
  private InlandOrderPageLogger logManager = new InlandOrderPageLogger(this);

  /**
   * 数据连接器，内部数据容器，提供常用方法
   */
  private InlandOrderProductHelper hybridDataConnector = new InlandOrderProductHelper();
  private RnProductHelper rnDataConnector = new RnProductHelper();
  private MemberRightsHelper memberRightsDataConnector = new MemberRightsHelper();

  /**
   * Set only from the argument bundle in setArguments, so it stays null until then or when args is
   * null.
   */
  private FlightDetailBaseCacheBean detailBean;
  private FlightOrderViewModel orderViewModel;
  private FlightOrderFragment orderFragment;

  /**
   * Starts true and can only become false, through the null-argument listener.
   */
  private boolean argValid = true;

  private void initLogManager() {
    logManager.bindArguments(argumentBundle);
  }

  private void startDelegate() {
    if (delegate != null && argValid) delegate.initPageData();
  }

  private void initDelegate() {
    InlandPageControllerFactory pageControllerFactory = new InlandPageControllerFactory();
    pageControllerFactory.initManagers(argumentBundle);
    // FlightInlandXLoadUtil.useRnXProduct decides whether the factory builds the React Native or
    // the hybrid controller; initManagers is given the bundle before the controller is created.
    delegate = pageControllerFactory.createPageController(FlightInlandXLoadUtil.useRnXProduct() /*is rn products*/);
  }

  private void bootDelegate() {
    // orderFragment is used without a null check, so setArguments must have supplied a fragment
    // before boot. The total is refreshed even when the controller is missing or the arguments are
    // invalid.
    orderFragment.notifyPassengerFragmentRefreshOrderAmount();//进入页面先刷新一次当前的总价
    if (delegate != null && argValid) delegate.refreshPageData();
  }

  @NonNull
  @Override
  public FlightInlandXLogInterface getLogManager() {
    // Lazy binding lets callers such as the null-argument listener log even before preLoadXProduct
    // has bound the logger.
    if (!logManager.isArgumentsReady()) {
      initLogManager();
    }
    return logManager;
  }

  @Override
  public void notifyPassengerChange() {
    if (delegate != null && argValid) delegate.notifyPassengerChange();
  }

  @Override
  public void removeSoldOutProduct(String[] cabinCodes) {
    if (delegate != null && argValid) delegate.removeSoldOutProduct(cabinCodes);
  }

  @Override
  public void notifyLogInitState(String traceId) {
    if (delegate != null && argValid) delegate.notifyLogInitState(traceId);
  }

  @Override
  public void promiseOnXProductInitFinish(Runnable runnable) {
    if (delegate != null && argValid) delegate.promiseOnXProductInitFinish(runnable);
  }

  @Override
  public void notifyUsedUseCarCouponNum() {
    if (delegate != null && argValid) delegate.notifyUsedUseCarCouponNum();
  }

  @Override
  public void recordCreateOrderXProductInfo() {
    if (delegate != null && argValid) delegate.recordCreateOrderXProductInfo();
  }

  @Override
  public boolean notifyInsuranceDetention() {
    // Boolean queries return false when no valid controller is available; the && short-circuit
    // keeps the delegate from being called.
    return delegate != null && argValid && delegate.notifyInsuranceDetention();
  }

  @Override
  public boolean notifyGotoCreateOrder() {
    return delegate != null && argValid && delegate.notifyGotoCreateOrder();
  }

  @Override
  public void notifyChangeCheckState(int flagKey) {
    if (delegate != null && argValid) delegate.notifyChangeCheckState(flagKey);
  }

  @Override
  public void closeDispatchConflictXProduct() {
    if (delegate != null && argValid) delegate.closeDispatchConflictXProduct();
  }

  @Override
  public String setDispatchConflictXProduct(ArrayList<Integer> selectedPackages, Object dispatchInfo) {
    // Falls back to an empty string.
    return delegate != null && argValid ? delegate.setDispatchConflictXProduct(selectedPackages, dispatchInfo) : "";
  }

  @Override
  public long getPackageAmount() {
    // Amount queries fall back to 0.
    return delegate != null && argValid ? delegate.getPackageAmount() : 0;
  }

  @Override
  public long getNeedInvoicePackageAmount() {
    return delegate != null && argValid ? delegate.getNeedInvoicePackageAmount() : 0;
  }

  @Override
  public ArrayList<FlightOrderPriceDetailModel> addOrderPackageDetail(ArrayList<FlightOrderPriceDetailModel> list, boolean showDetail) {
    // The list passed in is returned either way, and the controller's own return value is ignored,
    // so only changes it makes to this list take effect.
    if (delegate != null && argValid) delegate.addOrderPackageDetail(list, showDetail);
    return list;
  }

  @Override
  public ArrayList<FlightOrderPriceDetailModel> addInsPromotionDetail(ArrayList<FlightOrderPriceDetailModel> list, boolean showDetail) {
    if (delegate != null && argValid) delegate.addInsPromotionDetail(list, showDetail);
    return list;
  }

  @Override
  public void setSubmitViewDesc() {
    if (delegate != null && argValid) delegate.setSubmitViewDesc();
  }

  @Override
  public void addPayPackageDetail(PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel, boolean needInvoice) {
    if (delegate != null && argValid) delegate.addPayPackageDetail(payOrderAdditionalDetailInfoModel, needInvoice);
  }

  @Override
  public void addPayInsPromotionDetail(PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel, boolean needInvoice) {
    if (delegate != null && argValid) delegate.addPayInsPromotionDetail(payOrderAdditionalDetailInfoModel, needInvoice);
  }

  @Override
  public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
    // A new empty list is built on each call, so the fallback is an empty list rather than null.
    ArrayList<FlightProductClauseModel> list = new ArrayList<>();
    return delegate != null && argValid ? delegate.parseSelectProductClause() : list;
  }

  @Override
  public ArrayList<Integer> getSelectedPackageList4Dispatch() {
    ArrayList<Integer> list = new ArrayList<>();
    return delegate != null && argValid ? delegate.getSelectedPackageList4Dispatch() : list;
  }

  @Override
  public ArrayList<Integer> getSelectedPackageList() {
    ArrayList<Integer> list = new ArrayList<>();
    return delegate != null && argValid ? delegate.getSelectedPackageList() : list;
  }

  @Override
  public ArrayList<FlightDispatchDetailXProductModel> getSelectedPackageList4DispatchDetail() {
    ArrayList<FlightDispatchDetailXProductModel> list = new ArrayList<>();
    return delegate != null && argValid ? delegate.getSelectedPackageList4DispatchDetail() : list;
  }

  @Override
  public ArrayList<Integer> getPackageTypeList() {
    ArrayList<Integer> list = new ArrayList<>();
    return delegate != null && argValid ? delegate.getPackageTypeList() : list;
  }

  @Override
  public boolean isHasBuyDelayInsurance() {
    return delegate != null && argValid && delegate.isHasBuyDelayInsurance();
  }

  @Override
  public boolean isHasBuyInlandUseCarCoupon() {
    return delegate != null && argValid && delegate.isHasBuyInlandUseCarCoupon();
  }

  @Override
  public boolean isHasBuyUseCarProduct() {
    return delegate != null && argValid && delegate.isHasBuyUseCarProduct();
  }

  @Override
  public HashMap<Integer, Long> getSelectedPackageAmount() {
    HashMap<Integer, Long> result = new HashMap<>();
    return delegate != null && argValid ? delegate.getSelectedPackageAmount() : result;
  }

  @Override
  public void clearAllBindCoupon() {
    if (delegate != null && argValid) delegate.clearAllBindCoupon();
  }

  @Override
  public void bindCouponWithPackage(int couponPackType, FlightAdditionalCouponViewModel coupon, boolean isAutoBindCoupon) {
    if (delegate != null && argValid) delegate.bindCouponWithPackage(couponPackType, coupon, isAutoBindCoupon);
  }

  @Override
  public int calcCouponRefCountByPackage(FlightAdditionalCouponViewModel otherCoupon) {
    return delegate != null && argValid ? delegate.calcCouponRefCountByPackage(otherCoupon) : 0;
  }

  @Override
  public boolean isAutoBindCoupon(int couponPackType) {
    return delegate != null && argValid && delegate.isAutoBindCoupon(couponPackType);
  }

  @Override
  public boolean isMember() {
    return delegate != null && argValid && delegate.isMember();
  }

  @Override
  public void notifyCouponStateChange(FlightAdditionalCouponViewModel coupon) {
    if (delegate != null && argValid) delegate.notifyCouponStateChange(coupon);
  }

  @Override
  public List<FlightOrderPriceDetailModelVX> addMemberRightsDetail(List<FlightOrderPriceDetailModelVX> list, boolean isShowTaxAmount) {
    // Without a valid controller the caller's list comes back unchanged; otherwise the result is
    // whatever the controller returns.
    return delegate != null && argValid ? delegate.addMemberRightsDetail(list, isShowTaxAmount) : list;
  }

  @Override
  public void addPayMemberRightsDetail(PayOrderAdditionalDetailInfoModel model, boolean isShowTaxAmount) {
    if (delegate != null && argValid) delegate.addPayMemberRightsDetail(model, isShowTaxAmount);
  }

  @Override
  public void onDoubleBtnDialogCallback(boolean success, String callBackData) {
    if (delegate != null && argValid) delegate.onDoubleBtnDialogCallback(success, callBackData);
  }

  @Override
  public void onSingleBtnDialogCallback() {
    if (delegate != null && argValid) delegate.onSingleBtnDialogCallback();
  }

  @Override
  public boolean hasShowBizView() {
    return delegate != null && argValid && delegate.hasShowBizView();
  }

  @Override
  public boolean isRNMemberServiceFinish() {
    // Unlike the other boolean queries, this one reports true when there is no controller or the
    // arguments are invalid.
    return delegate == null || !argValid || delegate.isRNMemberServiceFinish();
  }

}
