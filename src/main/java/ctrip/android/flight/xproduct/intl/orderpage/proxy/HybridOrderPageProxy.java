/*
 * Hybrid variant of the order-page proxy that adds an RN insurance section (RNInsuranceManager)
 * and a package data holder (OrderPageDataManager) to the base proxy. Most event methods run the
 * base behaviour first and then forward to the page manager, while the add methods fill orderData
 * before the base call. The boolean queries answer true when either orderData or the base class
 * says so. buildOrderJson assembles the payload for the RN side, and loadOrderData takes the JSON
 * sent back, recomputes the package and invoice totals and pushes them to the fragment.
 */
package ctrip.android.flight.xproduct.intl.orderpage.proxy;

import android.util.Pair;
import android.widget.ScrollView;

import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.util.FlightABTestUtilLocal;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.common.util.FlightInsurancePopUtil;
import ctrip.android.flight.xproduct.intl.orderpage.data.OrderPageDataManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.RNInsuranceManager;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridOrderPageProxy extends OrderPageProxy {

    private RNInsuranceManager pageManager;
    private OrderPageDataManager orderData;

    /**
     * Package and invoice sums from the last loadOrderData, added on top of the base totals by
     * getPkgTotal and getInvoiceTotal; both stay 0 until RN data arrives.
     */
    protected long packageAmount = 0;
    protected long invoiceAmount = 0;

    public void setPageManager(RNInsuranceManager pageManager) {
        this.pageManager = pageManager;
    }

    public void setOrderData(OrderPageDataManager orderData) {
        this.orderData = orderData;
    }

    @Override
    public void refreshFreeZone() {
        super.refreshFreeZone();
        if (pageManager != null) {
            // Starts loading the RN section during the pre-load step, before refreshOrderData
            // supplies the message token.
            pageManager.loadRNFragment();
        }
    }

    @Override
    public void refreshOrderData() {
        super.refreshOrderData();
        if (pageManager != null && orderData != null) {
            // Both calls need orderData as the token source; without it, the RN section is never
            // told that it has loaded.
            pageManager.setMessageToken(orderData.getMessageToken());
            pageManager.onRNLoaded();
        }
    }

    @Override
    public void notifyPassengerChange(ArrayList<CtripPassengerModel> passenger) {
        super.notifyPassengerChange(passenger);
        if (pageManager != null) {
            pageManager.notifyPassengerFinish();
        }
        if (orderData != null) {
            // Stores the inherited passengerList field, read after the base call, rather than the
            // passenger argument.
            orderData.setPassengerList(passengerList);
        }
    }

    @Override
    public void removeSoldOutProduct(String[] arr) {
        super.removeSoldOutProduct(arr);
        if (pageManager != null) {
            pageManager.sendSoldOutProducts(arr);
        }
    }

    @Override
    public void onSingleBtnDialogCallback() {
        super.onSingleBtnDialogCallback();
        if (pageManager != null) {
            // A single-button dialog releases the RN section, while the two-button dialog below
            // passes the retry choice to it instead.
            pageManager.release();
        }
    }

    @Override
    public void onDoubleBtnDialogCallback(boolean is_retry) {
        super.onDoubleBtnDialogCallback(is_retry);
        if (pageManager != null) {
            pageManager.sendDialogResult(is_retry);
        }
    }

    @Override
    public void notifyLogInitState(String state) {
        super.notifyLogInitState(state);
        if (pageManager != null) {
            pageManager.logXTrace(state);
        }
    }

    @Override
    public void notifyLeaveCurrentOrderPage(String url) {
        super.notifyLeaveCurrentOrderPage(url);
    }

    @Override
    public boolean notifyOnClickNextStep() {
        // Returns true only when the page manager exists, the product model asks for insurance
        // detention and FlightInsurancePopUtil.checkInsurancePop(false) agrees; then the next step
        // is sent to RN and the policy switch is updated, and every other path answers false.
        if (orderData == null ) {
            return false;
        }
        FlightIntlH5XProductModel flightIntlH5XProductModel = orderData.getProductModel();
        if (pageManager != null && flightIntlH5XProductModel != null && flightIntlH5XProductModel.isNeedInsuranceDetention) {
            if (FlightInsurancePopUtil.checkInsurancePop(false)) {
                pageManager.sendNextStep();
                FlightOrderCacheManager.getInstance().updatePolicySwitch();
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean notifyInsuranceDetention() {
        if (orderData == null || pageManager == null) {
            return false;
        }
        // Declared final so that the anonymous scroll listener can read the hint later.
        final FlightIntlH5XProductModel flightIntlH5XProductModel = orderData.getProductModel();
        if (flightIntlH5XProductModel != null && flightIntlH5XProductModel.isNeedInsuranceDetention) {
            // 滚动到保险位置后提示并高亮
            pageManager.scrollToInsurance(new FlightProxyScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                    if (Math.abs(pageManager.getScrollOffset()) <= 5) {
                        HybridOrderPageProxy.this.scrollView.setScrollViewListener(null);
                        pageManager.showToast(flightIntlH5XProductModel.insuranceDetentionHint);
                        pageManager.highLightInsurance();
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> priceList) {
        if (orderData != null) {
            // orderData copies the price details before the base class adds its own to the same
            // list.
            orderData.copyPriceDetails(priceList);
        }
        super.addPackageDetail(priceList);
    }

    @Override
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel additionalDetailInfoModel) {
        if (orderData != null) {
            orderData.fillAdditionalDetail(additionalDetailInfoModel);
        }
        super.addPaymentDetail(additionalDetailInfoModel);
    }

    @Override
    public boolean isHasBuyProduct() {
        // The base answer is computed first, but a selected package overrides it; for example, a
        // base result of false with a selected package gives true.
        boolean oldFlag = super.isHasBuyProduct();
        if (orderData != null && orderData.hasSelectedPackage()) {
            return true;
        }
        return oldFlag;
    }

    @Override
    public boolean isOnlyBuyInsurance() {
        // Compares against the base isHasBuyProduct, not the base isOnlyBuyInsurance. It is true
        // only when a package is selected and the base proxy reports nothing bought, so a base
        // result of true makes this false even with a package selected.
        boolean oldFlag = super.isHasBuyProduct();
        if (orderData != null && orderData.hasSelectedPackage() && !oldFlag) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowInvoiceTitle() {
        boolean oldFlag = super.isShowInvoiceTitle();
        if (orderData != null && orderData.hasInvoiceTitleToShow()) {
            return true;
        }
        return oldFlag;
    }

    @Override
    public boolean isShowEmail() {
        boolean oldFlag = super.isShowEmail();
        if (orderData != null && orderData.hasInvoiceEmailToShow()) {
            return true;
        }
        return oldFlag;
    }

    @Override
    public void addInvoiceName(ArrayList<FlightDispatchDetailXProductModel> dispatchModels) {
        if (orderData != null) {
            orderData.collectDispatchDetails(dispatchModels);
        }
        super.addInvoiceName(dispatchModels);
    }

    //================= Order data related interfaces ===================

    public JSONObject buildOrderJson() {
        // Returns an empty object when orderData is missing; on a JSONException, the keys put so
        // far remain and the partial object is returned.
        JSONObject json = new JSONObject();
        if (orderData == null) {
            return json;
        }
        try {
            json.put("messageToken", orderData.getMessageToken());
            json.put("tripType", orderCache.tripType.getValue());
            json.put("packageList", orderData.getPackageListJson());
            json.put("segmentList", orderData.getSegmentListJson());
            json.put("noteList", orderData.getNoteListJson());
            json.put("passengerList", buildPassengerJson());
            json.put("switchRecordFlag", FlightOrderCacheManager.getInstance().isCacheUsable());
            json.put("switchList", FlightOrderCacheManager.getInstance().getSwitchStatesJson());
            //发送abTest数据
            json.put("abInfo",isShowInvoiceTitleXProduct());

        } catch (JSONException jsonException) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), jsonException);
        }
        return json;
    }

    public void loadOrderData(JSONObject orderJson) {
        // Needs both the cache and the fragment, because the invoice list, the dispatch model and
        // the amount callback are reached through them.
        if (orderCache == null || orderFragment == null) {
            return;
        }
        if (orderData != null) {
            orderData.updateFromJson(orderJson);
            // Order: orderData is updated from the JSON first, the package flags are then synced
            // to the native manager, and finally the two amounts are recomputed and folded into
            // the totals. For example, a base package total of 100 with a new packageAmount of 250
            // makes totalPkg 350.
            isShowInvoiceTitleNative();
            packageAmount = orderData.getTotalPriceValue();
            invoiceAmount = orderData.getTotalPriceNeedInvoice(orderCache.pkgTypeIdNeedInvoiceTitleList);
            long totalPkg = getPkgTotal();
            long invoicePkgTotal = getInvoiceTotal();
            if (orderCache.dispatchModel != null && orderCache.dispatchModel.invoiceInfoViewModel != null) {
                // Keeps the dispatch model's invoice amount equal to the invoice total passed to
                // the fragment, when that model exists.
                orderCache.dispatchModel.invoiceInfoViewModel.needInvoicePkgAmount = invoicePkgTotal;
            }
            orderFragment.amountChangeOnPackageSwitch(totalPkg, invoicePkgTotal);

            //cache switch states
            for(Pair<Integer, Boolean> packageFlag: orderData.getSelectedPackageTypes()) {
                // Saves each (package type, selected) pair from orderData into
                // FlightOrderCacheManager.
                FlightOrderCacheManager.getInstance().saveSwitchState(packageFlag.first, packageFlag.second);
            }
        }
        // Runs even when orderData is null, so the travel note is refreshed on every call that
        // passes the first check.
        orderFragment.setTravelNote();
    }

    public void resetOrderData() {
        if (orderData != null) {
            // Resets only orderData; packageAmount and invoiceAmount keep their values until the
            // next loadOrderData.
            orderData.reset();
        }
    }

    @Override
    protected long getPkgTotal() {
        // Adds the RN package sum to the base total; getInvoiceTotal below works the same way with
        // invoiceAmount.
        return super.getPkgTotal() + packageAmount;
    }

    @Override
    protected long getInvoiceTotal() {
        return super.getInvoiceTotal() + invoiceAmount;
    }

    @Override
    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        ArrayList<FlightProductClauseModel> clauseList = new ArrayList<>();
        if (orderData != null) {
            // Clauses come only from orderData, and the base class's version is never consulted.
            clauseList = orderData.getProductClauses();
        }
        return clauseList;
    }

    // 将套餐标记同步给Native的订单页管理
    private void isShowInvoiceTitleNative() {
        // Pushes orderData's package flags into the native package manager's shopping-item states.
        if (orderPageManager != null && orderData != null) {
            orderPageManager.updateShoppingItemStates(orderData.getPackageFlags());
        }
    }

    // 组装abInfo数据
    private JSONObject isShowInvoiceTitleXProduct() {
        // Produces an empty object unless the exposure test is on. In that case abVersion is "B",
        // and abDetail holds two static-data values plus a flag taken from the first package whose
        // packageCategory is 1.
        JSONObject abTestJson = new JSONObject();
        try {
            if (FlightABTestUtilLocal.isIntlInsuranceExposed()) {
                JSONObject abDetailJson = new JSONObject();
                abTestJson.put("abVersion", "B");
                abDetailJson.put("IntlDetailPageInsuranceTipTime", IncrementDBUtil.getTableFlightStaticDataByKey("IntlDetailPageInsuranceTipTime"));
                abDetailJson.put("IntlDetailPageInsuranceTipCount", IncrementDBUtil.getTableFlightStaticDataByKey("IntlDetailPageInsuranceTipCount"));
                JSONArray packageJsonArray = orderData.getPackageListJson();
                if (packageJsonArray != null && packageJsonArray.length() > 0) {
                    for (int i = 0; i < packageJsonArray.length(); i++) {
                        int packageType = (int) FlightJsonParser.getFromJSON(packageJsonArray.getJSONObject(i), "packageCategory", Integer.class);
                        if (packageType == 1) {
                            int packageFlag = (int) FlightJsonParser.getFromJSON(packageJsonArray.getJSONObject(i), "packageFlagMap", Integer.class);
                            // The flag is true when bit 64 of packageFlagMap is set, so 70 & 64 =
                            // 64 gives true and 63 & 64 = 0 gives false. The break keeps only the
                            // first matching package, and the key is absent when no package
                            // matches.
                            abDetailJson.put("flag", (packageFlag & 64) == 64);

                            break;
                        }
                    }
                }
                abTestJson.put("abDetail", abDetailJson);
            }
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
        return abTestJson;
    }

}
