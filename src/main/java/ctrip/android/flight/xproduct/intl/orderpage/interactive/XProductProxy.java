/*
 * Fronts the international order page's extra-product features behind FlightIntlXProxyInterface,
 * using one set of managers and data helpers created with this proxy and never reassigned. The
 * page first stores views, order cache and native bridges through the three set methods.
 * preLoadXProduct then loads the cache's product models into the data helpers, initializes
 * logging, has an XProductAssembler build the delegate and refreshes its free zone. bootUpXProduct
 * refreshes policy in the shared FlightIntlOrderCache and then the whole delegate. The query and
 * event methods forward to the delegate and fall back to false, an empty list or no action while
 * it is null.
 */
package ctrip.android.flight.xproduct.intl.orderpage.interactive;

import android.widget.FrameLayout;

import ctrip.android.flight.rn.RNFlightNativeMethodInterface;
import ctrip.android.flight.sender.global.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.subbundle.order.interfaces.FlightIntlOrderPageInterface;
import ctrip.android.flight.subbundle.xproduct.interfaces.intl.FlightIntlXLogInterface;
import ctrip.android.flight.subbundle.xproduct.interfaces.intl.FlightIntlXProxyInterface;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.viewmodel.inland.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.viewmodel.inland.model.FlightProductClauseModel;
import ctrip.android.flight.xproduct.intl.orderpage.createorder.FreeZoneOrderFiller;
import ctrip.android.flight.xproduct.intl.orderpage.createorder.OrderPageProductHelper;
import ctrip.android.flight.xproduct.intl.orderpage.manager.FlightIntlRNFreeZoneManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.HybridOrderPageManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.IntlInsuranceRnManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.OrderPackageController;
import ctrip.android.flight.xproduct.intl.orderpage.manager.OrderPageLogManager;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.util.FlightIntlOrderCache;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;

public class XProductProxy implements FlightIntlXProxyInterface {
    /**
     * Null until preLoadXProduct runs createDelegate, so calls made earlier get default answers
     * instead of failing.
     */
    private BaseOrderPageInteractive delegate;
    protected FrameLayout topContainer;
    /**
     * Read only by createDelegate, where the assembler stores it as bottomContainer for the RN
     * insurance manager.
     */
    private FrameLayout rnContainer;
    protected FrameLayout bottomContainer;
    protected FrameLayout freeContainer;
    protected IntFlightOrderCacheBean orderCache;
    protected RNFlightNativeMethodInterface rnInterface;
    protected H5FlightNativeMethodInterface h5Interface;
    protected FlightIntlOrderPageInterface pageInterface;
    protected FlightProxyScrollView scrollView;
    /**
     * Managers receive this proxy at construction, before any view or cache is set; they are wired
     * to views and the delegate only inside createDelegate.
     */
    private OrderPageLogManager logManager = new OrderPageLogManager();
    private HybridOrderPageManager h5Manager = new HybridOrderPageManager(this);
    private IntlInsuranceRnManager rnManager = new IntlInsuranceRnManager(this);
    private OrderPackageController nativeManager = new OrderPackageController(this);
    private FlightIntlRNFreeZoneManager freeZoneManager = new FlightIntlRNFreeZoneManager(this);
    private OrderPageProductHelper h5DataManager= new OrderPageProductHelper();
    private FreeZoneOrderFiller freeDataManager = new FreeZoneOrderFiller();


    /**
     * Only stores references, and nothing is bound until preLoadXProduct. Traced through the
     * assembler, interactiveTopContainer ends at the delegate's second view and the package
     * manager, and interactiveBottomContainer at the RN insurance manager.
     * interactiveNativeContainer ends at the delegate's third view and the H5 manager, and
     * h5XProductContainer at the delegate's fourth view and the free-zone manager.
     */
    @Override
    public void setViewArguments(FlightIntlOrderPageInterface pageInterface,
                                 FrameLayout interactiveTopContainer,
                                 FrameLayout interactiveBottomContainer,
                                 FrameLayout interactiveNativeContainer,
                                 FrameLayout h5XProductContainer,
                                 FlightProxyScrollView scrollView) {
        this.pageInterface = pageInterface;
        this.topContainer = interactiveTopContainer;
        this.rnContainer = interactiveBottomContainer;
        this.bottomContainer = interactiveNativeContainer;
        this.freeContainer = h5XProductContainer;
        this.scrollView = scrollView;
    }

    @Override
    public void setDataArguments(IntFlightOrderCacheBean orderCache) {
        this.orderCache = orderCache;
    }

    @Override
    public void setInterfaces(H5FlightNativeMethodInterface h5NativeInterface, RNFlightNativeMethodInterface rnInterface) {
        this.h5Interface = h5NativeInterface;
        this.rnInterface = rnInterface;
    }

    /**
     * The steps run in this order so the data helpers already hold the cache's models when the log
     * manager and assembler receive them, and the delegate exists before preLoadDelegate uses it.
     * Calling this again replaces the delegate and re-binds the same managers.
     */
    @Override
    public void preLoadXProduct() {
        applyOrderModels();
        initLogManager();
        createDelegate();
        preLoadDelegate();
    }

    /**
     * The policy refresh runs even without a delegate, while refreshAll happens only once
     * preLoadXProduct has built one.
     */
    @Override
    public void bootUpXProduct() {
        FlightIntlOrderCache.getInstance().refreshPolicy(orderCache);
        bootUpDelegate();
    }

    /**
     * Without a delegate an empty list comes back rather than null; with one, the delegate's list
     * is returned as is.
     */
    @Override
    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        ArrayList<FlightProductClauseModel> clauseList = new ArrayList<>();
        if (delegate != null) {
            clauseList = delegate.parseSelectProductClause();
        }
        return clauseList;
    }

    private void initLogManager() {
        logManager.init(orderCache, this, h5DataManager, freeDataManager);
    }

    /**
     * Initializes on demand when isInitialized reports false, so logging is reachable before
     * preLoadXProduct. It uses whatever orderCache is stored at that moment, and preLoadXProduct
     * initializes it again unconditionally.
     */
    @Override
    public FlightIntlXLogInterface getLogManager() {
        if (!logManager.isInitialized()) {
            initLogManager();
        }
        return logManager;
    }

    /**
     * A model that is null or of another class fails instanceof and leaves that helper untouched.
     * A matching model is set first and the helper's data is cleared after.
     */
    private void applyOrderModels() {
        if (orderCache != null) {
            if (orderCache.flightIntlH5XProductModel instanceof FlightIntlH5XProductModel) {
                h5DataManager.setProductModel((FlightIntlH5XProductModel) orderCache.flightIntlH5XProductModel);
                h5DataManager.clearProductData();
            }
            if (orderCache.flightIntlFreeXProductModel instanceof FlightIntlFreeXProductModel) {
                freeDataManager.setProduct((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
                freeDataManager.clearData();
            }
        }
    }

    /**
     * From here on, boolean queries answer false and void events are dropped while delegate is
     * null.
     */
    @Override
    public boolean isHasBuyCheckInProduct() {

        if (delegate != null) {
            return delegate.isHasBuyCheckInProduct();
        }

        return false;
    }

    @Override
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel oItem) {

        if (delegate != null) {
            delegate.addPaymentDetail(oItem);
        }
    }

    @Override
    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> packageList) {

        if (delegate != null) {
            delegate.addPackageDetail(packageList);
        }

    }

    @Override
    public void removeSoldOutProduct(String[] soldOutProductCode) {

        if (delegate != null) {
            delegate.removeSoldOutProduct(soldOutProductCode);
        }

    }

    @Override
    public void notifyPassengerChange(ArrayList<CtripPassengerModel> passengerList) {

        if (delegate != null) {
            delegate.notifyPassengerChange(passengerList);
        }

    }

    @Override
    public void updateSelectBuy() {

        if (delegate != null) {
            delegate.updateSelectBuy();
        }

    }

    @Override
    public void notifyLogInitState(String logKey) {

        if (delegate != null) {
            delegate.notifyLogInitState(logKey);
        }

    }

    @Override
    public boolean notifyInsuranceDetention() {

        if (delegate != null) {
            return delegate.notifyInsuranceDetention();
        }

        return false;
    }

    @Override
    public boolean isHasBuyProduct() {

        if (delegate != null) {
            return delegate.isHasBuyProduct();
        }

        return false;
    }

    @Override
    public boolean isShowInvoiceTitle() {
        if (delegate != null) {
            return delegate.isShowInvoiceTitle();
        }
        return false;
    }

    @Override
    public boolean isShowEmail() {
        if (delegate != null) {
            return delegate.isShowEmail();
        }
        return false;
    }

    @Override
    public void addInvoiceName(ArrayList<FlightDispatchDetailXProductModel> list) {

        if (delegate != null) {
            delegate.addInvoiceName(list);
        }

    }

    @Override
    public void onDoubleBtnDialogCallback(boolean isLeftClick) {

        if (delegate != null) {
            delegate.onDoubleBtnDialogCallback(isLeftClick);
        }

    }

    @Override
    public void onSingleBtnDialogCallback() {
        if (delegate != null) {
            delegate.onSingleBtnDialogCallback();
        }
    }

    @Override
    public boolean notifyOnClickNextStep() {
        if (delegate != null) {
            return delegate.notifyOnClickNextStep();
        }
        return false;
    }

    @Override
    public void notifyLeaveCurrentOrderPage(String logPoint) {
        if (delegate != null) {
            delegate.notifyLeaveCurrentOrderPage(logPoint);
        }
    }

    /**
     * A new assembler per call receives the stored state and the long-lived managers. This
     * argument order, combined with the assembler's field mapping, decides which container each
     * manager draws into.
     */
    private void createDelegate() {
        XProductAssembler assembler = new XProductAssembler();
        assembler.setOrderCache(orderCache);
        assembler.setPageViews(pageInterface, topContainer, rnContainer, bottomContainer, freeContainer, scrollView);
        assembler.setNativeMethods(h5Interface, rnInterface);
        assembler.setManagers(h5Manager, rnManager, nativeManager, freeZoneManager);
        assembler.setDataManagers(h5DataManager, freeDataManager);

        delegate = assembler.createDelegate();
    }

    /**
     * Preload refreshes only the free zone, and the full refresh waits for bootUpXProduct.
     */
    private void preLoadDelegate() {
        if (delegate != null) {
            delegate.refreshFreeZone();
        }
    }

    private void bootUpDelegate() {
        if (delegate != null) {
            delegate.refreshAll();
        }
    }
}
