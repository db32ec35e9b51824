/*
 * Collects and sends trace logs for the international order page's add-on products. init supplies
 * the order cache, host and providers; until then the provider-based logs return early and
 * collectNativeProductSelection does nothing. Besides one-off traces, it keeps state across calls.
 * A flag makes the init-data log fire once and tags later passenger changes. Product-data
 * snapshots are taken at submit, create-order and leave, and compared when the page is left with
 * next. Coupon click counts are summed per title, and an ordered list of hybrid invoke timestamps
 * is sent as one trace. Most logging methods catch and report their own exceptions instead of
 * throwing.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import ctrip.android.flight.sender.common.model.FlightPackageViewModel;
import ctrip.android.flight.sender.global.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.subbundle.xproduct.interfaces.intl.FlightIntlXLogInterface;
import ctrip.android.flight.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.util.FlightCommUtil;
import ctrip.android.flight.util.FlightLogUtil;
import ctrip.android.flight.xproduct.intl.orderpage.createorder.FreeZoneOrderFiller;
import ctrip.android.flight.xproduct.intl.orderpage.createorder.OrderPageProductHelper;
import ctrip.android.flight.xproduct.intl.orderpage.interactive.XProductProxy;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPageLogManager implements FlightIntlXLogInterface {

    private XProductProxy orderPageHost;
    private OrderPageProductHelper productInfoProvider;
    private FreeZoneOrderFiller freeZoneProvider;
    private IntFlightOrderCacheBean orderCache;
    private boolean initialized = false;
    /**
     * Insertion-ordered map from action#index keys to timestamps, so the committed trace lists
     * invokes in call order.
     */
    private LinkedHashMap<String, String> invokeLogs = new LinkedHashMap<>();
    /**
     * Counter appended to each action key so that repeated actions stay as separate entries.
     */
    private int invokeLogIndex = 0;
    /**
     * Reused by getShoppingCouponLogInfo, which overwrites its floatpage entry on each call and
     * returns this same object.
     */
    private JSONObject couponLogInfo = new JSONObject();
    /**
     * Total clicks per float page title, summed across recordShoppingCouponLog calls until
     * cleared.
     */
    private HashMap<String, Integer> shoppingCouponClicks = new HashMap<>();
    /**
     * Set on the first logInitData call; it also decides the trigger value written by
     * logPassengerChange.
     */
    private boolean initDataLogged = false;
    // 1: begin submit, 2: create order, 3: next
    private SparseArray<String> submitStates = new SparseArray<>();
    /**
     * Maps packageType to isSelectBuy, as captured by collectNativeProductSelection.
     */
    private SparseBooleanArray nativeProductSelected = new SparseBooleanArray();

    /**
     * Any of these may be null; the logs that need a missing collaborator then skip their work.
     */
    public void init(IntFlightOrderCacheBean orderCache,
                     XProductProxy orderPageHost,
                     OrderPageProductHelper productInfoProvider,
                     FreeZoneOrderFiller freeZoneProvider) {
        this.orderCache = orderCache;
        this.orderPageHost = orderPageHost;
        this.productInfoProvider = productInfoProvider;
        this.freeZoneProvider = freeZoneProvider;
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 记录加载管理器类型
     */
    public void logManagerType(String type) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("manager_type", type);
            params.put("category", "intl");
            // The time string is the formatted calendar plus a dot and the raw millisecond value,
            // which is not zero-padded; for example, 7 ms ends in .7. The same pattern repeats in
            // the methods below.
            Calendar calendar = DateUtil.getCurrentCalendar();
            params.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2)
                    + "." + calendar.get(Calendar.MILLISECOND));
            CtripActionLogUtil.logTrace("dev_xn_load_manager_type", params);
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    /** 发送初始化数据日志，限一次 */
    public void logInitData(JSONObject params) {
        // The flag is set before the trace is built, so a call that fails inside the try still
        // counts as the one allowed send.
        if (initDataLogged) return;
        initDataLogged = true;
        try {
            Map<String, String> logData = new HashMap<>();
            logData.put("tagname", "init_data");
            logData.put("param", params.toString());
            logData.put("category", "intl");
            Calendar calendar = DateUtil.getCurrentCalendar();
            logData.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2)
                    + "." + calendar.get(Calendar.MILLISECOND));
            CtripActionLogUtil.logTrace("dev_xn_init_data", logData);
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    /**
     * Unlike logInitData, this has no once-only guard and does not touch initDataLogged.
     */
    public void logInitDataFinish(JSONObject params) {
        try {
            Map<String, String> logData = new HashMap<>();
            logData.put("tagname", "init_data_finish");
            logData.put("param", params.toString());
            logData.put("category", "intl");
            Calendar calendar = DateUtil.getCurrentCalendar();
            logData.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2)
                    + "." + calendar.get(Calendar.MILLISECOND));
            CtripActionLogUtil.logTrace("dev_xn_init_data_finish", logData);
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void logPassengerChange(JSONObject params) {
        try {
            JSONObject logData = new JSONObject();
            logData.put("tagname", "passenger_change");
            logData.put("param", params);
            // Records whether the change came after this instance sent the init-data log.
            if (initDataLogged) {
                logData.put("trigger", "afterInitData");
            } else {
                logData.put("trigger", "beforeInitData");
            }
            Calendar calendar = DateUtil.getCurrentCalendar();
            logData.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2)
                    + "." + calendar.get(Calendar.MILLISECOND));
            // Sent as one JSON string, so the param object stays nested inside it.
            CtripActionLogUtil.logTrace("dev_xn_passenger_change", logData.toString());
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void logSelectProductChange() {
        // Needs init to have supplied the product helper; otherwise nothing is logged.
        if (productInfoProvider == null) return;
        try {
            JSONObject logData = new JSONObject();
            logData.put("tagname", "select_product_change");
            logData.put("price", productInfoProvider.buildPriceJson());
            logData.put("packageList", productInfoProvider.buildPackageJsonArray());
            Calendar calendar = DateUtil.getCurrentCalendar();
            logData.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2)
                    + "." + calendar.get(Calendar.MILLISECOND));
            CtripActionLogUtil.logTrace("dev_xn_select_product_change", logData.toString());
        } catch (JSONException e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void logXProductSaleState(String trigger) {
        // The hybrid and free-zone checks are independent, so one call can send both traces, one
        // or none. Each has its own try, so a failure in the first does not stop the second.
        if (FlightIntlXLoadUtil.useHybridXProduct()) {
            try {
                if (productInfoProvider != null) {
                    Map<String, String> logData = new HashMap<>();
                    logData.put("trigger", trigger);
                    logData.put("param", productInfoProvider.getHybridLogData());
                    CtripActionLogUtil.logTrace("dev_xn_detail_data", logData);
                }
            } catch (Exception e) {
                FlightLogUtil.logException("FlightIntlXProductProxy", e);
            }
        }
        if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
            try {
                if (freeZoneProvider != null) {
                    CtripActionLogUtil.logTrace("dev_xn_free_zone_detail_data", freeZoneProvider.getFreeZoneLogData());
                }
            } catch (Exception e) {
                FlightLogUtil.logException("FlightIntlXProductProxy", e);
            }
        }
    }

    public void logXProductPreOrderState(String trigger) {
        // Both the hybrid switch and the product helper are required; otherwise no snapshot is
        // recorded.
        if (!FlightIntlXLoadUtil.useHybridXProduct()) return;
        if (productInfoProvider == null) return;
        try {
            JSONObject logData = new JSONObject();
            logData.put("price", productInfoProvider.buildPriceJson());
            logData.put("packageList", productInfoProvider.buildPackageJsonArray());
            logData.put("trigger", trigger);
            // begin_submit clears earlier snapshots, so states from an abandoned submit are never
            // compared with a new one. create_order only adds its snapshot. Any other trigger
            // builds the JSON but sends nothing.
            if ("begin_submit".equals(trigger)) {
                submitStates.clear();
                submitStates.put(1, productInfoProvider.getHybridLogData());
                CtripActionLogUtil.logTrace("dev_xn_begin_submit", logData.toString());
            } else if ("create_order".equals(trigger)) {
                submitStates.put(2, productInfoProvider.getHybridLogData());
                CtripActionLogUtil.logTrace("dev_xn_create_order", logData.toString());
            }
        } catch (JSONException e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void logXProductLeavePageState(String trigger) {
        if (!FlightIntlXLoadUtil.useHybridXProduct()) return;
        if (productInfoProvider == null) return;
        try {
            JSONObject logData = new JSONObject();
            logData.put("price", productInfoProvider.buildPriceJson());
            logData.put("packageList", productInfoProvider.buildPackageJsonArray());
            logData.put("trigger", trigger);
            CtripActionLogUtil.logTrace("dev_xn_leave", logData.toString());
            // Every trigger sends the leave trace, but only next stores the third snapshot and
            // sends the comparison.
            if ("next".equals(trigger)) {
                submitStates.put(3, productInfoProvider.getHybridLogData());
                logOrderAsync();
            }
        } catch (JSONException e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    /**
     * Each pair is compared only when both snapshots exist, and the later or submit data is
     * attached only on a mismatch. For example, submit A, create A, next B gives SubmitToOrder
     * true, OrderToNext false and TriggerNextData B. With no create_order snapshot, the map stays
     * empty but is still sent.
     */
    private void logOrderAsync() {
        try {
            String submitState = submitStates.get(1);
            String orderState = submitStates.get(2);
            String nextState = submitStates.get(3);
            HashMap<String, String> logData = new HashMap<>();
            if (submitState != null && orderState != null) {
                boolean same = submitState.equals(orderState);
                logData.put("SubmitToOrder", String.valueOf(same));
                if (!same) {
                    logData.put("TriggerSubmitData", submitState);
                }
            }
            if (orderState != null && nextState != null) {
                boolean same = orderState.equals(nextState);
                logData.put("OrderToNext", String.valueOf(same));
                if (!same) {
                    logData.put("TriggerNextData", nextState);
                }
            }
            CtripActionLogUtil.logTrace("dev_xn_order_async", logData);
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void clearShoppingCouponLogInfo() {
        shoppingCouponClicks.clear();
    }

    public void recordShoppingCouponLog(JSONObject params) {
        JSONArray floatPages = (JSONArray) FlightCommUtil.getFromJSON(params, "floatpage", JSONArray.class);
        int len = FlightCommUtil.getJArrayLength(floatPages);
        try {
            for (int i = 0; i < len; i++) {
                JSONObject item = FlightCommUtil.getFromJArray(floatPages, i);
                if (item == null) break;
                String title = (String) FlightCommUtil.getFromJSON(item, "title", String.class);
                Integer clickCount = (Integer) FlightCommUtil.getFromJSON(item, "click", Integer.class);
                // Processing stops at the first entry without a title or click count, so later
                // entries in the same array are dropped.
                if (title == null || clickCount == null) break;
                // Counts add up per title; for example, click 2 for a title followed by click 3 in
                // a later call stores 5.
                if (shoppingCouponClicks.containsKey(title)) {
                    int prev = shoppingCouponClicks.get(title);
                    shoppingCouponClicks.put(title, prev + clickCount);
                } else {
                    shoppingCouponClicks.put(title, clickCount);
                }
            }
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName().toString(), e);
        }
    }

    /**
     * Rebuilds the floatpage array from the current totals. Entries follow HashMap iteration
     * order, not the order in which clicks arrived.
     */
    public JSONObject getShoppingCouponLogInfo() {
        try {
            Iterator<Map.Entry<String, Integer>> it = shoppingCouponClicks.entrySet().iterator();
            JSONArray arr = new JSONArray();
            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                if (entry == null) break;
                JSONObject jsonObj = new JSONObject();
                String key = entry.getKey();
                Integer val = entry.getValue();
                try {
                    jsonObj.put("title", key);
                    jsonObj.put("click", val);
                } catch (JSONException e) {
                    FlightLogUtil.logException(this.getClass().getName().toString(), e);
                }
                arr.put(jsonObj);
            }
            couponLogInfo.put("floatpage", arr);
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName().toString(), e);
        }
        return couponLogInfo;
    }

    /**
     * Null or empty actions are skipped and do not use up an index.
     */
    public void recordHybridInvoke(String action) {
        if (StringUtil.emptyOrNull(action)) return;
        try {
            Calendar calendar = DateUtil.getCurrentCalendar();
            String time = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2)
                    + "." + calendar.get(Calendar.MILLISECOND);
            // The index keeps keys unique; for example, load then load gives load#0 and load#1, so
            // a repeat does not overwrite the first.
            invokeLogs.put(action + "#" + invokeLogIndex, time);
            invokeLogIndex++;
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    /**
     * Appends the final action first, then sends the whole list twice: once as the map itself and
     * once as a JSON array of action/time objects.
     */
    public void commitHybridInvokeLog(String finalAction) {
        try {
            recordHybridInvoke(finalAction);
            JSONArray arr = new JSONArray();
            for (Map.Entry<String, String> entry : invokeLogs.entrySet()) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("action", entry.getKey());
                jsonObj.put("time", entry.getValue());
                arr.put(jsonObj);
            }
            CtripActionLogUtil.logTrace("dev_xn_order_whitepage", invokeLogs);
            CtripActionLogUtil.logTrace("dev_xn_order_whitepage_json", arr.toString());
        } catch (Exception e) {
            FlightLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void collectNativeProductSelection() {
        if (orderCache != null) {
            // Entries are overwritten per packageType, so for duplicate types the last package in
            // the list wins.
            for (FlightPackageViewModel pkg : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCache.flightNativePackageList) {
                nativeProductSelected.put(pkg.packageType, pkg.isSelectBuy);
            }
        }
    }

    public boolean isNativeProductDefaultSelected(int packageType) {
        // A type that was never collected reads as false, the SparseBooleanArray default.
        return nativeProductSelected.get(packageType);
    }
}
