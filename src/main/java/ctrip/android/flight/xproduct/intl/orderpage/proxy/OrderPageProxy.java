/*
 * Connects the international order fragment to the add-on product machinery: a native package
 * manager, a React Native free-zone manager and the free-zone order data. Setters wire in the
 * fragment's views, the order cache, the bridges and the managers. Later calls forward passenger
 * changes, sold-out removals, price details and dialog results to whichever managers are set.
 * Package queries branch on the cache's isKotlinVer flag, reading either the native package list
 * or the Kotlin x-product model. The class also builds passenger, order and car/ship JSON, and
 * keeps four amounts whose two sums are pushed to the fragment whenever amounts change.
 */
package ctrip.android.flight.xproduct.intl.orderpage.proxy;

import android.widget.FrameLayout;

import ctrip.android.flight.component.hybrid.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXOrderPageInteractiveInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT;
import ctrip.android.flight.xproduct.intl.orderpage.data.FreeZoneOrderData;
import ctrip.android.flight.xproduct.intl.orderpage.manager.FlightIntlRNFreeZoneManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.IntlOrderPackageManager;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most calls skip a manager that is null. Several methods read orderCache without a null check,
 * though, so setOrderCache with a non-null cache must come before isShowInvoiceTitle, isShowEmail,
 * addInvoiceName, buildOrderJson and applyOrderJson.
 */
public class OrderPageProxy implements FlightIntlXOrderPageInteractiveInterface {
    protected FlightIntlOrderFragment orderFragment;
    protected H5FlightNativeMethodInterface h5Bridge;
    protected RNFlightNativeMethodInterface rnBridge;

    protected IntFlightOrderCacheBean orderCache;

    protected IntlOrderPackageManager orderPageManager;
    protected FlightIntlRNFreeZoneManager freeZoneManager;

    protected FrameLayout headerContainer;
    protected FrameLayout footerContainer;
    protected FlightProxyScrollView scrollView;

    protected FreeZoneOrderData orderDataManager;
    protected ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();

    /**
     * The four amounts form two sums: getPkgTotal adds pkgAmount and invoiceAmount, and
     * getInvoiceTotal adds insuranceAmount and invoiceTitleAmount. pkgAmount comes from
     * updateAmounts or refreshOrderData, insuranceAmount from updateAmounts, and the other two
     * from applyOrderJson.
     */
    protected long pkgAmount = 0L;
    protected long invoiceAmount = 0L;
    protected long insuranceAmount = 0L;
    protected long invoiceTitleAmount = 0L;

    public void bindViews(FlightIntlOrderFragment fragment, FrameLayout container, FrameLayout comfirmContainer, FlightProxyScrollView scrollView) {
        this.orderFragment = fragment;
        this.headerContainer = container;
        this.footerContainer = comfirmContainer;
        this.scrollView = scrollView;
    }

    /**
     * The passenger list is taken from the cache by reference and is later replaced by
     * notifyPassengerChange. buildPassengerJson reads whichever list was set last. A null cache
     * leaves the previous list in place.
     */
    public void setOrderCache(IntFlightOrderCacheBean orderCache) {
        this.orderCache = orderCache;
        if (this.orderCache != null) {
            this.passengerList = this.orderCache.passengerList;
        }
    }

    public void setNativeBridges(H5FlightNativeMethodInterface h5Bridge, RNFlightNativeMethodInterface rnBridge) {
        this.h5Bridge = h5Bridge;
        this.rnBridge = rnBridge;
    }

    public void setOrderPageManager(IntlOrderPackageManager pageManager) {
        this.orderPageManager = pageManager;
    }

    public void setFreeZoneManager(FlightIntlRNFreeZoneManager freeZoneManager) {
        this.freeZoneManager = freeZoneManager;
    }

    public void setOrderDataManager(FreeZoneOrderData xProductOrderDataManager) {
        this.orderDataManager = xProductOrderDataManager;
    }

    public void refreshFreeZone() {
        if (this.freeZoneManager != null) {
            this.freeZoneManager.loadFreeZoneFragment();
        }
    }

    /**
     * Loads the native package groups first so that getTotalAmount reflects them. It then gives
     * the free zone the current message token before showing it. The new pkgAmount is stored, but
     * the fragment only hears of it on the next updateAmounts or applyOrderJson.
     */
    public void refreshOrderData() {
        if (this.orderPageManager != null) {
            this.orderPageManager.loadGroup();
            this.pkgAmount = this.orderPageManager.getTotalAmount();
        }
        if (this.freeZoneManager != null) {
            if (this.orderDataManager != null) {
                this.freeZoneManager.setMessageToken(this.orderDataManager.getMessageToken());
            }
            this.freeZoneManager.showFreeZone();
        }
    }

    /**
     * Stores the new list for later JSON building and refreshes the native packages. Only when the
     * RN free-zone switch is on does it signal the free zone that passenger entry has finished.
     */
    public void notifyPassengerChange(ArrayList<CtripPassengerModel> passengers) {
        this.passengerList = passengers;
        if (this.orderPageManager != null) {
            this.orderPageManager.refreshPassengers(passengers);
        }
        if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
            if (this.freeZoneManager != null) {
                this.freeZoneManager.handleEvent(FlightIntlRNFreeZoneManager.Event
                        .PassengerFinish);
            }
        }
    }

    /**
     * Removes packages whose type matches any of the given strings, from the native list or from
     * the Kotlin model depending on isKotlinVer. It then tells the package manager which models
     * were dropped. A null cache or null array does nothing.
     */
    public void removeSoldOutProduct(String[] packageTypes) {
        if (orderCache == null || packageTypes == null) {
            return;
        }
        if (orderCache.isKotlinVer) {
            removeSoldOutXProductPackages(packageTypes);
        } else {
            removeSoldOutNativePackages(packageTypes);
        }
    }

    private void removeSoldOutNativePackages(String[] packageTypes) {
        ArrayList<FlightPackageViewModel> soldOutList = new ArrayList<>();
        // Each string is parsed with a fallback of -1, so a non-numeric entry such as "abc"
        // matches only packages whose type is -1. A type listed twice adds the same model twice,
        // which removeAll handles because it drops every occurrence.
        for (String packageType4Str : packageTypes) {
            for (FlightPackageViewModel packageTypeModel : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCache.flightNativePackageList) {
                int packageType = StringUtil.toInt(packageType4Str, -1);
                if (packageTypeModel.packageType == packageType) {
                    soldOutList.add(packageTypeModel);
                }
            }
        }
        // The cache list is pruned before the manager is notified, so the manager receives the
        // removed models after they are already gone from the cache.
        orderCache.flightNativePackageList.removeAll(soldOutList);

        if (orderPageManager != null) {
            orderPageManager.removeSoldOutPackages(soldOutList);
        }
    }

    private void removeSoldOutXProductPackages(String[] packageTypes) {
        ArrayList<FlightXPackageViewModelKT> soldOutList = new ArrayList<>();
        if (orderCache.flightIntlNativeXProductModelKT instanceof FlightIntlNativeXProductModelKT) {
            FlightIntlNativeXProductModelKT xProductModel = (FlightIntlNativeXProductModelKT)orderCache
                    .flightIntlNativeXProductModelKT;
            ArrayList<FlightXPackageViewModelKT> packageList = xProductModel.getPackageList();
            if (packageList != null && packageList.size() > 0) {
                for (String packageType4Str : packageTypes) {
                    for (FlightXPackageViewModelKT packageTypeModel : packageList) {
                        int packageType = StringUtil.toInt(packageType4Str, -1);
                        if (packageTypeModel.getPackageType() == packageType) {
                            soldOutList.add(packageTypeModel);
                        }
                    }
                }
                packageList.removeAll(soldOutList);
            }
        }
        // The manager is called even when the model is missing or its list is empty; in that case
        // it receives an empty list.
        if (orderPageManager != null) {
            orderPageManager.removeSoldOutKtPackages(soldOutList);
        }
    }

    /**
     * Sends a log trace only when the RN switch is on and a free-zone manager exists. The state
     * argument is not passed on; sendLogTrace receives null.
     */
    public void notifyLogInitState(String state) {
        if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
            if (this.freeZoneManager != null) {
                this.freeZoneManager.sendLogTrace(null);
            }
        }
    }

    /**
     * Does nothing in this class, and back2 is ignored. notifyInsuranceDetention,
     * notifyOnClickNextStep and isOnlyBuyInsurance likewise return a fixed false here.
     */
    public void notifyLeaveCurrentOrderPage(String back2) {}

    public boolean notifyInsuranceDetention() {
        return false;
    }

    /**
     * Dialog outcomes go only to the free zone, so the two dialog callbacks have no effect without
     * a free-zone manager.
     */
    public void onDoubleBtnDialogCallback(boolean isLeave) {
        if (freeZoneManager != null) {
            this.freeZoneManager.sendDialogResult(isLeave);
        }
    }

    public void onSingleBtnDialogCallback() {
        if (freeZoneManager != null) {
            this.freeZoneManager.sendAlertResult();
        }
    }

    public boolean notifyOnClickNextStep() {
        return false;
    }

    public boolean isHasBuyCheckInProduct() {
        boolean hasBuy = false;
        if (this.orderPageManager != null && this.orderPageManager.hasSelectedCheckIn()) {
            hasBuy = true;
        }
        // fall back to the free-zone data only when the native packages have no check-in product
        if (!hasBuy && this.orderDataManager != null && this.orderDataManager.hasSelected21Package()) {
            hasBuy = true;
        }
        return hasBuy;
    }

    /**
     * Returns true at the first package in the active list (native or Kotlin, chosen by
     * isKotlinVer) that is marked select-buy. It returns false for a null cache, a missing model
     * or an empty list.
     */
    public boolean isHasBuyProduct() {
        if (orderCache == null) {
            return false;
        }
        if (orderCache.isKotlinVer) {
            return hasSelectedXProductPackage();
        } else {
            return hasSelectedNativePackage();
        }
    }

    public boolean isOnlyBuyInsurance() {
        return false;
    }

    private boolean hasSelectedNativePackage() {
        if (orderCache.flightNativePackageList != null) {
            for (FlightPackageViewModel packageModel : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCache.flightNativePackageList) {
                if (packageModel.isSelectBuy) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean hasSelectedXProductPackage() {
        if (orderCache.flightIntlNativeXProductModelKT instanceof FlightIntlNativeXProductModelKT) {
            FlightIntlNativeXProductModelKT xProductModel = (FlightIntlNativeXProductModelKT)orderCache
                    .flightIntlNativeXProductModelKT;
            ArrayList<FlightXPackageViewModelKT> packages = xProductModel.getPackageList();
            if (packages != null && packages.size() > 0) {
                for (FlightXPackageViewModelKT packageModel : packages) {
                    if (packageModel.isSelectBuy()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Uses the same dispatch as isHasBuyProduct, but a package counts only if it is both selected
     * and flagged to show an invoice title. orderCache must be non-null because isKotlinVer is
     * read first.
     */
    public boolean isShowInvoiceTitle() {
        if (orderCache.isKotlinVer) {
            return isShowInvoiceTitleXProduct();
        } else {
            return isShowInvoiceTitleNative();
        }
    }

    private boolean isShowInvoiceTitleNative() {
        if (null != orderCache && null != orderCache.flightNativePackageList) {
            for (FlightPackageViewModel packageViewModel : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCache.flightNativePackageList) {
                if (packageViewModel.isSelectBuy && packageViewModel.isShowInvoiceTitle) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean isShowInvoiceTitleXProduct() {
        if (orderCache.flightIntlNativeXProductModelKT instanceof FlightIntlNativeXProductModelKT) {
            FlightIntlNativeXProductModelKT xProductModel = (FlightIntlNativeXProductModelKT)orderCache
                    .flightIntlNativeXProductModelKT;
            ArrayList<FlightXPackageViewModelKT> packages = xProductModel.getPackageList();
            if (packages != null && packages.size() > 0) {
                for (FlightXPackageViewModelKT packageViewModel : packages) {
                    if (packageViewModel.isSelectBuy() && packageViewModel.isShowInvoiceTitle()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Mirrors isShowInvoiceTitle, with the email flag in place of the invoice-title flag and the
     * same non-null cache requirement.
     */
    public boolean isShowEmail() {
        if (orderCache.isKotlinVer) {
            return isShowEmailXProduct();
        } else {
            return isShowEmailNative();
        }
    }

    private boolean isShowEmailNative() {
        if (null != orderCache && null != orderCache.flightNativePackageList) {
            for (FlightPackageViewModel packageViewModel : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCache.flightNativePackageList) {
                if (packageViewModel.isSelectBuy && packageViewModel.isShowEmail) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean isShowEmailXProduct() {
        if (orderCache.flightIntlNativeXProductModelKT instanceof FlightIntlNativeXProductModelKT) {
            FlightIntlNativeXProductModelKT xProductModel = (FlightIntlNativeXProductModelKT)orderCache
                    .flightIntlNativeXProductModelKT;
            ArrayList<FlightXPackageViewModelKT> packages = xProductModel.getPackageList();
            if (packages != null && packages.size() > 0) {
                for (FlightXPackageViewModelKT packageViewModel : packages) {
                    if (packageViewModel.isSelectBuy() && packageViewModel.isShowEmail()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The same default detail list goes to the native package manager and then to the free-zone
     * data; each is skipped when unset.
     */
    @Override
    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> defaultPackageDetails) {
        if (this.orderPageManager != null) {
            this.orderPageManager.addPackageDetails(defaultPackageDetails);
        }
        if (this.orderDataManager != null) {
            this.orderDataManager.copyPriceDetails(defaultPackageDetails);
        }
    }

    /**
     * Hands one payment detail to the native manager and appends it to the free-zone price
     * details, skipping whichever is unset.
     */
    @Override
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel paymentDetail) {
        if (this.orderPageManager != null) {
            this.orderPageManager.addPaymentDetail(paymentDetail);
        }
        if (this.orderDataManager != null) {
            this.orderDataManager.appendPriceDetails(paymentDetail);
        }
    }

    //预定信息要填写发票名称
    public void addInvoiceName(ArrayList<FlightDispatchDetailXProductModel> invoiceNames) {
        // Appends one dispatch row to the caller's list for each selected package, built from its
        // category, short name, invoice name and adult price. The list is never cleared first, so
        // calling twice duplicates the rows. A null list does nothing.
        if (null != invoiceNames) {
            if (orderCache.isKotlinVer) {
                addInvoiceNamesXProduct(invoiceNames);
            } else {
                addInvoiceNamesNative(invoiceNames);
            }
        }
    }

    private void addInvoiceNamesNative(ArrayList<FlightDispatchDetailXProductModel> invoiceNames) {
        if (orderCache != null && orderCache.flightNativePackageList != null) {
            for (FlightPackageViewModel packageModel : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCache.flightNativePackageList) {
                if (packageModel.isSelectBuy) {
                    FlightDispatchDetailXProductModel model = new FlightDispatchDetailXProductModel
                            .FlightInlandDispatchDetailXProductModelBuilder()
                            .setPackageCategory(packageModel.packageBigCategory)
                            .setPackageName(packageModel.packageShortName)
                            .setInvoiceName4Intl(packageModel.invoiceName)
                            .setPrice(packageModel.adultPrice.price)
                            .create();
                    invoiceNames.add(model);
                }
            }
        }
    }

    private void addInvoiceNamesXProduct(ArrayList<FlightDispatchDetailXProductModel> invoiceNames) {
        if (orderCache != null && orderCache.flightIntlNativeXProductModelKT instanceof
                FlightIntlNativeXProductModelKT) {
            FlightIntlNativeXProductModelKT xProductModel = (FlightIntlNativeXProductModelKT)orderCache
                    .flightIntlNativeXProductModelKT;
            ArrayList<FlightXPackageViewModelKT> packages = xProductModel.getPackageList();
            if (packages != null && packages.size() > 0) {
                for (FlightXPackageViewModelKT packageViewModel : packages) {
                    if (packageViewModel.isSelectBuy()) {
                        FlightDispatchDetailXProductModel model = new FlightDispatchDetailXProductModel
                                .FlightInlandDispatchDetailXProductModelBuilder()
                                .setPackageCategory(packageViewModel.getPackageCategory())
                                .setPackageName(packageViewModel.getPackageShortName())
                                .setInvoiceName4Intl(packageViewModel.getInvoiceName())
                                .setPrice(packageViewModel.getAdultPrice().getPrice())
                                .create();
                        invoiceNames.add(model);
                    }
                }
            }
        }
    }

    public void updateSelectBuy() {
        if (this.orderPageManager != null) {
            this.orderPageManager.updateSelectBuy();
        }
    }

    /**
     * Returns a fresh empty list here, so no clauses are reported.
     */
    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        return new ArrayList<>();
    }

    /**
     * Builds one JSON object per non-null passenger with a GUID, names, a ticket-based type and an
     * age-based passengerType. A JSONException for one passenger is logged and that passenger is
     * left out.
     */
    public JSONArray buildPassengerJson() {
        JSONArray passengerArray = new JSONArray();
        if (this.passengerList != null) {
            int count = this.passengerList.size();
            for (int i = 0; i < count; ++i) {
                CtripPassengerModel passenger = this.passengerList.get(i);
                if (passenger != null) {
                    String guid = FlightIntlXLoadUtil.getPassengerGUID(this.passengerList, passenger);
                    String nameCN = passenger.nameCN;
                    String nameEN = passenger.nameEN;
                    String lastName = passenger.lastName;
                    String firstName = passenger.firstName;
                    // passengerType stays 1 unless the person is judged a child (2) or a baby (3)
                    // at the last segment's departure date. The child test wins if both would
                    // hold, and without a cache it stays 1.
                    int passengerType = 1;
                    if (null != this.orderCache) {
                        if (FlightPersonUtil.isChildPerson(passenger, this.orderCache.lastSegmentDepartDate)) {
                            passengerType = 2;
                        } else if (FlightPersonUtil.isBabyPerson(passenger, this.orderCache.lastSegmentDepartDate)) {
                            passengerType = 3;
                        }
                    }
                    // type maps flightTicketType 1 to 2 and 2 to 3. Any other value, including 0,
                    // gives 1.
                    int personType = 1;
                    if (passenger.passengerExtendModel.flightTicketType == 1) {
                        personType = 2;
                    } else if (passenger.passengerExtendModel.flightTicketType == 2) {
                        personType = 3;
                    }
                    String birthDay = passenger.birthday;
                    JSONObject passengerJson = new JSONObject();
                    try {
                        passengerJson.put("guid", guid);
                        passengerJson.put("nameCN", nameCN);
                        passengerJson.put("nameEN", nameEN);
                        passengerJson.put("lastName", lastName);
                        passengerJson.put("firstName", firstName);
                        passengerJson.put("type", personType);
                        passengerJson.put("passengerType", passengerType);
                        passengerJson.put("birthday", birthDay);
                        // Each entry goes at the passenger's own index. A skipped null passenger
                        // at index 1 therefore leaves that slot null, because org.json pads, and
                        // later passengers keep their positions.
                        passengerArray.put(i, passengerJson);
                    } catch (JSONException e) {
                        FlightExceptionLogUtil.logException("FlightIntlXProductProxy", e);
                    }
                }
            }
        }
        return passengerArray;
    }

    /**
     * Returns an empty object when no order data manager is set. Otherwise it fills in the message
     * token, trip type, the data manager's lists, the passenger JSON and whether the order cache
     * manager's cache is usable. A JSONException stops filling at that key and returns the keys
     * already added.
     */
    public JSONObject buildOrderJson() {
        JSONObject json = new JSONObject();
        if (this.orderDataManager != null) {
            try {
                json.put("messageToken", this.orderDataManager.getMessageToken());
                json.put("tripType", this.orderCache.tripType.getValue());
                json.put("packageList", this.orderDataManager.getPackageList());
                json.put("segmentList", this.orderDataManager.getSegmentList());
                json.put("noteList", this.orderDataManager.getNoteList());
                json.put("freeZoneList", this.orderDataManager.getFreeZoneList());
                json.put("areaSettingList", this.orderDataManager.getAreaSettingList());
                json.put("passengerList", this.buildPassengerJson());
                json.put("switchRecordFlag", FlightOrderCacheManager.getInstance().isCacheUsable());
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException("FlightIntlXProductProxy", e);
            }
        }
        return json;
    }

    /**
     * Wraps the data manager's car/ship object under "carShipInfo". Without a manager it returns
     * an empty object.
     */
    public JSONObject buildCarShipJson() {
        JSONObject json = new JSONObject();
        if (this.orderDataManager != null) {
            try {
                json.put("carShipInfo", this.orderDataManager.getSpecPassObject());
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            }
        }
        return json;
    }

    /**
     * Worked example: with invoiceAmount 20 and invoiceTitleAmount 5, updateAmounts(30, 10) gives
     * amount 30+20=50 and t 10+5=15. t is written to the cache's invoice view model when that
     * chain exists, and both values go to the fragment.
     */
    public void updateAmounts(long pkgAmount, long insuranceAmount) {
        this.pkgAmount = pkgAmount;
        this.insuranceAmount = insuranceAmount;
        long amount = this.getPkgTotal();
        long t = this.getInvoiceTotal();
        if (this.orderCache != null && this.orderCache.dispatchModel != null && this.orderCache
                .dispatchModel.invoiceInfoViewModel != null) {
            this.orderCache.dispatchModel.invoiceInfoViewModel.needInvoicePkgAmount = t;
        }
        if (this.orderFragment != null) {
            this.orderFragment.amountChangeOnPackageSwitch(amount, t);
        }
    }

    /**
     * Parses the free zone's selection into the data manager, then recomputes the two amounts it
     * owns. invoiceAmount comes from the price value, and invoiceTitleAmount is the price sum for
     * the package types in the cache's invoice-title list. pkgAmount and insuranceAmount keep
     * their last values, and the totals are pushed just as updateAmounts does.
     */
    public void applyOrderJson(JSONObject package4Apply) {
        if (this.orderDataManager != null) {
            this.orderDataManager.parseOrderJson(package4Apply);
            this.invoiceAmount = this.orderDataManager.getPriceValue();
            this.invoiceTitleAmount = this.orderDataManager.sumInvoicePrice(this.orderCache
                    .pkgTypeIdNeedInvoiceTitleList);
        }

        long amount = this.getPkgTotal();
        long t = this.getInvoiceTotal();
        if (this.orderCache != null && this.orderCache.dispatchModel != null && this.orderCache
                .dispatchModel.invoiceInfoViewModel != null) {
            this.orderCache.dispatchModel.invoiceInfoViewModel.needInvoicePkgAmount = t;
        }
        if (this.orderFragment != null) {
            this.orderFragment.amountChangeOnPackageSwitch(amount, t);
        }
    }

    /**
     * Only the data manager is cleared. The four stored amounts keep their values until the next
     * updateAmounts or applyOrderJson.
     */
    public void reset() {
        if (this.orderDataManager != null) {
            this.orderDataManager.reset();
        }
    }

    protected long getPkgTotal() {
        return this.pkgAmount + this.invoiceAmount;
    }

    protected long getInvoiceTotal() {
        return this.insuranceAmount + this.invoiceTitleAmount;
    }
}
