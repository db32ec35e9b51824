/*
 * Drives the baggage add-on section of the international order page. It places the baggage view
 * into one of two host layouts, shows a sale switch and a tip view, and hosts a child fragment
 * where passengers pick baggage. Picks live in orderCache.baggageMap, keyed by passenger inforID.
 * Switch changes and fragment refreshes feed recalculatePrice, which writes totals into the order
 * cache and asks the page to refresh its price. Callers must call setDataArguments and
 * setViewArguments before load; saveBaggage stores the switch state in FlightIntlOrderCache, and
 * load reads it back from there.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.baggage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.business.global.model.FlightAddValueProductInformationModel;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlBaggageInterface;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelForGlobal;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightBaggageSaleSwitchView;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightBaggageTipView;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightIntlBaggageSaleFragment;
import ctrip.android.flight.xproduct.intl.util.FlightIntlOrderCache;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * itemSwitchView decides whether baggage counts as selected. Until load has built it, each query
 * method returns false, an empty string or null, and recalculatePrice does nothing.
 */
public class BaggageSaleController implements FlightIntlBaggageInterface {

    // Logs the selected baggage once per page
    private void logBaggageTrace() {
        // The flag is set after the attempt even when an exception is caught, so a failed log is
        // not retried on later fragment refreshes.
        if (!traceLogged) {
            com.alibaba.fastjson.JSONObject eventData = new com.alibaba.fastjson.JSONObject();
            JSONArray productArray = new JSONArray();
            try {
                // Every entry of each passenger with a non-empty list is listed, including entries
                // whose unitValue is "0" or empty, unlike the totals in recalculatePrice.
                for (CtripPassengerModel passenger : orderCache.passengerList) {
                    ArrayList<FlightAddValueProductInformationModel> baggageList = orderCache.baggageMap.get(passenger.inforID);
                    if (baggageList != null && !baggageList.isEmpty()) {
                        for (FlightAddValueProductInformationModel luggage : baggageList) {

                            com.alibaba.fastjson.JSONObject luggageInfo = new com.alibaba.fastjson.JSONObject();
                            luggageInfo.put("Passengername", passenger.nameEN);
                            luggageInfo.put("Weight", luggage.unitValue);

                            com.alibaba.fastjson.JSONObject luggageObject = new com.alibaba.fastjson.JSONObject();
                            luggageObject.put("luggagedefult", luggageInfo);

                            productArray.add(luggageObject);
                        }
                    }
                }
                eventData.put("XMoreProduct", productArray);

                CtripActionLogUtil.logTrace("O_FLT_Booking_Basic", eventData);
                LogUtil.d("trace_debug", eventData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            traceLogged = true;
        }
    }

    /**
     * Created lazily by showSaleFragment and reused afterwards; set back to null if adding it to
     * the page fails.
     */
    private FlightIntlBaggageSaleFragment baggageFragment;
    private FlightIntlOrderFragment orderPage;
    private View baggageView;
    private ViewGroup baggageFragmentContainer;
    private ViewGroup llSaleSwitchContainer, llBaggageTips;
    private View vBaggageDiverse;
    private FlightBaggageSaleSwitchView itemSwitchView;
    private FlightBaggageTipView itemTipsView;
    private IntFlightOrderCacheBean orderCache;
    /**
     * True when the last recalculation with the switch on found no positive weight or price;
     * passed to the tip view on every refresh and left unchanged when the switch is turned off.
     */
    private boolean isCleanReminder = false;
    private FrameLayout newStyleLayout,legacyLayout;
    
    private boolean traceLogged = false;
    /**
     * Captured once at the end of initBaggageViews, while leftTraceInfo is updated on every
     * refreshTip; both are copied into the trace payload by addLogTraceInfo.
     */
    private String enterTraceInfo = "";
    private String leftTraceInfo = "";
    
    public void setDataArguments(IntFlightOrderCacheBean orderCache) {
        this.orderCache = orderCache;
    }

    /**
     * Only stores references; baggageSection becomes vBaggageDiverse, whose visibility later gates
     * showSaleFragment and saveBaggage.
     */
    public void setViewArguments(
            FlightIntlOrderFragment orderPage,
            FrameLayout newStyleLayout,
            FrameLayout legacyLayout,
            View baggageView,
            View baggageSection,
            ViewGroup llBaggageTips,
            ViewGroup llSaleSwitchContainer, ViewGroup baggagefragmentcontainer)
    {
        this.orderPage = orderPage;
        this.newStyleLayout = newStyleLayout;
        this.legacyLayout = legacyLayout;
        this.baggageView = baggageView;
        this.vBaggageDiverse = baggageSection;
        this.llBaggageTips = llBaggageTips;
        this.llSaleSwitchContainer = llSaleSwitchContainer;
        this.baggageFragmentContainer = baggagefragmentcontainer;
    }

    /**
     * The listener must be bound after the views are built, because bindSwitchListener needs the
     * itemSwitchView created in initBaggageViews.
     */
    public void load() {
            initBaggageViews();
            bindSwitchListener();
    }

    private void initBaggageViews() {
        // If any reference is missing, nothing is built, so itemSwitchView stays null and the
        // other methods fall back to their defaults.
        if (orderCache == null || orderPage == null || newStyleLayout == null ||legacyLayout == null || baggageView == null || vBaggageDiverse == null
                || llBaggageTips == null || llSaleSwitchContainer == null || baggageFragmentContainer == null) {
            return;
        }
        itemTipsView = new FlightBaggageTipView(((CtripBaseFragment) orderPage).getContext());
        itemSwitchView = new FlightBaggageSaleSwitchView(((CtripBaseFragment) orderPage).getContext());
        // Without a baggage allowance the views are created but never attached, and the section is
        // not made visible here.
        if (orderCache.hasBaggageAllowance && ((CtripBaseFragment) orderPage).getContext() != null) {
            vBaggageDiverse.setVisibility(View.VISIBLE);
            itemSwitchView.refreshItemView(orderCache.baggageAllowanceModel);
            llSaleSwitchContainer.addView(itemSwitchView);
            // Replaces the map with the one held by the FlightIntlOrderCache singleton, so picks
            // kept there reappear on the page.
            orderCache.baggageMap = FlightIntlOrderCache.getInstance().getProductInfoMap();
            // Reads back the switch state that saveBaggage stored, so the switch and the fragment
            // container match it.
            boolean isCacheSelected = FlightIntlOrderCache.getInstance().isSwitchPending();
            itemSwitchView.setSwitcherChecked(isCacheSelected);
            if (isCacheSelected) {
                baggageFragmentContainer.setVisibility(View.VISIBLE);
                showSaleFragment();
            } else {
                baggageFragmentContainer.setVisibility(View.GONE);
            }
            itemSwitchView.setTextInfo(isCacheSelected);
            itemTipsView.initTipInfo(orderCache.baggageAllowanceModel);
            // baggageView goes into exactly one of the two layouts, and the other is cleared and
            // hidden; the tip view is attached only in the new style.
            if(orderCache.isNewBaggageStyle){
                newStyleLayout.addView(baggageView);
                newStyleLayout.setVisibility(View.VISIBLE);
                llBaggageTips.setVisibility(View.VISIBLE);
                llBaggageTips.addView(itemTipsView);
                itemTipsView.refreshTipView(isCacheSelected, isCleanReminder);
                legacyLayout.removeAllViews();
                legacyLayout.setVisibility(View.GONE);
            } else{
                legacyLayout.addView(baggageView);
                legacyLayout.setVisibility(View.VISIBLE);
                newStyleLayout.removeAllViews();
                newStyleLayout.setVisibility(View.GONE);
            }

        }
        // Runs even when there is no allowance, recording the tip view's trace state as it was
        // when the page was entered.
        enterTraceInfo = itemTipsView.getLogTraceInfo();
    }

    private void bindSwitchListener() {
        if (itemSwitchView != null) {
            itemSwitchView.setItemSwitchListener(new FlightBaggageSaleSwitchView.OnItemSwitchListener() {
                @Override
                public void onItemSwitch(boolean isChecked) {
                    // Turning baggage on needs at least one passenger; otherwise the switch is
                    // forced back off, the tip is refreshed as hidden and a centered long toast is
                    // shown.
                    if (isChecked) {
                        if (orderCache.passengerList.size() > 0) {
                            CtripActionLogUtil.logCode("c_baggage_open");
                            baggageFragmentContainer.setVisibility(View.VISIBLE);
                            showSaleFragment();
                            itemSwitchView.setTextInfo(isChecked);
                            refreshTip(true, isCleanReminder);
                        } else {
                            itemSwitchView.setSwitcherChecked(false);
                            refreshTip(false, isCleanReminder);
                            Toast toast = Toast.makeText(((CtripBaseFragment) orderPage).getContext(), "请先添加乘机人", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        // Closing hides the container but keeps the fragment and the map entries;
                        // recalculatePrice resets the totals and sums only while the switch
                        // reports on.
                        CtripActionLogUtil.logCode("c_baggage_close");
                        baggageFragmentContainer.setVisibility(View.GONE);
                        itemSwitchView.setTextInfo(isChecked);
                        recalculatePrice();
                        refreshTip(false, isCleanReminder);
                    }
                }
            });
        }
    }

    /**
     * Only the size of actualList is used; the fragment itself reads orderCache.passengerList. For
     * example, removing the last passenger turns the switch off.
     */
    public void notifyPassengerChange(ArrayList<CtripPassengerModel> actualList) {
        if (itemSwitchView != null) {
            if (actualList.size() > 0 && itemSwitchView.getSwitcherChecked()) {
                showSaleFragment();
            } else {
                itemSwitchView.setSwitcherChecked(false);
            }
        }
    }

    private void showSaleFragment() {
        // Returns early unless the baggage section is visible, which initBaggageViews arranges
        // only when there is an allowance.
        if (vBaggageDiverse == null || vBaggageDiverse.getVisibility() != View.VISIBLE || orderPage == null || orderCache == null) {
            return;
        }
        orderPage.setCurrentPsgCount(orderCache.passengerList);
        // Gives every current passenger a list the fragment can fill. Entries of removed
        // passengers stay in the map, but the totals walk only passengerList, so those entries are
        // not counted.
        for (CtripPassengerModel passenger : orderCache.passengerList) {
            if (!orderCache.baggageMap.containsKey(passenger.inforID)) {
                orderCache.baggageMap.put(passenger.inforID, new ArrayList<FlightAddValueProductInformationModel>());
            }
        }

        // The first call creates the fragment, passes the model, passengers, map and child ticket
        // count, and adds it to the container; later calls only refresh it.
        if (baggageFragment == null) {
            baggageFragment = new FlightIntlBaggageSaleFragment();
            Bundle args = new Bundle();
            args.putSerializable("KEY_BAGGAGE_MODEL", orderCache.baggageAllowanceModel);
            args.putSerializable("KEY_PASSENGER_LIST", orderCache.passengerList);
            args.putSerializable("KEY_BAGGAGE_MAP", orderCache.baggageMap);
            args.putInt("KEY_BAGGAGE_CHILD_COUNT", orderCache.policyInfoViewModel.childTicketsCount);
            baggageFragment.setArguments(args);
            // After each change in the fragment the price is recomputed, the one-time trace is
            // attempted and the tip follows the switch state.
            baggageFragment.setBaggageRefreshListener(new FlightIntlBaggageSaleFragment.OnBaggageRefreshListener() {
                @Override
                public void onBaggageRefresh() {
                    recalculatePrice();
                    logBaggageTrace();
                    refreshTip(isBaggageSelected(), isCleanReminder);
                }
            });
            try {
                CtripFragmentExchangeController.addWithoutAnimFragment(
                        ((CtripBaseFragment) orderPage).getChildFragmentManager(),
                        baggageFragment, baggageFragmentContainer.getId(), "TAG_BAGGAGE_ALLOWANCE");
            } catch (Exception e) {
                LogUtil.e("BaggageSaleController", "add baggage fragment failed", e);
                // Resetting to null lets the next showSaleFragment call try to create and add the
                // fragment again.
                baggageFragment = null;
            }

        } else {
            baggageFragment.refresh();
        }
    }

    private void refreshTip(boolean isShowReminder, boolean needReminder) {
        if (itemTipsView != null) {
            itemTipsView.refreshTipView(isShowReminder, needReminder);
            // leftTraceInfo therefore always holds the tip state after the most recent refresh.
            leftTraceInfo = itemTipsView.getLogTraceInfo();
        }
    }

    /**
     * Example: picks of "20" at 300 and "0" at 100 for one passenger and "10" at 150 for another
     * give mBaggageAmount 450 and weight 30.0; the "0" entry is skipped. The reminder then reads
     * 共30.0KG followed by ¥ and the formatted amount.
     */
    public void recalculatePrice() {
        if (orderCache == null || itemSwitchView == null) {
            return;
        }

        // 重置行李价格
        orderCache.mBaggageAmount = 0L;
        // The invoice amount is reset together with the total, so both are rebuilt from scratch on
        // every call.
        orderCache.dispatchModel.invoiceInfoViewModel.needInvoiceBaggageAmount = 0L;
        if (itemSwitchView.getSwitcherChecked()) {
            float baggageTotalWeight = 0;
            try {
                for (CtripPassengerModel passenger : orderCache.passengerList) {
                    ArrayList<FlightAddValueProductInformationModel> passengerBaggage = orderCache.baggageMap.get(passenger.inforID);
                    if (passengerBaggage != null) {
                        for (FlightAddValueProductInformationModel baggage : passengerBaggage) {
                            // Entries with an empty unitValue or "0" add neither price nor weight.
                            if (!StringUtil.emptyOrNull(baggage.unitValue) && !"0".equals(baggage.unitValue)) {
                                orderCache.mBaggageAmount += baggage.price.priceValue;
                                // The invoice amount grows only when the shared utility accepts
                                // the package type list; otherwise it stays 0 while mBaggageAmount
                                // still grows.
                                if (FlightCommonBizUtil.isIntlBaggageNeedInvoice(orderCache.pkgTypeIdNeedInvoiceTitleList)) {
                                    orderCache.dispatchModel.invoiceInfoViewModel.needInvoiceBaggageAmount += baggage.price.priceValue;
                                }
                                baggageTotalWeight += StringUtil.toFloat(baggage.unitValue);
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
            }
            // Both the weight and the amount must be positive to show the summary; otherwise the
            // reminder is cleared and marked clean.
            if (baggageTotalWeight > 0 && orderCache.mBaggageAmount > 0) {
                itemSwitchView.setReminderInfo("共" + baggageTotalWeight + "KG," + "¥" + StringUtil.toDecimalString(Long.valueOf(orderCache.mBaggageAmount)));
                isCleanReminder = false;
            } else {
                itemSwitchView.setReminderInfo("");
                isCleanReminder = true;
            }
        } else {
            itemSwitchView.setReminderInfo("");
        }

        // The page is refreshed only after the totals are written, so its total price picks up
        // mBaggageAmount.
        if (orderPage != null) {
            orderPage.refreshTotalPrice();
            orderPage.notifyDispatchRefresh();
        }
    }

    /**
     * 添加到packageDetail 的入口
     */
    public boolean addPackageDetail(ArrayList<FlightOrderPriceDetailModelForGlobal> packageDetailList) {
        // A null summary, when the switch is off or nothing positive is picked, adds no row and
        // returns false.
        JSONObject baggageDetail = buildBaggageSummary();
        if (baggageDetail != null) {
            try {
                FlightOrderPriceDetailModelForGlobal packageDetail = new FlightOrderPriceDetailModelForGlobal();
                packageDetail.type = 3;
                packageDetail.labelStr = "行李额";
                Long price = (Long) FlightJsonParser.getFromJSON(baggageDetail, "value", Long.class);
                Integer amount = (Integer) FlightJsonParser.getFromJSON(baggageDetail, "count", Integer.class);
                // A row is added and true returned only when both value and count can be read;
                // count gets a KG suffix.
                if (price != null && amount != null) {
                    packageDetail.valueStr = CtripBaseApplication.getInstance().getString(1577320448)
                            + StringUtil.toDecimalString(price);
                    packageDetail.countStr = amount + "KG";
                    packageDetailList.add(packageDetail);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 添加到paymentDetail 的入口
     */
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel packageDetailModel) {
        // Uses the same summary as addPackageDetail; on a null summary or any exception nothing is
        // added to the list.
        JSONObject baggageDetail = buildBaggageSummary();
        if (baggageDetail != null) {
            try {
                PayOrderAdditionalDetailInfoModel baggageDetailModel = new PayOrderAdditionalDetailInfoModel();
                baggageDetailModel.name = "行李额";
                Long price = (Long) FlightJsonParser.getFromJSON(baggageDetail, "value", Long.class);
                Integer amount = (Integer) FlightJsonParser.getFromJSON(baggageDetail, "count", Integer.class);
                baggageDetailModel.value = CtripBaseApplication.getInstance().getString(1577320448)
                        + StringUtil.toDecimalString(price) + "／" + amount + "KG";
                packageDetailModel.subDetailInfoList.add(baggageDetailModel);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Recomputes the totals on its own instead of reading mBaggageAmount, using the same skip
     * rule: with the example above it yields count 30.0 and value 450.
     */
    public JSONObject buildBaggageSummary() {
        if (itemSwitchView != null && itemSwitchView.getSwitcherChecked() && orderCache != null) {
            long baggageTotalPrice = 0L;
            float baggageTotalWeight = 0;
            for (CtripPassengerModel passenger : orderCache.passengerList) {
                ArrayList<FlightAddValueProductInformationModel> addList = orderCache.baggageMap.get(passenger.inforID);
                if (addList == null) {
                    continue;
                }
                Iterator<FlightAddValueProductInformationModel> iterator = addList.iterator();
                while (iterator.hasNext()) {
                    FlightAddValueProductInformationModel luggage = iterator.next();
                    if ("0".equals(luggage.unitValue) || StringUtil.emptyOrNull(luggage.unitValue)) {
                        continue;
                    }
                    baggageTotalWeight += StringUtil.toFloat(luggage.unitValue);
                    baggageTotalPrice += luggage.price.priceValue;
                }
            }
            // Returns null unless both the weight and the price are positive, even when some
            // entries exist.
            if (baggageTotalWeight > 0 && baggageTotalPrice > 0) {
                JSONObject baggageDetail = new JSONObject();
                try {
                    baggageDetail.put("count", baggageTotalWeight);
                    baggageDetail.put("value", baggageTotalPrice);
                } catch (Exception ignored) {
                }
                return baggageDetail;
            }
        }
        return null;
    }

    public boolean isBaggageSelected() {
        return itemSwitchView != null ? itemSwitchView.getSwitcherChecked() : false;
    }

    public boolean isInvoiceTitle() {
        return itemSwitchView != null ? itemSwitchView.getHaveInvoiceTitle() : false;
    }

    public String getInvoiceName() {
        return itemSwitchView != null ? itemSwitchView.getInvoiceName() : "";
    }

    public boolean isShowEmail() {
        return itemSwitchView != null ? itemSwitchView.getIsShowEmail() : false;
    }

    /**
     * Stores the switch state only while the section is visible; initBaggageViews reads it back
     * through isSwitchPending.
     */
    public void saveBaggage() {
        if (vBaggageDiverse != null && vBaggageDiverse.getVisibility() == View.VISIBLE) {
            boolean isChecked = itemSwitchView != null ? itemSwitchView.getSwitcherChecked() : false;
            FlightIntlOrderCache.getInstance().setSwitchPending(isChecked);
        }
    }

    /**
     * 将相关的更多产品结构填充到传参的jsonArray中
     * @param moreProductArray
     */
    public void addLogTraceInfo(JSONArray moreProductArray) {
        // Nothing is added until the sale fragment exists.
        if(baggageFragment != null) {
            JSONArray subArray = baggageFragment.generateLogTraceInfo();
            final int length = subArray.size();
            for (int i = 0; i < length; i++) {
                com.alibaba.fastjson.JSONObject product = (com.alibaba.fastjson.JSONObject)subArray.get(i);
                // The same icon-link click count from the switch view is written into every
                // product.
                final int clickCount = itemSwitchView != null ? itemSwitchView.getIconLinkClickCount() : 0;
                com.alibaba.fastjson.JSONObject detail = (com.alibaba.fastjson.JSONObject)product.get("Detail");
                // An existing Detail object is reused, so the fields below are added next to any
                // the fragment already set.
                if(detail == null){
                    detail = new com.alibaba.fastjson.JSONObject();
                    product.put("Detail", detail);
                }
                detail.put("info", clickCount);
                detail.put("XBaggageEnter", enterTraceInfo);
                detail.put("XBaggageLeft", leftTraceInfo);
                moreProductArray.add(product);
            }
        }
    }

}
