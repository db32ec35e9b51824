/*
 * Sends developer trace events about the international order page's extra-product flow through
 * CtripActionLogUtil.logTrace, with most methods catching exceptions and passing them to
 * FlightExceptionLogUtil. setup stores the cache bean, proxy, product-selection and free-zone
 * objects that later calls read, and methods that need selection or free-zone data skip their work
 * while those are null. State carries across calls: a one-shot flag for init data, selection
 * snapshots taken at begin_submit, create_order and leaving with "next" that are compared on
 * "next", a running tally of coupon clicks per title, and an ordered list of hybrid invoke
 * timestamps.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXLogInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.FlightIntlXProxyImpl;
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

public class OrderPageLogger implements FlightIntlXLogInterface {
    private FlightIntlXProxyImpl orderPageData;
    /**
     * Read only by fillNativeDefaults, which copies each native package's default selection from
     * it.
     */
    private IntFlightOrderCacheBean orderCacheBean;
    /**
     * Supplies the price JSON, package summaries and hybrid log string for every selection-related
     * event; while null, those events are not sent.
     */
    private ctrip.android.flight.xproduct.intl.orderpage.data.OrderPageDataManager productSelection;
    private ctrip.android.flight.xproduct.intl.orderpage.data.FreeZoneOrderData freeZoneData;

    /**
     * Set only by setup and never reset, so isSetup reports whether setup has run at least once.
     */
    private boolean initialized = false;
    /**
     * Insertion order is kept so the committed log lists actions in the order they were recorded;
     * the counter suffix on each key stops a repeated action from overwriting its earlier
     * timestamp.
     */
    private LinkedHashMap<String, String> hybridInvokeLogs = new LinkedHashMap<>();
    /**
     * Never reset, so numbering continues across commits.
     */
    private int invokeCount = 0;
    /**
     * The same object is returned by every getShoppingCouponLogInfo call, which overwrites its
     * "floatpage" key each time.
     */
    private JSONObject resultJson = new JSONObject();
    /**
     * Maps a coupon title to the sum of all click counts collected for it since the last clear.
     */
    private HashMap<String, Integer> couponClickCounts = new HashMap<>();
    /**
     * Also decides the trigger label in logPassengerChange.
     */
    private boolean initDataLogged = false;
    // keys: 1 = begin submit, 2 = create order, 3 = next
    private SparseArray<String> submitStates = new SparseArray<>();
    /**
     * Maps packageType to isSelectBuy as filled by fillNativeDefaults.
     */
    private SparseBooleanArray nativeDefaultSelected = new SparseBooleanArray();

    /**
     * No null checks are made; a later call replaces the references but keeps all counters,
     * snapshots and flags.
     */
    public void setup(IntFlightOrderCacheBean bean, FlightIntlXProxyImpl pageData, ctrip.android.flight.xproduct.intl.orderpage.data.OrderPageDataManager selection, ctrip.android.flight.xproduct.intl.orderpage.data.FreeZoneOrderData zoneData) {
        this.orderCacheBean = bean;
        this.orderPageData = pageData;
        this.productSelection = selection;
        this.freeZoneData = zoneData;
        initialized = true;
    }

    public boolean isSetup() {
        return initialized;
    }

    public void logManagerType(String type) {
        try {
            Map<String, String> data = new HashMap<>();
            data.put("manager_type", type);
            data.put("category", "intl");
            Calendar cal = DateUtil.getCurrentCalendar();
            // Field 14 is Calendar.MILLISECOND, appended without padding, so 5 ms gives ".5"
            // rather than ".005".
            data.put("time", DateUtil.getCalendarStrBySimpleDateFormat(cal, 2) + "." + cal.get(14));
            CtripActionLogUtil.logTrace("dev_xn_load_manager_type", data);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
        }
    }

    /**
     * Only the first call sends anything.
     */
    public void logInitData(JSONObject initData) {
        if (!initDataLogged) {
            // The flag is set before the try, so a call whose field extraction throws still counts
            // as logged and later calls are skipped.
            initDataLogged = true;
            try {
                Map<String, String> data = new HashMap<>();
                data.put("tagname", "init_data");
                data.put("param", pickInitFields(initData).toString());
                data.put("category", "intl");
                Calendar cal = DateUtil.getCurrentCalendar();
                data.put("time", DateUtil.getCalendarStrBySimpleDateFormat(cal, 2) + "." + cal.get(14));
                CtripActionLogUtil.logTrace("dev_xn_init_data", data);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
            }
        }
    }

    /**
     * JSONObject.get throws when a key is absent, so one missing field aborts the whole init_data
     * event through the caller's catch.
     */
    private JSONObject pickInitFields(JSONObject source) throws Exception {
        JSONObject target = new JSONObject();
        target.put("messageToken", source.get("messageToken"));
        target.put("tripType", source.get("tripType"));
        target.put("segmentList", source.get("segmentList"));
        target.put("passengerList", source.get("passengerList"));
        target.put("switchRecordFlag", source.get("switchRecordFlag"));
        target.put("switchList", source.get("switchList"));
        target.put("abInfo", source.get("abInfo"));
        return target;
    }

    public void logInitDataFinish(JSONObject result) {
        try {
            Map<String, String> data = new HashMap<>();
            data.put("tagname", "init_data_finish");
            // A null result throws here and is caught, so nothing is sent.
            data.put("param", result.toString());
            data.put("category", "intl");
            Calendar cal = DateUtil.getCurrentCalendar();
            data.put("time", DateUtil.getCalendarStrBySimpleDateFormat(cal, 2) + "." + cal.get(14));
            CtripActionLogUtil.logTrace("dev_xn_init_data_finish", data);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
        }
    }

    public void logPassengerChange(JSONObject passengers) {
        try {
            JSONObject json = new JSONObject();
            json.put("tagname", "passenger_change");
            json.put("param", passengers);
            // The label reflects whether logInitData has been called, not whether its event was
            // actually sent.
            if (initDataLogged) {
                json.put("trigger", "afterInitData");
            } else {
                json.put("trigger", "beforeInitData");
            }
            Calendar cal = DateUtil.getCurrentCalendar();
            json.put("time", DateUtil.getCalendarStrBySimpleDateFormat(cal, 2) + "." + cal.get(14));
            // Unlike the map-based events, this one is sent as a single JSON string.
            CtripActionLogUtil.logTrace("dev_xn_passenger_change", json.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
        }
    }

    public void logSelectProductChange() {
        if (productSelection != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("tagname", "select_product_change");
                json.put("price", productSelection.toPriceJson());
                json.put("packageList", productSelection.buildPackageSummaryArray());
                Calendar cal = DateUtil.getCurrentCalendar();
                json.put("time", DateUtil.getCalendarStrBySimpleDateFormat(cal, 2) + "." + cal.get(14));
                CtripActionLogUtil.logTrace("dev_xn_select_product_change", json.toString());
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
            }
        }
    }

    /**
     * The hybrid and free-zone switches are checked independently, so both events may fire, and
     * each has its own try so a failure in one does not stop the other.
     */
    public void logXProductSaleState(String trigger) {
        if (FlightIntlXLoadUtil.useHybridXProduct()) {
            try {
                if (productSelection != null) {
                    Map<String, String> data = new HashMap<>();
                    data.put("trigger", trigger);
                    data.put("param", productSelection.getHybridLogData());
                    CtripActionLogUtil.logTrace("dev_xn_detail_data", data);
                }
            } catch (Exception e) {
                FlightExceptionLogUtil.logException("FlightIntlXProductProxy", e);
            }
        }
        if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
            try {
                if (freeZoneData != null) {
                    CtripActionLogUtil.logTrace("dev_xn_free_zone_detail_data", freeZoneData.getFreeZoneLogData());
                }
            } catch (Exception e) {
                FlightExceptionLogUtil.logException("FlightIntlXProductProxy", e);
            }
        }
    }

    /**
     * The JSON is built for any trigger, but only begin_submit and create_order are sent and
     * snapshotted; any other trigger does nothing visible.
     */
    public void logXProductPreOrderState(String trigger) {
        if (FlightIntlXLoadUtil.useHybridXProduct()) {
            if (productSelection != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("price", productSelection.toPriceJson());
                    json.put("packageList", productSelection.buildPackageSummaryArray());
                    json.put("trigger", trigger);
                    if ("begin_submit".equals(trigger)) {
                        // Clearing here drops create_order and next snapshots from an earlier
                        // attempt so they are never compared with the new begin_submit data.
                        submitStates.clear();
                        submitStates.put(1, productSelection.getHybridLogData());
                        CtripActionLogUtil.logTrace("dev_xn_begin_submit", json.toString());
                    } else if ("create_order".equals(trigger)) {
                        submitStates.put(2, productSelection.getHybridLogData());
                        CtripActionLogUtil.logTrace("dev_xn_create_order", json.toString());
                    }
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
                } catch (Exception e) {
                    FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
                }
            }
        }
    }

    /**
     * A leave event is sent for every trigger; only "next" also stores the third snapshot and runs
     * the comparison.
     */
    public void logXProductLeavePageState(String trigger) {
        if (FlightIntlXLoadUtil.useHybridXProduct() && productSelection != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("price", productSelection.toPriceJson());
                json.put("packageList", productSelection.buildPackageSummaryArray());
                json.put("trigger", trigger);
                CtripActionLogUtil.logTrace("dev_xn_leave", json.toString());
                if ("next".equals(trigger)) {
                    submitStates.put(3, productSelection.getHybridLogData());
                    // Must follow the put above so the comparison sees the data captured at leave
                    // time.
                    logOrderAsync();
                }
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
            }
        }
    }

    /**
     * Compares snapshots pairwise: begin_submit with create_order, and create_order with next. For
     * example, if the first two match but next differs, the event has SubmitToOrder=true,
     * OrderToNext=false, plus TriggerNextData and createOrder.
     */
    private void logOrderAsync() {
        try {
            String submitData = submitStates.get(1);
            String orderData = submitStates.get(2);
            String nextData = submitStates.get(3);
            HashMap<String, String> data = new HashMap<>();
            // When either snapshot of a pair is missing, that pair is omitted, so the event can be
            // sent with an empty map.
            if (submitData != null && orderData != null) {
                boolean submitToOrder = submitData.equals(orderData);
                data.put("SubmitToOrder", String.valueOf(submitToOrder));
                if (!submitToOrder) {
                    data.put("TriggerSubmitData", submitData);
                    data.put("createOrder", orderData);
                }
            }
            if (orderData != null && nextData != null) {
                boolean orderToNext = orderData.equals(nextData);
                data.put("OrderToNext", String.valueOf(orderToNext));
                if (!orderToNext) {
                    data.put("TriggerNextData", nextData);
                    // Both branches write createOrder with the same value, so the key holds one
                    // copy of the create_order data.
                    data.put("createOrder", orderData);
                }
            }
            CtripActionLogUtil.logTrace("dev_xn_order_async", data);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
        }
    }

    @Override
    public void clearShoppingCouponLogInfo() {
        couponClickCounts.clear();
    }

    /**
     * Adds each "floatpage" item's click count to its title's running total, so titles repeated
     * across calls accumulate.
     */
    public void collectCouponClicks(JSONObject json) {
        JSONArray couponArray = (JSONArray) FlightJsonParser.getFromJSON(json, "floatpage", JSONArray.class);
        int arrayLength = FlightJsonParser.getJArrayLength(couponArray);
        try {
            for (int i = 0; i < arrayLength; i++) {
                JSONObject item = FlightJsonParser.getFromJArray(couponArray, i);
                if (item == null) {
                    // A null item stops processing of the remaining items, while counts already
                    // added stay.
                    return;
                }
                String title = (String) FlightJsonParser.getFromJSON(item, "title", String.class);
                Integer clickCount = (Integer) FlightJsonParser.getFromJSON(item, "click", Integer.class);
                if (title == null || clickCount == null) {
                    // A missing title or click count likewise ends the loop early.
                    return;
                }
                if (couponClickCounts.containsKey(title)) {
                    // Example: a total of 2 for title "A" followed by an item with click 3 becomes
                    // 5.
                    couponClickCounts.put(title, couponClickCounts.get(title) + clickCount);
                } else {
                    couponClickCounts.put(title, clickCount);
                }
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(((Object) this).getClass().getName().toString(), e);
        }
    }

    @Override
    public JSONObject getShoppingCouponLogInfo() {
        try {
            Iterator<Map.Entry<String, Integer>> iterator = couponClickCounts.entrySet().iterator();
            JSONArray couponArray = new JSONArray();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                if (entry == null) {
                    break;
                }
                JSONObject couponJson = new JSONObject();
                String title = entry.getKey();
                Integer count = entry.getValue();
                try {
                    couponJson.put("title", title);
                    couponJson.put("click", count);
                } catch (JSONException e) {
                    // A failed put is logged and the partly filled object is still appended.
                    FlightExceptionLogUtil.logException(((Object) this).getClass().getName().toString(), e);
                }
                couponArray.put(couponJson);
            }
            resultJson.put("floatpage", couponArray);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(((Object) this).getClass().getName().toString(), e);
        }
        // Returned even after an exception, possibly with the array from an earlier call.
        return resultJson;
    }

    /**
     * Null or empty actions are ignored and do not advance the counter.
     */
    public void recordHybridInvoke(String action) {
        if (!StringUtil.emptyOrNull(action)) {
            try {
                Calendar cal = DateUtil.getCurrentCalendar();
                String time = DateUtil.getCalendarStrBySimpleDateFormat(cal, 2) + "." + cal.get(14);
                // Keys look like "load#0", "load#1", using the global counter rather than a
                // per-action one.
                hybridInvokeLogs.put(action + "#" + invokeCount, time);
                invokeCount++;
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
            }
        }
    }

    /**
     * Records the final action first so it appears in this commit, then sends the log twice, as
     * the raw map and as a JSON array of action/time pairs.
     */
    public void commitHybridInvokeLog(String action) {
        try {
            recordHybridInvoke(action);
            JSONArray array = new JSONArray();
            for (Map.Entry<String, String> entry : hybridInvokeLogs.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("action", entry.getKey());
                item.put("time", entry.getValue());
                array.put(item);
            }
            // The log is never cleared, so each later commit resends all earlier entries too.
            CtripActionLogUtil.logTrace("dev_xn_order_whitepage", hybridInvokeLogs);
            CtripActionLogUtil.logTrace("dev_xn_order_whitepage_json", array.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(((Object) this).getClass().getName(), e);
        }
    }

    /**
     * When two packages share a packageType, the later entry in the list overwrites the earlier
     * one.
     */
    public void fillNativeDefaults() {
        if (orderCacheBean != null) {
            // The raw cast exists to view the list as FlightPackageViewModel elements; the loop
            // relies on every element being one.
            for (FlightPackageViewModel vm : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCacheBean.flightNativePackageList) {
                nativeDefaultSelected.put(vm.packageType, vm.isSelectBuy);
            }
        }
    }

    @Override
    public boolean isNativeProductDefaultSelected(int packageType) {
        // SparseBooleanArray returns false for unknown keys, including every key before
        // fillNativeDefaults has run.
        return nativeDefaultSelected.get(packageType);
    }
}
