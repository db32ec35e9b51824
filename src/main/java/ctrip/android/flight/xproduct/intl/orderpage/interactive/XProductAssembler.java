/*
 * Builds the order-page interactive delegate and wires it to the views, order cache, native-method
 * bridges and managers supplied through the setters. Every setter has to run before
 * createDelegate. createDelegate picks InsuranceOrderPageInteractive or BaseOrderPageInteractive
 * based on FlightIntlXLoadUtil.useHybridXProduct() and pushes the stored state into it. It then
 * binds each manager to its container, to the delegate as data source and to a native bridge, and
 * only after that lets the manager register its native methods. The RN insurance and H5 managers
 * are wired only for the hybrid delegate; the package and free-zone managers are wired for both.
 */
package ctrip.android.flight.xproduct.intl.orderpage.interactive;

import android.widget.FrameLayout;

import ctrip.android.flight.rn.RNFlightNativeMethodInterface;
import ctrip.android.flight.sender.global.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.subbundle.order.interfaces.FlightIntlOrderPageInterface;
import ctrip.android.flight.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.xproduct.intl.orderpage.createorder.FreeZoneOrderFiller;
import ctrip.android.flight.xproduct.intl.orderpage.createorder.OrderPageProductHelper;
import ctrip.android.flight.xproduct.intl.orderpage.manager.FlightIntlRNFreeZoneManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.HybridOrderPageManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.IntlInsuranceRnManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.OrderPackageController;

public class XProductAssembler {
    protected FlightIntlOrderPageInterface pageInterface;
    protected IntFlightOrderCacheBean orderCache;
    protected FrameLayout topContainer;
    protected FrameLayout bottomContainer;
    protected FrameLayout freeContainer;
    protected FrameLayout h5Container;
    protected RNFlightNativeMethodInterface rnInterface;
    protected H5FlightNativeMethodInterface h5Interface;
    protected FlightProxyScrollView scrollView;
    /**
     * rnManager, h5Manager and h5DataManager are used only on the hybrid path, while nativeManager
     * and freeZoneManager are dereferenced on every createDelegate call.
     */
    private HybridOrderPageManager h5Manager;
    private IntlInsuranceRnManager rnManager;
    private OrderPackageController nativeManager;
    private FlightIntlRNFreeZoneManager freeZoneManager;
    private OrderPageProductHelper h5DataManager;
    private FreeZoneOrderFiller freeDataManager;

    /**
     * Containers are stored crosswise, not by parameter name. xProductTopContainer becomes
     * h5Container, which is the delegate's second view and the package manager's view.
     * xProductRnContainer becomes bottomContainer, used by the RN insurance manager.
     * xProductH5Container becomes freeContainer, the delegate's third view and the H5 manager's
     * view. xInsuranceBottomContainer becomes topContainer, the delegate's fourth view and the
     * free-zone manager's view.
     */
    public void setPageViews(FlightIntlOrderPageInterface pageInterface,
                             FrameLayout xProductTopContainer,
                             FrameLayout xProductRnContainer,
                             FrameLayout xProductH5Container,
                             FrameLayout xInsuranceBottomContainer,
                             FlightProxyScrollView rootScrollView) {
        this.pageInterface = pageInterface;
        this.topContainer = xInsuranceBottomContainer;
        this.bottomContainer = xProductRnContainer;
        this.freeContainer = xProductH5Container;
        this.h5Container = xProductTopContainer;
        this.scrollView = rootScrollView;
    }

    public void setOrderCache(IntFlightOrderCacheBean orderCache) {
        this.orderCache = orderCache;
    }

    public void setNativeMethods(
            H5FlightNativeMethodInterface h5NativeMethod,
            RNFlightNativeMethodInterface rnMethod) {
        this.h5Interface = h5NativeMethod;
        this.rnInterface = rnMethod;
    }

    /**
     * Required before createDelegate, which dereferences these managers without null checks, so an
     * unset manager on the path taken ends in a NullPointerException.
     */
    public void setManagers(HybridOrderPageManager h5Manager,
                            IntlInsuranceRnManager rnManager,
                            OrderPackageController pkgManager,
                            FlightIntlRNFreeZoneManager freeZoneManager) {
        this.h5Manager = h5Manager;
        this.rnManager = rnManager;
        this.nativeManager = pkgManager;
        this.freeZoneManager = freeZoneManager;
    }

    public void setDataManagers(
            OrderPageProductHelper h5OrderDataAdapter,
            FreeZoneOrderFiller FreeZoneDataAdapter) {
        this.h5DataManager = h5OrderDataAdapter;
        this.freeDataManager = FreeZoneDataAdapter;
    }

    /**
     * Each call builds a fresh delegate but re-binds the same manager instances, which then
     * register their native methods again.
     */
    public BaseOrderPageInteractive createDelegate() {
        BaseOrderPageInteractive delegate;
        if (FlightIntlXLoadUtil.useHybridXProduct()) {
            delegate = new InsuranceOrderPageInteractive();
        } else {
            delegate = new BaseOrderPageInteractive();
        }

        // The delegate gets its cache, views and bridges before any manager receives it as its
        // data source.
        delegate.setOrderCache(orderCache);
        delegate.bindViews(pageInterface, h5Container, freeContainer, topContainer, scrollView);
        delegate.setNativeMethods(h5Interface, rnInterface);

        if (delegate instanceof InsuranceOrderPageInteractive) {
            setupInsuranceInteractive((InsuranceOrderPageInteractive) delegate);
        }

        setupPackageInteractive(delegate);
        setupFreeZoneInteractive(delegate);

        return delegate;
    }

    /**
     * The RN manager draws into bottomContainer and the H5 manager into freeContainer. Each is
     * bound to its views, then to the delegate and its own bridge (rnInterface or h5Interface),
     * and registers native methods last.
     */
    private void setupInsuranceInteractive(InsuranceOrderPageInteractive delegate) {
        delegate.setH5OrderDataAdapter(h5DataManager);
        delegate.setRnInsuranceManager(rnManager);
        rnManager.bindViews(pageInterface, bottomContainer, scrollView);
        rnManager.initDependencies(delegate, rnInterface);
        rnManager.registerNativeMethods();
        delegate.setH5Manager(h5Manager);
        h5Manager.bindViews(pageInterface, freeContainer, scrollView);
        h5Manager.setDataAndNativeInterface(delegate, h5Interface);
        h5Manager.registerNativeMethods();
    }

    /**
     * The package manager uses h5Container and the RN bridge, and its order cache is set before
     * bindNative and registration.
     */
    private void setupPackageInteractive(BaseOrderPageInteractive delegate) {
        delegate.setPackageManager(nativeManager);
        nativeManager.bindView(pageInterface, h5Container);
        nativeManager.setOrderCache(orderCache);
        nativeManager.bindNative(delegate, rnInterface);
        nativeManager.registerNativeMethods();
    }

    /**
     * The free-zone manager draws into topContainer and uses the RN bridge, and the delegate also
     * receives freeDataManager as its order data adapter.
     */
    private void setupFreeZoneInteractive(BaseOrderPageInteractive delegate) {
        delegate.setFreeZoneManager(freeZoneManager);
        delegate.setOrderDataAdapter(freeDataManager);
        freeZoneManager.bindViews(pageInterface, topContainer);
        freeZoneManager.bindDataSourceAndInterface(delegate, rnInterface);
        freeZoneManager.registerNativeMethods();
    }
}
