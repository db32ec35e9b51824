/*
 * Extends the base order-page mediator with an insurance product, shown through either a React
 * Native manager or an H5 hybrid manager, plus an H5 product helper that holds insurance package
 * data and prices. refreshAll picks the active manager and stores it in insuranceManager, so
 * manager calls are skipped until refreshAll has run. Most overrides run the base behaviour and
 * then forward to the active manager or helper, or merge the helper's answer with the base's.
 * Insurance amounts join the base totals through the overridden total getters. The next-step and
 * scroll hooks drive an insurance detention prompt.
 */
package ctrip.android.flight.xproduct.intl.orderpage.interactive;

import android.util.Pair;
import android.widget.ScrollView;

import ctrip.android.flight.bootstrap.IncrementDBUtil;
import ctrip.android.flight.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.util.FlightCommUtil;
import ctrip.android.flight.util.FlightLogUtil;
import ctrip.android.flight.view.common.util.FlightABTestUtilLocal;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.viewmodel.inland.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.viewmodel.inland.model.FlightProductClauseModel;
import ctrip.android.flight.xproduct.common.util.FlightInsurancePopController;
import ctrip.android.flight.xproduct.intl.orderpage.createorder.OrderPageProductHelper;
import ctrip.android.flight.xproduct.intl.orderpage.interfaces.FlightIntlInsuranceManagerInterface;
import ctrip.android.flight.xproduct.intl.orderpage.manager.HybridOrderPageManager;
import ctrip.android.flight.xproduct.intl.orderpage.manager.IntlInsuranceRnManager;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.util.FlightIntlOrderCache;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceOrderPageInteractive extends BaseOrderPageInteractive {
    private IntlInsuranceRnManager rnInsuranceManager;
    /**
     * The active manager: the RN or H5 manager chosen in refreshAll, or null before that or when
     * the chosen one is unset.
     */
    private FlightIntlInsuranceManagerInterface insuranceManager;
    private OrderPageProductHelper h5OrderDataAdapter;
    /**
     * Set from the helper in updateH5Amounts and added to the base totals by getPackageTotal and
     * getInvoiceTotal.
     */
    protected long insuranceAmount = 0, insuranceInvoiceAmount = 0;
    private HybridOrderPageManager h5InsuranceManager;

    public void setRnInsuranceManager(IntlInsuranceRnManager manager) {
        this.rnInsuranceManager = manager;
    }

    public void setH5InsuranceManager(HybridOrderPageManager manager) {
        this.h5InsuranceManager = manager;
    }

    public void setH5OrderDataAdapter(OrderPageProductHelper h5OrderDataAdapter) {
        this.h5OrderDataAdapter = h5OrderDataAdapter;
    }

    /**
     * Both the RN and H5 insurance views are created if their managers are set, whichever one
     * refreshAll later makes active.
     */
    @Override
    public void refreshFreeZone() {
        super.refreshFreeZone();
        if (this.rnInsuranceManager != null) {
            this.rnInsuranceManager.showInsuranceRn();
        }
        if (h5InsuranceManager != null) {
            h5InsuranceManager.createH5Fragment();
        }
    }

    /**
     * The choice follows useRNShowInsurance only. If the chosen manager is unset, insuranceManager
     * becomes null even when the other manager exists. The message token is shown before initView,
     * and only when the helper is present.
     */
    @Override
    public void refreshAll() {
        super.refreshAll();
        if (FlightIntlXLoadUtil.useRNShowInsurance()) {
            this.insuranceManager = this.rnInsuranceManager;
        } else {
            this.insuranceManager = this.h5InsuranceManager;
        }

        if (this.insuranceManager != null && h5OrderDataAdapter != null) {
            this.insuranceManager.showMessage(h5OrderDataAdapter.getMessageToken());
            this.insuranceManager.initView();
        }
    }

    @Override
    public void notifyPassengerChange(ArrayList<CtripPassengerModel> passList) {
        // After the base call, passengerList is passList, and that list is what the helper
        // receives.
        super.notifyPassengerChange(passList);
        if (this.insuranceManager != null) {
            this.insuranceManager.refresh();
        }
        if (h5OrderDataAdapter != null) {
            h5OrderDataAdapter.setPassengerList(this.passengerList);
        }
    }

    @Override
    public void removeSoldOutProduct(String[] soldOutProductList) {
        // Sold-out codes are removed from the native packages by the base, then from the active
        // insurance manager.
        super.removeSoldOutProduct(soldOutProductList);
        if (this.insuranceManager != null) {
            this.insuranceManager.removeProducts(soldOutProductList);
        }
    }

    @Override
    public void onSingleBtnDialogCallback() {
        super.onSingleBtnDialogCallback();
        if (this.insuranceManager != null) {
            this.insuranceManager.clear();
        }
    }

    @Override
    public void onDoubleBtnDialogCallback(boolean isContinue) {
        super.onDoubleBtnDialogCallback(isContinue);
        if (this.insuranceManager != null) {
            this.insuranceManager.setSubmitEnabled(isContinue);
        }
    }

    @Override
    public void notifyLogInitState(String errMsg) {
        super.notifyLogInitState(errMsg);
        if (this.insuranceManager != null) {
            this.insuranceManager.showError(errMsg);
        }
    }

    @Override
    public void notifyLeaveCurrentOrderPage(String channel) {
        // Adds nothing beyond the base, which does nothing.
        super.notifyLeaveCurrentOrderPage(channel);
    }

    /**
     * Returns true when the insurance prompt is released, which requires the helper, the active
     * manager and a product model with isNeedInsuranceDetention. With the insurance exposure test
     * on, it releases only if checkSamePolicy(false) is false and checkTimeCountLimit(false) is
     * true; with it off, it always releases. A release also marks the policy state selected in the
     * global cache. The base result is not used.
     */
    @Override
    public boolean notifyOnClickNextStep() {
        super.notifyOnClickNextStep();
        if (h5OrderDataAdapter != null) {
            FlightIntlH5XProductModel productModel = h5OrderDataAdapter.getProductModel();
            boolean isDismiss = false;
            if (this.insuranceManager != null && productModel != null && productModel.isNeedInsuranceDetention) {
                if (FlightABTestUtilLocal.isIntlInsuranceExposed()) {
                    if (!FlightInsurancePopController.checkSamePolicy(false) &&
                            FlightInsurancePopController.checkTimeCountLimit(false)) {
                        insuranceManager.release();
                        isDismiss = true;
                    }
                } else {
                    this.insuranceManager.release();
                    isDismiss = true;
                }
                if (isDismiss) {
                    FlightIntlOrderCache.getInstance().markPolicyStateSelected();
                }
                return isDismiss;
            }

        }
        return false;
    }

    @Override
    public boolean notifyInsuranceDetention() {
        // Installs a scroll listener through the active manager and returns true when the product
        // needs detention. On a scroll where the absolute current state is at most 5 (for example
        // -3), the proxy scroll listener is cleared first so it does not fire again, then the hint
        // is logged and the prompt dismissed. proxyScrollView must have been bound through
        // bindViews.
        if (h5OrderDataAdapter != null && insuranceManager != null) {
            FlightIntlH5XProductModel productModel = h5OrderDataAdapter.getProductModel();
            if (productModel != null && productModel.isNeedInsuranceDetention) {
                this.insuranceManager.setScrollViewListener(new FlightProxyScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                        if (Math.abs(insuranceManager.getCurrentState()) <= 5) {
                            proxyScrollView.setScrollViewListener(null);
                            insuranceManager.addLogEvent(productModel.insuranceDetentionHint);
                            insuranceManager.dismiss();
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }


    @Override
    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> priceDetailList) {
        // The helper's insurance details go into the list before the base adds package and filler
        // details.
        if (h5OrderDataAdapter != null) {
            h5OrderDataAdapter.addPriceDetailsTo(priceDetailList);
        }
        super.addPackageDetail(priceDetailList);
    }

    @Override
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel priceDetailModel) {
        // The helper appends first, then the base adds package and filler payment details to the
        // same model.
        if (h5OrderDataAdapter != null) {
            h5OrderDataAdapter.appendPriceDetails(priceDetailModel);
        }
        super.addPaymentDetail(priceDetailModel);
    }

    @Override
    public boolean isHasBuyProduct() {
        // True when either the cached native packages or the helper has a selected package.
        boolean hasBuyProduct = super.isHasBuyProduct();
        if (h5OrderDataAdapter != null && h5OrderDataAdapter.hasSelectedPackage()) {
            hasBuyProduct = true;
        }
        return hasBuyProduct;
    }

    @Override
    public boolean isShowInvoiceTitle() {
        // Merges the base scan with the helper's invoice-title flag; either one being true is
        // enough.
        boolean isShowInvoice = super.isShowInvoiceTitle();
        if (h5OrderDataAdapter != null && h5OrderDataAdapter.hasInvoiceTitle()) {
            isShowInvoice = true;
        }
        return isShowInvoice;
    }

    @Override
    public boolean isShowEmail() {
        // Merges the base scan with the helper's email flag; either one being true is enough.
        boolean showEmail = super.isShowEmail();
        if (h5OrderDataAdapter != null && h5OrderDataAdapter.hasInvoiceEmail()) {
            showEmail = true;
        }
        return showEmail;
    }

    @Override
    public void addInvoiceName(ArrayList<FlightDispatchDetailXProductModel> dispatchList) {
        // Helper entries are added before the base's native package entries.
        if (h5OrderDataAdapter != null) {
            h5OrderDataAdapter.fillDispatchDetails(dispatchList);
        }
        super.addInvoiceName(dispatchList);
    }

    @Override
    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        ArrayList<FlightProductClauseModel> selectProductClauseList = new ArrayList<>();
        if (h5OrderDataAdapter != null) {
            selectProductClauseList = h5OrderDataAdapter.getSelectedProductClauses();
        }
        return selectProductClauseList;
    }

    /**
     * Payload for the H5 insurance view, built from the helper like the base's buildOrderJson. It
     * adds the global switch states and buildAbInfo's result; on a JSONException, the keys already
     * written are kept.
     */
    public JSONObject buildH5OrderJson() {
        JSONObject jsonObject = new JSONObject();
        if (this.h5OrderDataAdapter != null) {
            try {
                jsonObject.put("messageToken", this.h5OrderDataAdapter.getMessageToken());
                jsonObject.put("tripType", this.orderCache.tripType.getValue());
                jsonObject.put("packageList", this.h5OrderDataAdapter.getPackageListJson());
                jsonObject.put("segmentList", this.h5OrderDataAdapter.getSegmentListJson());
                jsonObject.put("noteList", this.h5OrderDataAdapter.getNoteListJson());
                jsonObject.put("passengerList", this.buildPassengerJson());
                jsonObject.put("switchRecordFlag", FlightIntlOrderCache.getInstance().getHasPolicy());
                jsonObject.put("switchList", FlightIntlOrderCache.getInstance().toSwitchStateJson());
                jsonObject.put("abInfo", buildAbInfo());
            } catch (JSONException e) {
                FlightLogUtil.logException(this.getClass().getName(), e);
            }
        }
        return jsonObject;
    }

    /**
     * Pushes the helper's package flags into the native package controller so its items follow the
     * H5 selections. Nothing happens unless both are set.
     */
    private void syncPackageList() {
        if (this.packageManager == null || this.h5OrderDataAdapter == null) {
            return;
        }
        this.packageManager.updateShoppingItemState(this.h5OrderDataAdapter.getPackageFlags());
    }

    /**
     * Does nothing without a cache and a page. The helper is updated first, so the sync and the
     * amounts read afterwards see the new data. The totals include the base parts: for example, a
     * base package total of 130 plus insuranceAmount 50 gives 180. The invoice model is set, the
     * page is notified, and each selected package type's switch state is recorded. setTravelNote
     * runs even when no helper is set.
     */
    public void updateH5Amounts(JSONObject data) {
        if (this.orderCache == null || this.orderPage == null) {
            return;
        }
        if (this.h5OrderDataAdapter != null) {
            this.h5OrderDataAdapter.updateFromJson(data);
            syncPackageList();
            this.insuranceAmount = this.h5OrderDataAdapter.getTotalPriceValue();
            this.insuranceInvoiceAmount = this.h5OrderDataAdapter.getInvoicePriceSum(this.orderCache.pkgTypeIdNeedInvoiceTitleList);
            long totalAmount = this.getPackageTotal();
            long totalInvoiceAmount = this.getInvoiceTotal();
            if (this.orderCache.dispatchModel != null && this.orderCache.dispatchModel.invoiceInfoViewModel != null) {
                this.orderCache.dispatchModel.invoiceInfoViewModel.needInvoicePkgAmount = totalInvoiceAmount;
            }
            this.orderPage.amountChangeOnPackageSwitch(totalAmount, totalInvoiceAmount);
            ArrayList<Pair<Integer, Boolean>> switchStateList = h5OrderDataAdapter.getSelectedPackageTypes();
            for (Pair<Integer, Boolean> packageTypeAndState : switchStateList) {
                FlightIntlOrderCache.getInstance().setSwitchState(packageTypeAndState.first, packageTypeAndState.second);
            }
        }
        this.orderPage.setTravelNote();
    }

    /**
     * Clears only the helper's product data; insuranceAmount and insuranceInvoiceAmount keep their
     * last values.
     */
    public void clearH5OrderData() {
        if (this.h5OrderDataAdapter != null) {
            h5OrderDataAdapter.clearProductData();
        }
    }

    @Override
    protected long getPackageTotal() {
        return super.getPackageTotal() + this.insuranceAmount;
    }

    @Override
    protected long getInvoiceTotal() {
        return super.getInvoiceTotal() + this.insuranceInvoiceAmount;
    }

    /**
     * Returns an empty object unless the insurance exposure test is on. When it is on, the result
     * carries abVersion "B" and abDetail with the two static tip settings. The flag value comes
     * from the first package whose packageCategory is 1: bit 64 of packageFlagMap, so 80 gives
     * true and 16 gives false. When no category-1 package exists, the flag key is left out.
     */
    private JSONObject buildAbInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (FlightABTestUtilLocal.isIntlInsuranceExposed()) {
                JSONObject abInfo = new JSONObject();
                jsonObject.put("abVersion", "B");
                abInfo.put("IntlDetailPageInsuranceTipTime", IncrementDBUtil.getTableFlightStaticDataByKey("IntlDetailPageInsuranceTipTime"));
                abInfo.put("IntlDetailPageInsuranceTipCount", IncrementDBUtil.getTableFlightStaticDataByKey("IntlDetailPageInsuranceTipCount"));
                JSONArray packageList = this.h5OrderDataAdapter.getPackageListJson();
                if (packageList != null && packageList.length() > 0) {
                    for (int i = 0; i < packageList.length(); i++) {
                        int category = FlightCommUtil.getFromJSON(packageList.getJSONObject(i), "packageCategory", Integer.class);
                        if (category == 1) {
                            int abPackageFlag = FlightCommUtil.getFromJSON(packageList.getJSONObject(i), "packageFlagMap", Integer.class);
                            abInfo.put("flag", (abPackageFlag & 64) == 64);
                            break;
                        }
                    }
                }
                jsonObject.put("abDetail", abInfo);
            }
        } catch (JSONException e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
        return jsonObject;
    }
}
