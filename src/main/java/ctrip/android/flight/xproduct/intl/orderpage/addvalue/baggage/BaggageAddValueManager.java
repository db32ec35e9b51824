/*
 * Manages the baggage add-on section of the international order page: it builds a switch view and
 * a tip view, places them into the layouts handed in, and hosts a sale fragment where baggage
 * products are picked per passenger. Callers set data and views first, then call load(), which
 * builds the views and then binds the switch listener. The shared state is the passenger list and
 * the baggageMap on the order cache bean, keyed by passenger inforID. The sale fragment edits that
 * map, and the price, the summary JSON, the detail rows and the log traces are all totals over it,
 * counted only while the switch is on. Switch changes and fragment refreshes push new totals to
 * the order fragment's total price and to the tip view.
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
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelForGlobal;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlBaggageInterface;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightBaggageSaleSwitchView;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightBaggageTipView;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightIntlBaggageSaleFragment;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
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

public class BaggageAddValueManager implements FlightIntlBaggageInterface {
    private IntFlightOrderCacheBean orderCacheBean;
    private FlightIntlOrderFragment orderFragment;
    private FrameLayout baggageContainer;
    private FrameLayout legacyContainer;
    private View baggageView;
    private View baggageLayout;
    private ViewGroup tipLayout;
    private ViewGroup switchLayout;
    private ViewGroup detailLayout;
    private FlightBaggageTipView tipView;
    private FlightBaggageSaleSwitchView switchView;
    private FlightIntlBaggageSaleFragment saleFragment;
    /**
     * Set after the first sale-fragment refresh, so logBaggageTrace sends its trace at most once
     * per manager.
     */
    private boolean traceLogged = false;
    /**
     * True when the switch was on but the last price refresh found no product with both a weight
     * and a price; it is passed to the tip view. It starts false, so the first tip render at load
     * assumes an amount exists.
     */
    private boolean noBaggageAmount = false;
    /**
     * Tip-view trace captured once at the end of setup, while leftTraceInfo holds the latest one
     * after each tip refresh; both go into the Detail of every log item.
     */
    private String enterTraceInfo = "";
    private String leftTraceInfo = "";
    /**
     * The stored switch state read at setup, reported as Default "1" or "0" in log items; later
     * toggles do not change it.
     */
    private boolean defaultSelected = false;

    /**
     * Must be called before load(). Without a cache bean initBaggageViews builds nothing, and
     * every later method falls back to its no-switch default.
     */
    public void setDataArguments(IntFlightOrderCacheBean orderCache) {
        this.orderCacheBean = orderCache;
    }

    /**
     * All eight arguments must be non-null when load() runs, or setup is skipped.
     */
    public void setViewArguments(FlightIntlOrderFragment fragment, FrameLayout container, FrameLayout legacyContainer,
                                 View baggageView, View baggageLayout,
                                 ViewGroup tipLayout, ViewGroup switchLayout, ViewGroup detailLayout) {
        this.orderFragment = fragment;
        this.baggageContainer = container;
        this.legacyContainer = legacyContainer;
        this.baggageView = baggageView;
        this.baggageLayout = baggageLayout;
        this.tipLayout = tipLayout;
        this.switchLayout = switchLayout;
        this.detailLayout = detailLayout;
    }

    /**
     * Order matters: the listener can only be bound after initBaggageViews has created switchView.
     */
    public void load() {
        initBaggageViews();
        bindSwitchListener();
    }

    private void initBaggageViews() {
        // Any missing argument leaves tipView and switchView null, which turns the public methods
        // into no-ops or default returns.
        if (orderCacheBean == null || orderFragment == null || orderFragment.getContext() == null
                || baggageContainer == null || legacyContainer == null || baggageView == null || baggageLayout == null
                || tipLayout == null || switchLayout == null || detailLayout == null) {
            return;
        }
        tipView = new FlightBaggageTipView(orderFragment.getContext());
        switchView = new FlightBaggageSaleSwitchView(orderFragment.getContext());
        // Without an allowance nothing is attached and the switch stays unchecked, so every
        // baggage total stays empty.
        if (orderCacheBean.hasBaggageAllowance) {
            // Made visible before showBaggageFragment, which does nothing unless this layout is
            // visible.
            baggageLayout.setVisibility(View.VISIBLE);
            switchView.refreshItemView(orderCacheBean.baggageAllowanceModel);
            switchLayout.addView(switchView);
            // Restores previously picked products from the cache manager before
            // showBaggageFragment adds empty entries for new passengers.
            orderCacheBean.baggageMap = FlightOrderCacheManager.getInstance().getProductInfoMap();
            // The switch state written by saveBaggage on an earlier visit.
            boolean defaultOpen = FlightOrderCacheManager.getInstance().getBaggageSwitch();
            defaultSelected = defaultOpen;
            switchView.setSwitcherChecked(defaultOpen);
            if (defaultOpen) {
                detailLayout.setVisibility(View.VISIBLE);
                showBaggageFragment();
            } else {
                detailLayout.setVisibility(View.GONE);
            }
            switchView.setTextInfo(defaultOpen);
            tipView.initTipInfo(orderCacheBean.baggageAllowanceModel);
            // The new style puts the baggage view in the main container, shows the tip and empties
            // the legacy container. The old style does the reverse and never attaches the tip
            // view.
            if (orderCacheBean.isNewBaggageStyle) {
                baggageContainer.addView(baggageView);
                baggageContainer.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                tipLayout.addView(tipView);
                tipView.refreshTipView(defaultOpen, noBaggageAmount);
                legacyContainer.removeAllViews();
                legacyContainer.setVisibility(View.GONE);
            } else {
                legacyContainer.addView(baggageView);
                legacyContainer.setVisibility(View.VISIBLE);
                baggageContainer.removeAllViews();
                baggageContainer.setVisibility(View.GONE);
            }
        }
        // Also reached when there is no allowance, so the enter trace then comes from a tip view
        // that was created but never given tip info.
        enterTraceInfo = tipView.getLogTraceInfo();
    }

    private void bindSwitchListener() {
        if (switchView != null) {
            switchView.setItemSwitchListener(new FlightBaggageSaleSwitchView.OnItemSwitchListener() {
                @Override
                public void onItemSwitch(boolean isOn) {
                    if (isOn) {
                        // Turning on needs at least one passenger. With none, the switch is set
                        // back off and a centered toast asks the user to add a passenger first.
                        if (orderCacheBean.passengerList.size() > 0) {
                            CtripActionLogUtil.logCode("c_baggage_open");
                            detailLayout.setVisibility(View.VISIBLE);
                            showBaggageFragment();
                            switchView.setTextInfo(isOn);
                            refreshTipState(true, noBaggageAmount);
                        } else {
                            switchView.setSwitcherChecked(false);
                            refreshTipState(false, noBaggageAmount);
                            Toast toast = Toast.makeText(((CtripBaseFragment) orderFragment).getContext(), "请先添加乘机人", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        // Turning off hides the products and recomputes the price. With the switch
                        // off that zeroes the baggage amount and clears the reminder before the
                        // order total is refreshed.
                        CtripActionLogUtil.logCode("c_baggage_close");
                        detailLayout.setVisibility(View.GONE);
                        switchView.setTextInfo(isOn);
                        refreshBaggagePrice();
                        refreshTipState(false, noBaggageAmount);
                    }
                }
            });
        }
    }

    /**
     * If the list is empty or the switch is off, the switch is forced off. Otherwise the fragment
     * is shown or refreshed, so added passengers get entries.
     */
    public void notifyPassengerChange(ArrayList<CtripPassengerModel> passengerList) {
        if (switchView != null) {
            if (passengerList.size() > 0 && switchView.getSwitcherChecked()) {
                showBaggageFragment();
            } else {
                switchView.setSwitcherChecked(false);
            }
        }
    }

    private void showBaggageFragment() {
        // Needs a visible baggage section, so this is a no-op when no allowance was offered.
        if (baggageLayout != null && baggageLayout.getVisibility() == View.VISIBLE && orderFragment != null && orderCacheBean != null) {
            orderFragment.setCurrentPsgCount(orderCacheBean.passengerList);
            // Gives every passenger an empty product list in baggageMap when none exists, so the
            // fragment and the totals find one entry per inforID. Existing picks are kept, and a
            // repeated inforID shares one list.
            Iterator it = orderCacheBean.passengerList.iterator();
            while (it.hasNext()) {
                CtripPassengerModel passenger = (CtripPassengerModel) it.next();
                if (!orderCacheBean.baggageMap.containsKey(passenger.inforID)) {
                    orderCacheBean.baggageMap.put(passenger.inforID, new ArrayList<>());
                }
            }
            // The fragment is created and added only once; later calls only ask it to refresh.
            if (saleFragment == null) {
                saleFragment = new FlightIntlBaggageSaleFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_BAGGAGE_MODEL", orderCacheBean.baggageAllowanceModel);
                bundle.putSerializable("KEY_PASSENGER_LIST", orderCacheBean.passengerList);
                bundle.putSerializable("KEY_BAGGAGE_MAP", orderCacheBean.baggageMap);
                bundle.putInt("KEY_BAGGAGE_CHILD_COUNT", orderCacheBean.policyInfoViewModel.childTicketsCount);
                saleFragment.setArguments(bundle);
                // After each change in the fragment, the price and order total are recomputed, the
                // one-time trace is sent, and the tip is redrawn with the current switch state.
                saleFragment.setBaggageRefreshListener(new FlightIntlBaggageSaleFragment.OnBaggageRefreshListener() {
                    @Override
                    public void onBaggageRefresh() {
                        refreshBaggagePrice();
                        logBaggageTrace();
                        refreshTipState(isBaggageSelected(), noBaggageAmount);
                    }
                });
                // A failed add is swallowed. saleFragment stays set, so later calls go to
                // refresh() instead of retrying the add.
                try {
                    CtripFragmentExchangeController.addWithoutAnimFragment(((CtripBaseFragment) orderFragment).getChildFragmentManager(), saleFragment, detailLayout.getId(), "TAG_BAGGAGE_ALLOWANCE");
                } catch (Exception e) {
                    // ignore
                }
            } else {
                saleFragment.refresh();
            }
        }
    }

    /**
     * Also records the tip's trace, so leftTraceInfo reflects the last rendered tip state.
     */
    private void refreshTipState(boolean isOn, boolean noAmount) {
        if (tipView != null) {
            tipView.refreshTipView(isOn, noAmount);
            leftTraceInfo = tipView.getLogTraceInfo();
        }
    }

    /**
     * Recomputes orderCacheBean.mBaggageAmount from scratch, updates the reminder text, and then
     * asks the order fragment to refresh its total. A product counts only when its unitValue is
     * non-empty and not "0". Example: products "20" at 300 and "10" at 150 give an amount of 450
     * and a unit of 30.0, so the reminder is 共30.0KG,¥ followed by toDecimalString(450).
     */
    public void refreshBaggagePrice() {
        if (orderCacheBean != null && switchView != null) {
            // Reset first, so a switched-off or empty selection leaves the amount at zero.
            orderCacheBean.mBaggageAmount = 0;
            if (switchView.getSwitcherChecked()) {
                float unit = 0.0f;
                // A NumberFormatException ends the loops early but keeps the totals summed so far.
                try {
                    Iterator it = orderCacheBean.passengerList.iterator();
                    while (it.hasNext()) {
                        CtripPassengerModel passenger = (CtripPassengerModel) it.next();
                        ArrayList<FlightAddValueProductInformationModel> productList = orderCacheBean.baggageMap.get(passenger.inforID);
                        if (productList != null) {
                            Iterator<FlightAddValueProductInformationModel> productIt = productList.iterator();
                            while (productIt.hasNext()) {
                                FlightAddValueProductInformationModel product = productIt.next();
                                if (!StringUtil.emptyOrNull(product.unitValue) && !"0".equals(product.unitValue)) {
                                    orderCacheBean.mBaggageAmount += product.price.priceValue;
                                    unit += StringUtil.toFloat(product.unitValue);
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // ignore
                }
                // Both weight and price must be positive; otherwise noBaggageAmount is set so the
                // tip shows its no-amount state. With the switch off, noBaggageAmount keeps its
                // last value.
                if (unit > 0.0f && orderCacheBean.mBaggageAmount > 0) {
                    switchView.setReminderInfo("共" + unit + "KG," + "¥" + StringUtil.toDecimalString(orderCacheBean.mBaggageAmount));
                    noBaggageAmount = false;
                } else {
                    switchView.setReminderInfo("");
                    noBaggageAmount = true;
                }
            } else {
                switchView.setReminderInfo("");
            }
            if (orderFragment != null) {
                orderFragment.refreshTotalPrice();
            }
        }
    }

    /**
     * Appends one price-detail row of type 3 built from buildBaggageJson. It returns true only
     * when the row was appended, and false when the switch is off, nothing is priced, value or
     * count reads back null, or an exception occurs.
     */
    public boolean addPackageDetail(ArrayList<FlightOrderPriceDetailModelForGlobal> modelList) {
        boolean handled = false;
        JSONObject json = buildBaggageJson();
        if (json != null) {
            try {
                FlightOrderPriceDetailModelForGlobal model = new FlightOrderPriceDetailModelForGlobal();
                model.type = 3;
                model.labelStr = "行李额";
                Long value = (Long) FlightJsonParser.getFromJSON(json, "value", Long.class);
                Integer count = (Integer) FlightJsonParser.getFromJSON(json, "count", Integer.class);
                if (value != null && count != null) {
                    model.valueStr = CtripBaseApplication.getInstance().getString(1577320448) + StringUtil.toDecimalString(value);
                    model.countStr = count + "KG";
                    modelList.add(model);
                    handled = true;
                }
            } catch (Exception e2) {
                // ignore
            }
        }
        return handled;
    }

    /**
     * Adds a sub-detail line to the payment info: the price and the weight joined by "／", followed
     * by KG. Any exception skips the line and leaves the list unchanged.
     */
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel parent) {
        JSONObject json = buildBaggageJson();
        if (json != null) {
            try {
                PayOrderAdditionalDetailInfoModel detail = new PayOrderAdditionalDetailInfoModel();
                detail.name = "行李额";
                Long value = (Long) FlightJsonParser.getFromJSON(json, "value", Long.class);
                Integer count = (Integer) FlightJsonParser.getFromJSON(json, "count", Integer.class);
                detail.value = CtripBaseApplication.getInstance().getString(1577320448) + StringUtil.toDecimalString(value) + "／" + count + "KG";
                parent.subDetailInfoList.add(detail);
            } catch (Exception e2) {
                // ignore
            }
        }
    }

    /**
     * Builds a JSON object with count as the total kilograms (a float) and value as the total
     * price (a long), using the same product filter as refreshBaggagePrice. It returns null when
     * the switch is off, the cache is missing, or either total is not positive.
     */
    public JSONObject buildBaggageJson() {
        if (switchView != null && switchView.getSwitcherChecked() && orderCacheBean != null) {
            long totalPrice = 0L;
            float totalKg = 0.0f;
            Iterator it = orderCacheBean.passengerList.iterator();
            while (it.hasNext()) {
                CtripPassengerModel passenger = (CtripPassengerModel) it.next();
                ArrayList<FlightAddValueProductInformationModel> productList = orderCacheBean.baggageMap.get(passenger.inforID);
                if (productList != null) {
                    Iterator<FlightAddValueProductInformationModel> productIt = productList.iterator();
                    while (productIt.hasNext()) {
                        FlightAddValueProductInformationModel product = productIt.next();
                        if (!"0".equals(product.unitValue) && !StringUtil.emptyOrNull(product.unitValue)) {
                            totalKg += StringUtil.toFloat(product.unitValue);
                            totalPrice += product.price.priceValue;
                        }
                    }
                }
            }
            if (totalKg > 0.0f && totalPrice > 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("count", totalKg);
                    json.put("value", totalPrice);
                    return json;
                } catch (Exception e) {
                    return json;
                }
            }
        }
        return null;
    }

    /**
     * This and the next three accessors delegate to switchView, returning false or an empty string
     * before setup.
     */
    public boolean isBaggageSelected() {
        return switchView != null ? switchView.getSwitcherChecked() : false;
    }

    public boolean isInvoiceTitle() {
        return switchView != null ? switchView.getHaveInvoiceTitle() : false;
    }

    public String getInvoiceName() {
        return switchView != null ? switchView.getInvoiceName() : "";
    }

    public boolean isShowEmail() {
        return switchView != null ? switchView.getIsShowEmail() : false;
    }

    /**
     * Persists the switch only when the baggage section was shown, so a page without an allowance
     * does not overwrite the value read at setup.
     */
    public void saveBaggage() {
        if (baggageLayout != null && baggageLayout.getVisibility() == View.VISIBLE) {
            boolean isOn = switchView != null ? switchView.getSwitcherChecked() : false;
            FlightOrderCacheManager.getInstance().saveBaggageSwitch(isOn);
        }
    }

    /**
     * Appends one log item per entry the sale fragment generates. Each item gets the Default flag
     * and a Detail object, created if absent, holding the icon-link click count and the enter and
     * latest tip traces. Before the fragment exists, a single placeholder item with empty
     * passenger and weight fields is appended instead.
     */
    public void addLogTraceInfo(JSONArray logArray) {
        if (saleFragment != null) {
            JSONArray baggageArray = saleFragment.generateLogTraceInfo();
            int size = baggageArray.size();
            for (int i = 0; i < size; i++) {
                com.alibaba.fastjson.JSONObject item = (com.alibaba.fastjson.JSONObject) baggageArray.get(i);
                int detailCount = switchView != null ? switchView.getIconLinkClickCount() : 0;
                item.put("Default", defaultSelected ? "1" : "0");
                com.alibaba.fastjson.JSONObject detail = (com.alibaba.fastjson.JSONObject) item.get("Detail");
                if (detail == null) {
                    detail = new com.alibaba.fastjson.JSONObject();
                    item.put("Detail", detail);
                }
                detail.put("info", detailCount);
                detail.put("XBaggageEnter", enterTraceInfo);
                detail.put("XBaggageLeft", leftTraceInfo);
                logArray.add(item);
            }
        } else {
            com.alibaba.fastjson.JSONObject defaultItem = new com.alibaba.fastjson.JSONObject();
            defaultItem.put("Default", defaultSelected ? "1" : "0");
            defaultItem.put("Title", "行李额");
            defaultItem.put("Default_kg", "0");
            defaultItem.put("Freeflag", 0);
            defaultItem.put("Weight", "");
            defaultItem.put("Passengername", "");
            defaultItem.put("segment", 0);
            int detailCount = switchView != null ? switchView.getIconLinkClickCount() : 0;
            com.alibaba.fastjson.JSONObject detail = new com.alibaba.fastjson.JSONObject();
            detail.put("info", detailCount);
            detail.put("XBaggageEnter", enterTraceInfo);
            detail.put("XBaggageLeft", leftTraceInfo);
            defaultItem.put("Detail", detail);
            logArray.add(defaultItem);
        }
    }

    /**
     * Sends one trace listing every product of every passenger with its unitValue, including "0"
     * weights. Passengers with no list, or an empty one, add nothing.
     */
    private void logBaggageTrace() {
        if (!traceLogged) {
            com.alibaba.fastjson.JSONObject trace = new com.alibaba.fastjson.JSONObject();
            JSONArray xMoreProduct = new JSONArray();
            try {
                Iterator it = orderCacheBean.passengerList.iterator();
                while (it.hasNext()) {
                    CtripPassengerModel passenger = (CtripPassengerModel) it.next();
                    ArrayList<FlightAddValueProductInformationModel> productList = orderCacheBean.baggageMap.get(passenger.inforID);
                    if (productList != null && !productList.isEmpty()) {
                        Iterator<FlightAddValueProductInformationModel> productIt = productList.iterator();
                        while (productIt.hasNext()) {
                            FlightAddValueProductInformationModel product = productIt.next();
                            com.alibaba.fastjson.JSONObject inner = new com.alibaba.fastjson.JSONObject();
                            inner.put("Passengername", passenger.nameEN);
                            inner.put("Weight", product.unitValue);
                            com.alibaba.fastjson.JSONObject luggage = new com.alibaba.fastjson.JSONObject();
                            luggage.put("luggagedefult", inner);
                            xMoreProduct.add(luggage);
                        }
                    }
                }
                trace.put("XMoreProduct", xMoreProduct);
                CtripActionLogUtil.logTrace("O_FLT_Booking_Basic", trace);
                LogUtil.d("trace_debug", trace.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when an exception interrupted the trace, so the trace is never retried.
            traceLogged = true;
        }
    }
}
