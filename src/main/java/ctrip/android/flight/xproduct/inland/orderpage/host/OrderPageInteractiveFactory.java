/*
 * Builds the order-page interaction object after collecting its dependencies through the bind and
 * set methods. createPage chooses the plain base page or the extra-product page and passes the
 * stored references to it. For the extra-product page it also wires the hybrid manager and the two
 * data managers into both that page and the hybrid manager, then starts the hybrid manager. All
 * bind and set calls must come before createPage, because the fields are read only at creation
 * time.
 */
package ctrip.android.flight.xproduct.inland.orderpage.host;

import android.widget.FrameLayout;

import ctrip.android.flight.rn.RNFlightNativeMethodInterface;
import ctrip.android.flight.sender.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.sender.inland.model.FlightOrderViewModel;
import ctrip.android.flight.subbundle.order.interfaces.FlightInlandOrderPageInterface;
import ctrip.android.flight.subbundle.xproduct.interfaces.inland.FlightInlandXProxyInterface;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.xproduct.inland.orderpage.data.MemberRightsManager;
import ctrip.android.flight.xproduct.inland.orderpage.data.ProductJsonHelper;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandHybridManager;

public class OrderPageInteractiveFactory {
    protected FlightDetailBaseCacheBean cacheBean;
    protected FlightOrderViewModel orderViewModel;

    protected FlightInlandOrderPageInterface pageInterface;
    protected FrameLayout topContainer;
    protected FrameLayout bottomContainer;
    protected FlightProxyScrollView scrollView;

    protected FlightInlandXProductProxy callback;
    protected RNFlightNativeMethodInterface rnMethodInterface;
    protected H5FlightNativeMethodInterface h5MethodInterface;
    protected FlightInlandXProxyInterface.FlightPackageDynamicItemClick dynamicItemClick;

    /**
     * Used only in extra-product mode; the plain page never receives these managers.
     */
    private FlightInlandHybridManager hybridManager;
    private ProductJsonHelper packageManager;
    private MemberRightsManager memberManager;

    public void bindCacheData(FlightDetailBaseCacheBean bean,
                              FlightOrderViewModel orderViewModel) {
        this.cacheBean = bean;
        this.orderViewModel = orderViewModel;
    }

    public void bindViews(FlightInlandOrderPageInterface pageInterface, FrameLayout topContainer,
                          FrameLayout bottomContainer, FlightProxyScrollView scrollView) {
        this.pageInterface = pageInterface;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.scrollView = scrollView;
    }

    public void bindCallbacks(FlightInlandXProductProxy callback,
                              RNFlightNativeMethodInterface rnMethodInterface,
                              H5FlightNativeMethodInterface h5MethodInterface,
                              FlightInlandXProxyInterface.FlightPackageDynamicItemClick dynamicItemClick) {
        this.callback = callback;
        this.rnMethodInterface = rnMethodInterface;
        this.h5MethodInterface = h5MethodInterface;
        this.dynamicItemClick = dynamicItemClick;
    }

    public void setHybridManager(FlightInlandHybridManager manager) {
        this.hybridManager = manager;
    }

    public void setManagers(ProductJsonHelper packageManager,
                            MemberRightsManager memberManager) {
        this.packageManager = packageManager;
        this.memberManager = memberManager;
    }

    /**
     * Example: createPage(false) returns a page whose hooks do nothing, and createPage(true)
     * returns a page that delegates to the managers. In both cases the page receives whatever
     * values are stored, and fields never bound stay null.
     */
    public OrderPageInteractiveBase createPage(boolean isXProductMode) {
        OrderPageInteractiveBase newPage;
        if (isXProductMode) {
            newPage = new OrderPageInteractiveXProduct();
        } else {
            newPage = new OrderPageInteractiveBase();
        }

        // The @NonNull annotations on the page's bind methods are not enforced here, so any
        // unbound field reaches the page as null.
        newPage.bindCacheData(cacheBean, orderViewModel);
        newPage.bindViews(pageInterface, topContainer, bottomContainer, scrollView);
        newPage.bindCallbacks(callback, rnMethodInterface, h5MethodInterface, dynamicItemClick);

        if(newPage instanceof OrderPageInteractiveXProduct) {
            bindHybridManager((OrderPageInteractiveXProduct) newPage);
        }
        return newPage;
    }

    /**
     * Requires hybridManager to be set; a null value throws NullPointerException at setCacheData.
     * The page and the hybrid manager receive the same packageManager and memberManager instances,
     * so selection or price state changed through one is seen by the other.
     */
    private void bindHybridManager(OrderPageInteractiveXProduct page) {
        page.setHybridManager(hybridManager);
        page.setPackageManager(packageManager);
        page.setMemberManager(memberManager);

        hybridManager.setCacheData(cacheBean, orderViewModel);
        hybridManager.setViews(pageInterface, topContainer, bottomContainer, scrollView);
        hybridManager.setCallbacks(rnMethodInterface, h5MethodInterface, dynamicItemClick);
        hybridManager.setManagers(packageManager, memberManager);

        // init runs only after all four setters, so it sees the complete data. Calling
        // createPage(true) again hands the same hybrid manager to the new page and runs init on it
        // once more.
        hybridManager.init();
    }

}
