/*
 * Facade that the international order page uses to reach its extra-product section. It owns one
 * logger, three section managers and two data holders, hands them with the page's views, cache and
 * bridges to OrderPageProxyFactory, and forwards each page event to the proxy it gets back. The
 * three setters must run before preLoadXProduct, which copies the cache's product models into the
 * data holders, sets up the logger and builds the proxy. bootUpXProduct then registers the cache
 * and loads order data. Until a proxy exists, every forwarding call does nothing, the boolean
 * queries answer false and parseSelectProductClause answers an empty list.
 */
package ctrip.android.flight.xproduct.intl.orderpage.proxy;

import android.widget.FrameLayout;

import ctrip.android.flight.component.hybrid.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXLogInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXProxyInterface;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.intl.orderpage.data.FreeZoneOrderData;
import ctrip.android.flight.xproduct.intl.orderpage.data.OrderPageDataManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.FlightIntlRNFreeZoneManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.IntlOrderPackageManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.OrderPageLogger;
import ctrip.android.flight.xproduct.intl.orderpage.manager.RNInsuranceManager;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;

/**
 * 独立于特定页面的切换工厂的外观封装
 * 内容RN、Native切换
 * OrderPageDataManager/FreeZoneOrderData处理数据
 */
public class FlightIntlXProxyImpl implements FlightIntlXProxyInterface {

    protected FlightIntlOrderFragment orderFragment;
    protected IntFlightOrderCacheBean orderCache;
    /**
     * Set by each createProxy call and null until preLoadXProduct runs, which is why every
     * forwarding method checks it first.
     */
    private OrderPageProxy proxy;

    protected FlightProxyScrollView scrollView;
    protected FrameLayout mainLayout;
    private FrameLayout headerLayout;
    protected FrameLayout detailLayout;

    /**
     * The managers receive this facade when they are constructed, and these same manager and
     * data-holder instances are handed to every proxy the factory builds here.
     */
    private OrderPageLogger logManager = new OrderPageLogger();
    private RNInsuranceManager pageManager = new RNInsuranceManager(this);
    private IntlOrderPackageManager detailManager = new IntlOrderPackageManager(this);
    private FlightIntlRNFreeZoneManager freeZoneManager = new FlightIntlRNFreeZoneManager(this);

    private OrderPageDataManager orderData = new OrderPageDataManager();
    private FreeZoneOrderData freeData = new FreeZoneOrderData();

    protected H5FlightNativeMethodInterface h5Interface;
    protected RNFlightNativeMethodInterface rnInterface;

    public FlightIntlXProxyImpl() {

    }

    /**
     * Only stores references, which reach the proxy in createProxy, so calling this after
     * preLoadXProduct does not change an existing proxy.
     */
    public void setViewArguments(FlightIntlOrderFragment fragment, FrameLayout mainContentLayout, FrameLayout headerContentLayout, FrameLayout detailContentLayout,
                                 FlightProxyScrollView scrollView) {
        this.orderFragment = fragment;
        this.mainLayout = mainContentLayout;
        this.headerLayout = headerContentLayout;
        this.detailLayout = detailContentLayout;
        this.scrollView = scrollView;
    }

    public void setDataArguments(IntFlightOrderCacheBean cache) {
        this.orderCache = cache;
    }

    public void setInterfaces(H5FlightNativeMethodInterface h5Interface, RNFlightNativeMethodInterface rnInterface) {
        this.h5Interface = h5Interface;
        this.rnInterface = rnInterface;
    }

    /**
     * 前置动作
     * 1、刷新productModel、freeZone信息
     * 2、初始化日志管理
     * 3、创建针对目标页面的代理
     * 3.1 刷新代理信息
     */
    public void preLoadXProduct() {
        // Order matters: the data holders must carry the cache's models before the logger takes
        // them and before the factory hands them to the proxy, and prepareProxy needs the proxy to
        // exist.
        updateModels();
        initLogManager();
        createProxy();
        prepareProxy();
    }

    /**
     * 后置动作
     * 1、订单缓存交给缓存管理
     * 2、启动代理
     */
    public void bootUpXProduct() {
        // Expects preLoadXProduct to have run; otherwise bootProxy finds no proxy and only the
        // cache hand-off takes effect.
        FlightOrderCacheManager.getInstance().onOrderCacheLoaded(orderCache);
        bootProxy();
    }

    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        // A fresh empty list is the default when no proxy exists; whatever the proxy returns,
        // including null, is passed through unchanged.
        ArrayList<FlightProductClauseModel> productModel = new ArrayList<>();
        if (proxy != null) {
            productModel = proxy.parseSelectProductClause();
        }
        return productModel;
    }

    private void initLogManager() {
        // Takes the current orderCache, which is still null if setDataArguments has not been
        // called.
        logManager.setup(orderCache, this, orderData, freeData);
    }
    //=================== x product interfaces ===========
    @Override
    public FlightIntlXLogInterface getLogManager() {
        // Sets the logger up lazily when a caller asks for it before preLoadXProduct.
        if (logManager.isSetup() == false) {
            initLogManager();
        }
        return logManager;
    }

    private void updateModels() {
        if (orderCache == null) {
            return;
        }
        // The instanceof test also skips a null field, so a missing model leaves the holder with
        // whatever model it held before, without a reset.
        if (orderCache.flightIntlH5XProductModel instanceof FlightIntlH5XProductModel) {
            orderData.setProductModel((FlightIntlH5XProductModel) orderCache.flightIntlH5XProductModel);
            orderData.reset();
        }
        if (orderCache.flightIntlFreeXProductModel instanceof FlightIntlFreeXProductModel) {
            freeData.setProductModel((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
            freeData.reset();
        }
    }

    private void createProxy() {
        OrderPageProxyFactory factory = new OrderPageProxyFactory();
        factory.setDataArguments(orderCache);
        // Arguments are positional: this facade's headerLayout fills the factory's
        // detailContentLayout slot, and detailLayout fills its freeZoneContentLayout slot.
        factory.setViewArguments(orderFragment, mainLayout, headerLayout, detailLayout, scrollView);
        factory.setInterfaces(h5Interface, rnInterface);
        factory.setManagers(pageManager, detailManager, freeZoneManager);
        factory.setOrderModels(orderData, freeData);

        // The factory chooses between OrderPageProxy and HybridOrderPageProxy and returns it fully
        // bound.
        proxy = factory.createProxy();
    }

    private void prepareProxy() {
        if (proxy != null) {
            proxy.refreshFreeZone();
        }
    }

    private void bootProxy() {
        if (proxy != null) {
            proxy.refreshOrderData();
        }
    }

    public boolean isHasBuyCheckInProduct() {
        // Answers false before a proxy exists; the other boolean queries below use the same
        // default.
        return proxy != null ? proxy.isHasBuyCheckInProduct() : false;
    }

    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel additionalDetailInfoModel) {
        if (proxy != null) {
            proxy.addPaymentDetail(additionalDetailInfoModel);
        }
    }

    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> priceList) {
        if (proxy != null) {
            proxy.addPackageDetail(priceList);
        }
    }

    public void removeSoldOutProduct(String[] retProductKey) {
        if (proxy != null) {
            proxy.removeSoldOutProduct(retProductKey);
        }
    }

    public void notifyPassengerChange(ArrayList<CtripPassengerModel> passenger) {
        if (proxy != null)
            proxy.notifyPassengerChange(passenger);
    }

    public void updateSelectBuy() {
        if (proxy != null) {
            proxy.updateSelectBuy();
        }
    }

    public void notifyLogInitState(String state) {
        if (proxy != null) {
            proxy.notifyLogInitState(state);
        }
    }

    public boolean notifyInsuranceDetention() {
        return proxy != null ? proxy.notifyInsuranceDetention() : false;
    }

    public boolean isHasBuyProduct() {
        return proxy != null ? proxy.isHasBuyProduct() : false;
    }

    public boolean isOnlyBuyInsurance() {
        return proxy != null ? proxy.isOnlyBuyInsurance() : false;
    }

    public boolean isShowInvoiceTitle() {
        return proxy != null ? proxy.isShowInvoiceTitle() : false;
    }

    public boolean isShowEmail() {
        return proxy != null ? proxy.isShowEmail() : false;
    }

    public void addInvoiceName(ArrayList<FlightDispatchDetailXProductModel> invoiceModels) {
        if (proxy != null) {
            proxy.addInvoiceName(invoiceModels);
        }
    }

    public void onDoubleBtnDialogCallback(boolean is_retry) {
        if (proxy != null) {
            proxy.onDoubleBtnDialogCallback(is_retry);
        }
    }

    public void onSingleBtnDialogCallback() {
        if (proxy != null) {
            proxy.onSingleBtnDialogCallback();
        }
    }

    public boolean notifyOnClickNextStep() {
        // False covers both the no-proxy case and a proxy that did not take the step, so callers
        // cannot tell the two apart.
        return proxy != null ? proxy.notifyOnClickNextStep() : false;
    }

    public void notifyLeaveCurrentOrderPage(String url) {
        if (proxy != null) {
            proxy.notifyLeaveCurrentOrderPage(url);
        }
    }

}
