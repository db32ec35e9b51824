/*
 * Builds and wires the order-page proxy. Callers store the cache, views, bridges, managers and
 * data holders through the setters; createProxy then picks the hybrid or native proxy with
 * FlightIntlXLoadUtil.useHybridXProduct(), gives it the shared state and binds each manager to it.
 * Hybrid binding happens only for HybridOrderPageProxy, while native and free-zone binding always
 * happen. Each manager registers its native methods only after its views and callbacks are set.
 * The binding helpers use the managers without null checks, so setManagers must run before
 * createProxy.
 */
package ctrip.android.flight.xproduct.intl.orderpage.proxy;

import android.widget.FrameLayout;

import ctrip.android.flight.component.hybrid.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.intl.orderpage.data.FreeZoneOrderData;
import ctrip.android.flight.xproduct.intl.orderpage.data.OrderPageDataManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.FlightIntlRNFreeZoneManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.IntlOrderPackageManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.RNInsuranceManager;

/**
 * 所有可能变化的Native/RN/H5接口的管理类
 * 一次性绑定view
 */
public class OrderPageProxyFactory {
    protected FlightIntlOrderFragment orderFragment;
    protected IntFlightOrderCacheBean orderCache;

    protected FlightProxyScrollView scrollView;
    protected FrameLayout mainLayout;
    protected FrameLayout detailLayout;
    protected FrameLayout footerLayout;

    protected H5FlightNativeMethodInterface h5Interface;
    protected RNFlightNativeMethodInterface rnInterface;

    private OrderPageDataManager orderData;
    private FreeZoneOrderData freeData;

    private RNInsuranceManager pageManager;
    private IntlOrderPackageManager detailManager;
    private FlightIntlRNFreeZoneManager freeZoneManager;

    public void setViewArguments(FlightIntlOrderFragment fragment, FrameLayout mainContentLayout, FrameLayout detailContentLayout,
                                 FrameLayout freeZoneContentLayout, FlightProxyScrollView scrollView) {
        this.orderFragment = fragment;
        this.mainLayout = mainContentLayout;
        this.detailLayout = detailContentLayout;
        // The free-zone layout is kept as footerLayout; it is the layout both the proxy and the
        // free-zone manager receive.
        this.footerLayout = freeZoneContentLayout;
        this.scrollView = scrollView;
    }

    public void setDataArguments(IntFlightOrderCacheBean cache) {
        this.orderCache = cache;
    }

    public void setInterfaces(H5FlightNativeMethodInterface h5Interface, RNFlightNativeMethodInterface rnInterface) {
        this.h5Interface = h5Interface;
        this.rnInterface = rnInterface;
    }

    public void setManagers(RNInsuranceManager pageManager, IntlOrderPackageManager detailManager, FlightIntlRNFreeZoneManager freeZoneManager) {
        this.pageManager = pageManager;
        this.detailManager = detailManager;
        this.freeZoneManager = freeZoneManager;
    }

    public void setOrderModels(OrderPageDataManager orderManager, FreeZoneOrderData freeZoneManager) {
        this.orderData = orderManager;
        this.freeData = freeZoneManager;
    }

    public OrderPageProxy createProxy() {
        //Switch to Hybrid application for X-Product
        OrderPageProxy proxy = null;
        // Each call creates a new proxy but binds it to the same managers and data holders, which
        // are then pointed at the new proxy.
        if (FlightIntlXLoadUtil.useHybridXProduct()) {
            proxy = new HybridOrderPageProxy();
        } else {
            proxy = new OrderPageProxy();
        }
        proxy.setOrderCache(orderCache);
        // The proxy receives footerLayout here, while the hybrid page manager receives
        // detailLayout in bindHybridProxy.
        proxy.bindViews(orderFragment, mainLayout, footerLayout, scrollView);
        proxy.setNativeBridges(h5Interface, rnInterface);

        if (proxy instanceof HybridOrderPageProxy) {
            bindHybridProxy((HybridOrderPageProxy) proxy);
        }

        // Runs for both proxy types, so a hybrid proxy also gets the native and free-zone
        // managers.
        bindNativeProxy(proxy);
        bindFreeZoneProxy(proxy);

        return proxy;
    }

    //只做参数和方法绑定，不做内容填充
    private void bindHybridProxy(HybridOrderPageProxy proxy) {
        proxy.setOrderData(orderData);
        proxy.setPageManager(pageManager);
        // Views and data are bound before registerNativeMethods, so the methods it registers
        // already have a proxy and an RN bridge to call.
        pageManager.bindViews(orderFragment, detailLayout, scrollView);
        pageManager.bindData(proxy, rnInterface);
        pageManager.registerNativeMethods();
    }

    private void bindNativeProxy(OrderPageProxy proxy) {
        // Same order as the hybrid binding: proxy link first, then views, cache and callbacks,
        // then registration.
        proxy.setOrderPageManager(detailManager);
        detailManager.setViews(orderFragment, mainLayout);
        detailManager.setOrderCacheBean(orderCache);
        detailManager.setNativeMethods(proxy, rnInterface);
        detailManager.registerNativeMethods();
    }

    private void bindFreeZoneProxy(OrderPageProxy proxy) {
        proxy.setFreeZoneManager(freeZoneManager);
        proxy.setOrderDataManager(freeData);
        freeZoneManager.setViews(orderFragment, footerLayout);
        freeZoneManager.setNativeMethods(proxy, rnInterface);
        freeZoneManager.registerNativeMethods();
    }
}
