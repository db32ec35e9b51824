/*
 * Connects an international flight order page to its add-on product sources: a native package
 * controller, a React Native free-zone manager and a free-zone order filler. Callers inject the
 * page views, order cache, bridges and managers through setters, then call refreshAll and
 * refreshFreeZone to show and load them. Every later callback null-checks each collaborator, so
 * any of them may be left unset. Passenger changes, sold-out codes, dialog answers and
 * price-detail requests fan out to the managers, while the selection queries scan the cached
 * package list. Amount updates keep four partial sums, and their totals go to the invoice model
 * and the page.
 */
package ctrip.android.flight.xproduct.intl.orderpage.interactive;

import android.widget.FrameLayout;

import ctrip.android.flight.rn.RNFlightNativeMethodInterface;
import ctrip.android.flight.sender.common.model.FlightPackageViewModel;
import ctrip.android.flight.sender.global.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.subbundle.order.interfaces.FlightIntlOrderPageInterface;
import ctrip.android.flight.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.subbundle.xproduct.interfaces.intl.FlightIntlXOrderPageInteractiveInterface;
import ctrip.android.flight.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.util.FlightLogUtil;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.viewmodel.inland.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.viewmodel.inland.model.FlightProductClauseModel;
import ctrip.android.flight.xproduct.intl.orderpage.createorder.FreeZoneOrderFiller;
import ctrip.android.flight.xproduct.intl.orderpage.manager.FlightIntlRNFreeZoneManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.OrderPackageController;
import ctrip.android.flight.xproduct.intl.util.FlightIntlOrderCache;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseOrderPageInteractive implements
                                      FlightIntlXOrderPageInteractiveInterface {
    protected FlightIntlOrderPageInterface orderPage;
    protected FrameLayout topContainer, middleContainer, bottomContainer;
    protected FlightProxyScrollView proxyScrollView;
    protected IntFlightOrderCacheBean orderCache;
    protected H5FlightNativeMethodInterface h5NativeMethod;
    protected RNFlightNativeMethodInterface rnNativeMethod;
    protected FreeZoneOrderFiller orderDataAdapter;
    /**
     * Starts empty so buildPassengerJson works before any cache is set. setOrderCache and
     * notifyPassengerChange replace it by reference, so it is the same list object as the cache's
     * or the caller's, not a copy.
     */
    protected ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    /**
     * Partial sums in the order's amount unit. packageAmount comes from the package controller or
     * setAmounts, adapterAmount and invoiceTitleAmount come from the filler, and invoiceAmount
     * comes from setAmounts. getPackageTotal and getInvoiceTotal add them in pairs.
     */
    protected long packageAmount = 0, adapterAmount = 0, invoiceAmount = 0, invoiceTitleAmount = 0;
    protected FlightIntlRNFreeZoneManager freeZoneManager;
    protected OrderPackageController packageManager;

    public void bindViews(FlightIntlOrderPageInterface orderPage, FrameLayout topContainer, FrameLayout middleContainer, FrameLayout bottomContainer, FlightProxyScrollView proxyScrollView) {
        this.orderPage = orderPage;
        this.topContainer = topContainer;
        this.middleContainer = middleContainer;
        this.bottomContainer = bottomContainer;
        this.proxyScrollView = proxyScrollView;
    }

    /**
     * A null cache is stored as given, but the previous passengerList is kept rather than cleared.
     */
    public void setOrderCache(IntFlightOrderCacheBean orderCache) {
        this.orderCache = orderCache;
        if (this.orderCache != null) {
            this.passengerList = this.orderCache.passengerList;
        }
    }

    public void setNativeMethods(H5FlightNativeMethodInterface h5NativeMethod, RNFlightNativeMethodInterface rnNativeMethod) {
        this.h5NativeMethod = h5NativeMethod;
        this.rnNativeMethod = rnNativeMethod;
    }

    public void setPackageManager(OrderPackageController packageManager) {
        this.packageManager = packageManager;
    }

    public void setFreeZoneManager(FlightIntlRNFreeZoneManager manager) {
        this.freeZoneManager = manager;
    }

    public void setOrderDataAdapter(FreeZoneOrderFiller orderDataAdapter) {
        this.orderDataAdapter = orderDataAdapter;
    }

    public void refreshFreeZone() {
        if (this.freeZoneManager != null) {
            this.freeZoneManager.showFreeZoneFragment(); //加载免费专区(rn)fragment
        }
    }

    /**
     * The package group is shown before its amount is read, so packageAmount reflects what was
     * just built. The filler's message token is handed over before onStartLoading so the free-zone
     * load can use it.
     */
    public void refreshAll() {
        if (this.packageManager != null) {
            this.packageManager.showPackageGroup();
            packageAmount = packageManager.getPackageAmount();
        }

        if (this.freeZoneManager != null) {
            if (orderDataAdapter != null) {
                this.freeZoneManager.setMessageToken(orderDataAdapter.getMessageToken());
            }
            this.freeZoneManager.onStartLoading();
        }
    }

    @Override
    public void notifyPassengerChange(ArrayList<CtripPassengerModel> passList) {
        this.passengerList = passList;
        if (this.packageManager != null) {
            packageManager.refreshPassengers(passList);
        }
        // The free-zone manager is told about the passenger change only when the RN free-zone
        // switch is on. The package controller is refreshed in every case.
        if (FlightIntlXLoadUtil.useRNShowFreeXProduct() && this.freeZoneManager != null) {
            this.freeZoneManager.sendPassengerChange(FlightIntlRNFreeZoneManager.Event.PassengerFinish);// 将航班乘机人数据传递
        }
    }

    @Override
    public void removeSoldOutProduct(String[] soldOutProductList) {
        if (this.orderCache == null || soldOutProductList == null) {
            return;
        }

        ArrayList<FlightPackageViewModel> soldOutPackageList = new ArrayList<>();
        for (String productType : soldOutProductList) {
            for (FlightPackageViewModel packageModel : this.orderCache.flightNativePackageList) {
                if (packageModel.packageType == StringUtil.toInt(productType, -1)) {
                    soldOutPackageList.add(packageModel);
                }
            }
        }

        this.orderCache.flightNativePackageList.removeAll(soldOutPackageList);
        if (packageManager != null) {
            packageManager.removeSoldOutItems(soldOutPackageList);
        }
    }

    @Override
    public void notifyLogInitState(String errMsg) {
        if (FlightIntlXLoadUtil.useRNShowFreeXProduct() && this.freeZoneManager != null) {
            // The base passes null rather than errMsg to the trace call; the insurance subclass
            // shows errMsg itself.
            this.freeZoneManager.sendLogTrace(null); // 将初始化数据环节的logmonitor实时上传
        }
    }

    /**
     * The base handles no detention and returns false; the insurance subclass overrides this.
     */
    @Override
    public boolean notifyInsuranceDetention() {
        return false;
    }

    @Override
    public void onDoubleBtnDialogCallback(boolean isContinue) {
        if (this.freeZoneManager != null) {
            this.freeZoneManager.respondDoubleBtnDialog(isContinue); // 将用户的选择回传到rn
        }
    }

    @Override
    public void onSingleBtnDialogCallback() {
        if (this.freeZoneManager != null) {
            this.freeZoneManager.respondSingleBtnDialog();
        }
    }

    /**
     * Returning false here lets the next step proceed without intervention.
     */
    @Override
    public boolean notifyOnClickNextStep() {
        return false;
    }

    @Override
    public void notifyLeaveCurrentOrderPage(String channel) {

    }

    /**
     * The package controller is asked first, and the filler is asked only while the result is
     * still false.
     */
    @Override
    public boolean isHasBuyCheckInProduct() {
        boolean hasBuyCheckIn = false;
        if (this.packageManager != null) {
            hasBuyCheckIn = packageManager.hasGlobalCheckIn();
        }
        if (this.orderDataAdapter != null && !hasBuyCheckIn) {
            hasBuyCheckIn = orderDataAdapter.hasSelected21Package();
        }
        return hasBuyCheckIn;
    }

    /**
     * Both sources append into the same list, package details first and then the filler's details.
     */
    @Override
    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> priceDetailList) {
        if (this.packageManager != null) {
            this.packageManager.addPackageDetails(priceDetailList);
        }
        if (this.orderDataAdapter != null) {
            this.orderDataAdapter.collectPriceDetails(priceDetailList);
        }
    }

    @Override
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel priceDetailModel) {
        // Same order as addPackageDetail: package controller first, then the filler adds to the
        // same payment model.
        if (this.packageManager != null) {
            this.packageManager.addPaymentDetail(priceDetailModel);
        }
        if (this.orderDataAdapter != null) {
            this.orderDataAdapter.appendPriceDetails(priceDetailModel);
        }
    }

    /**
     * Returns true as soon as any cached package is marked isSelectBuy, and false for a missing
     * cache or list.
     */
    @Override
    public boolean isHasBuyProduct() {
        boolean hasProduct = false;
        if (this.orderCache == null || this.orderCache.flightNativePackageList == null) {
            return false;
        }
        for (FlightPackageViewModel packageModel : this.orderCache.flightNativePackageList) {
            if (packageModel.isSelectBuy) {
                hasProduct = true;
                break;
            }
        }
        return hasProduct;
    }

    /**
     * Needs one package that is both selected and flagged isShowInvoiceTitle; false when no cache
     * or list exists.
     */
    @Override
    public boolean isShowInvoiceTitle() {
        boolean showInvoiceTitle = false;
        if (this.orderCache == null || this.orderCache.flightNativePackageList == null) {
            return false;
        }
        for (FlightPackageViewModel packageModel : this.orderCache.flightNativePackageList) {
            if (packageModel.isSelectBuy && packageModel.isShowInvoiceTitle) {
                showInvoiceTitle = true;
                break;
            }
        }
        return showInvoiceTitle;
    }

    /**
     * Same scan as isShowInvoiceTitle, but keyed on isShowEmail.
     */
    @Override
    public boolean isShowEmail() {
        boolean showEmail = false;
        if (this.orderCache == null || this.orderCache.flightNativePackageList == null) {
            return false;
        }
        for (FlightPackageViewModel packageModel : this.orderCache.flightNativePackageList) {
            if (packageModel.isSelectBuy && packageModel.isShowEmail) {
                showEmail = true;
                break;
            }
        }
        return showEmail;
    }

    /**
     * Adds one dispatch entry per selected package, priced at the adult price. A package that is
     * both a mid-page baggage package and of baggage type is added even when it is not selected.
     */
    @Override
    public void addInvoiceName(ArrayList<FlightDispatchDetailXProductModel> dispatchList) {
        if (dispatchList == null || this.orderCache == null || this.orderCache.flightNativePackageList == null) {
            return;
        }
        for (FlightPackageViewModel packageModel : this.orderCache.flightNativePackageList) {
            if (packageModel.isSelectBuy || (packageModel.isMidPageBaggagePackage && packageModel.isBaggagePackageType)) {
                dispatchList.add(new FlightDispatchDetailXProductModel.FlightInlandDispatchDetailXProductModelBuilder()
                        .setPackageName(packageModel.packageShortName)
                        .setInvoiceName4Intl(packageModel.invoiceName)
                        .setPrice(packageModel.adultPrice.price).create());
            }
        }
    }

    @Override
    public void updateSelectBuy() {
        if (this.packageManager != null) {
            this.packageManager.updateSelectBuy();
        }
    }

    /**
     * The base has no clauses, so it returns a fresh empty list each call.
     */
    @Override
    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        return new ArrayList<>();
    }

    /**
     * Builds one JSON object per passenger for the free-zone and H5 payloads, written at the
     * passenger's own index i so positions match passengerList.
     */
    public JSONArray buildPassengerJson() {
        JSONArray jsonArray = new JSONArray();
        if (this.passengerList != null) {
            int size = this.passengerList.size();
            for (int i = 0; i < size; i++) {
                CtripPassengerModel passenger = this.passengerList.get(i);
                // A null passenger is skipped, so its index is not written by this loop.
                if (passenger == null) {
                    continue;
                }

                String guid = FlightIntlXLoadUtil.getPassengerGUID(this.passengerList, passenger);
                String nameCN = passenger.nameCN;
                String nameEN = passenger.nameEN;
                String lastName = passenger.lastName;
                String firstName = passenger.firstName;
                // Passenger type defaults to 1. With a cache, it is tested against the last
                // segment's departure date: child first (2), then baby (3), otherwise 1.
                int userType = this.orderCache == null ? 1 : FlightPersonUtil.isChildPerson(passenger, this.orderCache.lastSegmentDepartDate) ?
                        2 : FlightPersonUtil.isBabyPerson(passenger, this.orderCache.lastSegmentDepartDate) ?
                        3 : 1;
                // Ticket type maps 1 to 2, 2 to 3 and any other value to 1; for example,
                // flightTicketType 2 is sent as type 3.
                int flightTicketType = passenger.passengerExtendModel.flightTicketType == 1 ? 2 :
                        passenger.passengerExtendModel.flightTicketType == 2 ? 3 : 1;
                String birthday = passenger.birthday;
                JSONObject json = new JSONObject();
                try {
                    json.put("guid", guid);
                    json.put("nameCN", nameCN);
                    json.put("nameEN", nameEN);
                    json.put("lastName", lastName);
                    json.put("firstName", firstName);
                    json.put("type", flightTicketType);
                    json.put("passengerType", userType);
                    json.put("birthday", birthday);
                    jsonArray.put(i, json);
                } catch (JSONException e) {
                    // A failing put is logged, and only that passenger's entry is left out; the
                    // loop continues.
                    FlightLogUtil.logException("FlightIntlXProductProxy", e);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Returns an empty object when no filler is set. If a put throws, the keys already written
     * stay in the result.
     */
    public JSONObject buildOrderJson() {
        JSONObject jsonObject = new JSONObject();
        if (this.orderDataAdapter != null) {
            try {
                jsonObject.put("messageToken", this.orderDataAdapter.getMessageToken());
                jsonObject.put("tripType", this.orderCache.tripType.getValue());
                jsonObject.put("packageList", this.orderDataAdapter.getPackageList());
                jsonObject.put("segmentList", this.orderDataAdapter.getSegmentList());
                jsonObject.put("noteList", this.orderDataAdapter.getNoteList());
                jsonObject.put("freeZoneList", this.orderDataAdapter.getFreeZoneList());
                jsonObject.put("areaSettingList", this.orderDataAdapter.getAreaSettingList());
                jsonObject.put("passengerList", this.buildPassengerJson());
                jsonObject.put("switchRecordFlag", FlightIntlOrderCache.getInstance().getHasPolicy());
            } catch (JSONException e) {
                FlightLogUtil.logException("FlightIntlXProductProxy", e);
            }
        }
        return jsonObject;
    }

    /**
     * Wraps the filler's special-pass object under carShipInfo, or returns an empty object when no
     * filler is set.
     */
    public JSONObject buildCarShipJson() {
        JSONObject jsonObject = new JSONObject();
        if (this.orderDataAdapter != null) {
            try {
                jsonObject.put("carShipInfo", this.orderDataAdapter.getSpecPassObject());
            } catch (JSONException e) {
                FlightLogUtil.logException(this.getClass().getName(), e);
            }
        }
        return jsonObject;
    }

    /**
     * Stores the two controller-side amounts, then recomputes the totals through the overridable
     * getters so subclass additions are included. With packageAmount 100, adapterAmount 30,
     * invoiceAmount 20 and invoiceTitleAmount 5, the page receives 130 and 25. The invoice model
     * is updated before the page is notified.
     */
    public void setAmounts(long packageAmount, long invoiceAmount) {
        this.packageAmount = packageAmount;
        this.invoiceAmount = invoiceAmount;
        long totalPackageAmount = this.getPackageTotal();
        long totalInvoiceAmount = this.getInvoiceTotal();
        if (this.orderCache != null && this.orderCache.dispatchModel != null &&
                this.orderCache.dispatchModel.invoiceInfoViewModel != null) {
            this.orderCache.dispatchModel.invoiceInfoViewModel.needInvoicePkgAmount = totalInvoiceAmount;
        }
        if (this.orderPage != null) {
            this.orderPage.amountChangeOnPackageSwitch(totalPackageAmount, totalInvoiceAmount);
        }
    }

    /**
     * The filler parses the data before its price and invoice sums are read, so both reflect the
     * new JSON. Without a filler, the previous adapter amounts are reused in the totals that are
     * pushed to the invoice model and the page.
     */
    public void updateAmountsFromJson(JSONObject data) {
        if (this.orderDataAdapter != null) {
            this.orderDataAdapter.parseFromJson(data);
            this.adapterAmount = this.orderDataAdapter.getPriceValue();
            this.invoiceTitleAmount = this.orderDataAdapter.sumInvoicePrice(this.orderCache.pkgTypeIdNeedInvoiceTitleList);
        }
        long totalPackageAmount = this.getPackageTotal();
        long totalInvoiceAmount = this.getInvoiceTotal();
        if (this.orderCache != null && this.orderCache.dispatchModel != null &&
                this.orderCache.dispatchModel.invoiceInfoViewModel != null) {
            this.orderCache.dispatchModel.invoiceInfoViewModel.needInvoicePkgAmount = totalInvoiceAmount;
        }
        if (this.orderPage != null) {
            this.orderPage.amountChangeOnPackageSwitch(totalPackageAmount, totalInvoiceAmount);
        }
    }

    /**
     * Clears only the filler's data; the stored amounts are left unchanged.
     */
    public void clearOrderData() {
        if (this.orderDataAdapter != null) {
            this.orderDataAdapter.clearData();
        }
    }

    /**
     * Overridden by subclasses to add their own amounts on top of packageAmount plus
     * adapterAmount.
     */
    protected long getPackageTotal() {
        return this.packageAmount + this.adapterAmount;
    }

    /**
     * Invoice counterpart of getPackageTotal: invoiceAmount plus invoiceTitleAmount, which
     * subclasses can extend.
     */
    protected long getInvoiceTotal() {
        return this.invoiceAmount + this.invoiceTitleAmount;
    }
}
