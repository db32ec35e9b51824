/*
 * Records diagnostic traces for the inland order page's extra-product module and sends each one
 * through CtripActionLogUtil.logTrace, using either a hybrid connector or an RN connector.
 * FlightInlandXLoadUtil.useRnXProduct() decides which connector is used. bindArguments must run
 * first, because it sets both connectors and resets the once-only init-data flag. Two pieces of
 * state tie the calls together. stepStates keeps a snapshot of product data at submit, order
 * creation and leaving with "next", so the three can be compared. invokeLog records bridge calls
 * in the order they arrived, which feeds the white-page dump and the one-time bridge check on
 * leave.
 */
package ctrip.android.flight.xproduct.inland.orderpage.manager;

import android.util.SparseArray;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.InlandOrderProductHelper;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.RnProductHelper;
import ctrip.android.flight.xproduct.inland.orderpage.annotation.LogAspect;
import ctrip.android.flight.xproduct.inland.orderpage.bridge2.FlightInlandXProxyImpl;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exceptions are caught inside nearly every method and passed to FlightExceptionLogUtil, so a
 * logging failure does not reach the order page.
 */
public class InlandOrderPageLogger implements FlightInlandXLogInterface {
    /**
     * Set only by bindArguments; callers can read it through isArgumentsReady to tell whether the
     * connectors have been bound.
     */
    private boolean argumentsReady;
    private InlandOrderProductHelper hybridConnector;
    /**
     * Makes logInitData emit at most once per binding, and tells logPassengerChange whether the
     * event came before or after init data.
     */
    private boolean initDataSent = false;
    /**
     * Counter appended to each invokeLog key, so repeated actions get distinct keys instead of
     * overwriting each other. bindArguments never resets it.
     */
    private int invokeCount;
    /**
     * Insertion order is kept, so the dumps and the bridge check see calls in the order they were
     * recorded.
     */
    private LinkedHashMap<String, String> invokeLog = new LinkedHashMap();// call sequence
    /**
     * Used only by logOrderPriceDetail to build the price breakdown.
     */
    private FlightInlandXProxyImpl orderPage;
    private RnProductHelper rnConnector;
    /**
     * Key 1 holds the begin_submit snapshot, key 2 the create_order snapshot, and key 3 the
     * snapshot taken on leaving with "next". logAsyncOrderState compares them.
     */
    private SparseArray<String> stepStates = new SparseArray<>();
    /**
     * Limits logBridgeError to one run for the lifetime of this instance.
     */
    private boolean bridgeChecked = false;
    public InlandOrderPageLogger(FlightInlandXProxyImpl orderPage) {
        this.invokeCount = 0;
        this.argumentsReady = false;
        this.orderPage = orderPage;
    }

    /**
     * Either connector may come back null from the bundle. Every method that uses a connector
     * checks it for null first, except logRnSelectProductChange.
     */
    public void bindArguments(FlightXArgumentBundle argumentBundle) {
        this.hybridConnector = (InlandOrderProductHelper) argumentBundle.getArgument("hybridDataConnector");
        this.rnConnector = (RnProductHelper) argumentBundle.getArgument("rnDataConnector");
        // Resetting here lets a fresh binding log its init data again.
        this.initDataSent = false;
        this.argumentsReady = true;
    }

    public boolean isArgumentsReady() {
        return this.argumentsReady;
    }

    public void logArgsException(String mark) {
        try {
            CtripActionLogUtil.logTrace("dev_xn_args_state_exception", mark);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    public void logOpenFloat(JSONObject param) {
        try {
            CtripActionLogUtil.logTrace("dev_xn_openfloat", param.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    public void logOpenWebview(JSONObject param) {
        try {
            CtripActionLogUtil.logTrace("dev_xn_openwebview", param.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    public void logConflictSelectResult(boolean isChecked) {
        JSONObject logInfo = new JSONObject();
        try {
            logInfo.put("clicked", isChecked ? "Y" : "N");
            CtripActionLogUtil.logTrace("dev_xn_switchchange_hasmutex", logInfo.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    public void logUnselectedPackages(ArrayList<Integer> packageTypes) {
        // Nothing is logged for a null or empty list, or before a hybrid connector is bound.
        if (packageTypes != null && packageTypes.size() != 0 && this.hybridConnector != null) {
            JSONObject json = new JSONObject();
            JSONArray packages = new JSONArray();
            int len = packageTypes.size();
            for (int i = 0; i < len; i++) {
                int type = packageTypes.get(i);
                // A failure on one entry is logged and that index is skipped, while the loop goes
                // on with the rest.
                try {
                    JSONObject single = new JSONObject();
                    single.put("packageSubType", type);
                    single.put("packageShortName", this.hybridConnector.getPackageNameByType(type));
                    packages.put(i, single);
                } catch (JSONException je) {
                    FlightExceptionLogUtil.logException(getClass().getName(), je);
                }
            }
            try {
                json.put("packageList", packages);
            } catch (JSONException je2) {
                FlightExceptionLogUtil.logException(getClass().getName(), je2);
            }
            try {
                CtripActionLogUtil.logTrace("dev_xn_switchchange_mutexunselectpackage", json.toString());
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        }
    }

    /**
     * Only the triggers "begin_submit" and "create_order" produce a trace; any other trigger
     * builds the payload and drops it. The hybrid path sends a JSON string, and the RN path sends
     * a map tagged "inland_order_rn".
     */
    public void logXProductPreOrderState(String trigger) {
        if (!FlightInlandXLoadUtil.useRnXProduct()) {
            if (this.hybridConnector != null) {
                JSONObject log = new JSONObject();
                try {
                    log.put("price", this.hybridConnector.toPriceJson());
                    log.put("packageList", this.hybridConnector.getSelectedPackageJsonArray());
                    log.put("trigger", trigger);
                    if ("begin_submit".equals(trigger)) {
                        // Clearing on begin_submit starts a new comparison cycle, so snapshots
                        // left over from an earlier submit attempt are not compared against the
                        // new ones.
                        this.stepStates.clear();
                        this.stepStates.put(1, this.hybridConnector.getHybridLogData());
                        CtripActionLogUtil.logTrace("dev_xn_begin_submit", log.toString());
                    } else if ("create_order".equals(trigger)) {
                        this.stepStates.put(2, this.hybridConnector.getHybridLogData());
                        CtripActionLogUtil.logTrace("dev_xn_create_order", log.toString());
                    }
                } catch (JSONException je) {
                    FlightExceptionLogUtil.logException(getClass().getName(), je);
                } catch (Exception we) {
                    FlightExceptionLogUtil.logException(getClass().getName(), we);
                }
            }
        } else if (this.rnConnector != null) {
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("type", "inland_order_rn");
            logMap.put("trigger", trigger);
            logMap.put("data", rnConnector.toProductJson());
            // Same snapshot handling as the hybrid branch, but the value comes from the RN
            // connector's log data.
            if ("begin_submit".equals(trigger)) {
                this.stepStates.clear();
                this.stepStates.put(1, rnConnector.getLogData());
                CtripActionLogUtil.logTrace("dev_xn_begin_submit", logMap);
            } else if ("create_order".equals(trigger)) {
                this.stepStates.put(2, rnConnector.getLogData());
                CtripActionLogUtil.logTrace("dev_xn_create_order", logMap);
            }
        }
    }

    /**
     * Every trigger produces a "dev_xn_leave" trace. Only "next" also records step 3 and runs the
     * submit/order/next comparison. On the hybrid path, "next" also logs the price breakdown, and
     * the bridge check runs after every hybrid leave.
     */
    public void logXProductLeavePageState(String trigger) {
        if (!FlightInlandXLoadUtil.useRnXProduct()) {
            if (this.hybridConnector != null) {
                JSONObject log = new JSONObject();
                try {
                    log.put("price", this.hybridConnector.toPriceJson());
                    log.put("packageList", this.hybridConnector.getSelectedPackageJsonArray());
                    log.put("trigger", trigger);
                    CtripActionLogUtil.logTrace("dev_xn_leave", log.toString());
                    if ("next".equals(trigger)) {
                        this.stepStates.put(3, this.hybridConnector.getHybridLogData());
                        logAsyncOrderState();
                        logOrderPriceDetail();
                    }
                } catch (JSONException je) {
                    FlightExceptionLogUtil.logException(getClass().getName(), je);
                } catch (Exception we) {
                    FlightExceptionLogUtil.logException(getClass().getName(), we);
                }
                // Placed outside the try block, so the bridge check still runs when building the
                // leave trace fails.
                logBridgeError();
            }
        } else if (this.rnConnector != null) {
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("type", "inland_order_rn");
            logMap.put("trigger", trigger);
            logMap.put("data", rnConnector.toProductJson());
            CtripActionLogUtil.logTrace("dev_xn_leave", logMap);
            if ("next".equals(trigger)) {
                this.stepStates.put(3, rnConnector.getLogData());
                logAsyncOrderState();
            }
        }
    }

    /**
     * Treats each of three key prefixes in invokeLog as one bit. Bit 1 is "create_time", bit 2 is
     * "request_init_data" and bit 4 is "init_data". If the sum is not 7, at least one call was
     * never recorded, and "bridge_error" is logged. For example, keys "create_time#0" and
     * "init_data#1" give 1|4=5, so the error is logged.
     */
    private void logBridgeError() {
        if(!bridgeChecked) {
            bridgeChecked = true;
            try {
                int step = 0;
                Set<String> keys = invokeLog.keySet();
                for (String str : keys) {
                    if (str.startsWith("create_time")) {
                        step |= 1;
                    } else if (str.startsWith("request_init_data")) {
                        step |= 1 << 1;
                    } else if (str.startsWith("init_data")) {
                        step |= 1 << 2;
                    }

                }
                // Duplicate keys set the same bit again, so only whether each prefix is present
                // matters, not how many times it appears.
                if (step != 7) {
                    CtripActionLogUtil.logTrace("dev_xn_bridge_exception","bridge_error");
                }
            }catch (Exception we){
                FlightExceptionLogUtil.logException(this.getClass().getName(), we);
            }
        }
    }

    public void logWebSize(JSONObject sizeJson) {
        try {
            JSONObject temp = new JSONObject();
            temp.put("tagname", "reset_webview_size");
            temp.put("param", sizeJson);
            CtripActionLogUtil.logTrace("dev_xn_websize", temp.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * The trace code is always logged here, while logSelectProductChange and logInitDataFinish log
     * a trace code only when the parameter carries one.
     */
    public void logPassengerChange(JSONObject param, int traceCode) {
        try {
            JSONObject temp = new JSONObject();
            temp.put("tagname", "passenger_change");
            temp.put("param", param);
            if (this.initDataSent) {
                temp.put("trigger", "afterInitData");
            } else {
                temp.put("trigger", "beforeInitData");
            }
            Calendar calendar = DateUtil.getCurrentCalendar();
            // Calendar field 14 is Calendar.MILLISECOND, so the formatted time gets a millisecond
            // suffix.
            temp.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2) + "." + calendar.get(14));
            CtripActionLogUtil.logTrace("dev_xn_passenger_change", temp.toString());
            JSONObject traceJson = new JSONObject();
            traceJson.put("TraceCode", traceCode);
            traceJson.put("Time", System.currentTimeMillis());
            traceJson.put("TagName", "passenger_change");
            CtripActionLogUtil.logTrace("dev_xn_trace_id", traceJson.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * Logs the hybrid connector's current selection and price, not the contents of param. param is
     * read only for its optional traceCode.
     */
    public void logSelectProductChange(JSONObject param) {
        if (this.hybridConnector != null) {
            try {
                JSONObject temp = new JSONObject();
                temp.put("tagname", "select_product_change");
                temp.put("packageList", this.hybridConnector.getSelectedPackageJsonArray());
                temp.put("price", this.hybridConnector.toPriceJson());
                Calendar calendar = DateUtil.getCurrentCalendar();
                temp.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2) + "." + calendar.get(14));
                CtripActionLogUtil.logTrace("dev_xn_select_product_change", temp.toString());
                String traceCode = (String) FlightJsonParser.getFromJSON(param, "traceCode", String.class);
                if (traceCode != null) {
                    JSONObject traceJson = new JSONObject();
                    traceJson.put("TraceCode", traceCode);
                    traceJson.put("Time", System.currentTimeMillis());
                    traceJson.put("TagName", "select_product_change");
                    CtripActionLogUtil.logTrace("dev_xn_trace_id", traceJson.toString());
                }
            } catch (JSONException je) {
                FlightExceptionLogUtil.logException(getClass().getName(), je);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        }
    }

    /**
     * initDataSent is set before the payload is built, so if building fails the event is not
     * retried later.
     */
    public void logInitData(JSONObject param) {
        if (!this.initDataSent) {
            this.initDataSent = true;
            try {
                Map<String, String> message = new HashMap<>();
                message.put("tagname", "init_data");
                message.put("param", buildInitDataParams(param).toString());
                message.put("category", "inland");
                Calendar calendar = DateUtil.getCurrentCalendar();
                message.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2) + "." + calendar.get(14));
                CtripActionLogUtil.logTrace("dev_xn_init_data", (Map) message);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        }
    }

    /**
     * Copies a fixed set of keys into a new object. A null param gives an empty object.
     * JSONObject.get throws when a key is missing, so a param without any one of these keys causes
     * the whole trace to be dropped by the caller's catch.
     */
    private JSONObject buildInitDataParams(JSONObject param) throws Exception {
        JSONObject ret = new JSONObject();
        if (param != null) {
            ret.put("messageToken", param.get("messageToken"));
            ret.put("tripType", param.get("tripType"));
            ret.put("segmentList", param.get("segmentList"));
            ret.put("passengerList", param.get("passengerList"));
            ret.put("freeZoneList", param.get("freeZoneList"));
            ret.put("areaSettingList", param.get("areaSettingList"));
            ret.put("usedUseCarCouponNum", param.get("usedUseCarCouponNum"));
            ret.put("memberFlag", param.get("memberFlag"));
            ret.put("memberParamString", param.get("memberParamString"));
            ret.put("switchRecordFlag", param.get("switchRecordFlag"));
            ret.put("switchList", param.get("switchList"));
            ret.put("middleSaleProductList", param.get("middleSaleProductList"));
            ret.put("interestPackageList", param.get("interestPackageList"));
        }
        return ret;
    }

    public void logInitDataFinish(JSONObject param) {
        try {
            Map<String, String> message = new HashMap<>();
            message.put("tagname", "init_data_finish");
            message.put("param", param.toString());
            message.put("category", "inland");
            Calendar calendar = DateUtil.getCurrentCalendar();
            message.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2) + "." + calendar.get(14));
            CtripActionLogUtil.logTrace("dev_xn_init_data_finish", (Map) message);
            String traceCode = (String) FlightJsonParser.getFromJSON(param, "traceCode", String.class);
            if (traceCode != null) {
                JSONObject traceJson = new JSONObject();
                traceJson.put("TraceCode", traceCode);
                traceJson.put("Time", System.currentTimeMillis());
                traceJson.put("TagName", "init_data_finish");
                CtripActionLogUtil.logTrace("dev_xn_trace_id", traceJson.toString());
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    @Override
    public void logXProductSaleState(String trigger) {
        if (!FlightInlandXLoadUtil.useRnXProduct()) {
            try {
                if(hybridConnector != null) {
                    Map<String, String> logMap = new HashMap();
                    logMap.put("trigger", trigger);
                    logMap.put("param", this.hybridConnector.getHybridLogData());
                    CtripActionLogUtil.logTrace("dev_xn_detail_data", (Map) logMap);
                }
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        } else if (this.rnConnector != null) {
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("type", "inland_order_rn");
            logMap.put("trigger", trigger);
            logMap.put("param", rnConnector.getLogData());
            CtripActionLogUtil.logTrace("dev_xn_detail_data", logMap);
        }
    }

    /**
     * Null or empty actions are ignored. The counter makes each key unique; for example,
     * "create_time" followed by "init_data" becomes "create_time#0" and "init_data#1".
     */
    public void recordHybridInvoke(String action) {
        if (!StringUtil.emptyOrNull(action)) {
            try {
                Calendar calendar = DateUtil.getCurrentCalendar();
                String time = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2) + "." + calendar.get(14);
                invokeLog.put(action + "#" + this.invokeCount, time);
                this.invokeCount++;
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        }
    }

    /**
     * The given action is recorded first, so it appears in both outputs. The log is then sent
     * twice: once as the raw map, and once as a JSON array of action/time pairs that keeps the
     * recorded order.
     */
    public void commitHybridInvokeLog(String action) {
        try {
            recordHybridInvoke(action);  // record current as well
            JSONArray message = new JSONArray();
            Set<Map.Entry<String, String>> entries = invokeLog.entrySet();
            for(Map.Entry<String, String> entry : entries) {
                JSONObject action2Time = new JSONObject();
                action2Time.put("action", entry.getKey());
                action2Time.put("time", entry.getValue());
                message.put(action2Time);
            }
            CtripActionLogUtil.logTrace("dev_xn_order_whitepage", (Map) invokeLog);
            CtripActionLogUtil.logTrace("dev_xn_order_whitepage_json", message.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * Each comparison is emitted only when both of its snapshots exist. The raw data is attached
     * only when the two differ. For example, with submit "A", order "B" and next "B", the result
     * is SubmitToOrder=false with both values, and OrderToNext=true. With no snapshots at all, an
     * empty map is still logged.
     */
    private void logAsyncOrderState() {
        try {
            String submit = this.stepStates.get(1);
            String order = this.stepStates.get(2);
            String next = this.stepStates.get(3);
            Map<String, String> message = new HashMap<>();
            if (submit != null && order != null) {
                boolean submitToOrder = submit.equals(order);
                message.put("SubmitToOrder", String.valueOf(submitToOrder));
                if (!submitToOrder) {
                    message.put("TriggerSubmitData", submit);
                    // When both comparisons fail, "createOrder" is written twice, but with the
                    // same order snapshot each time.
                    message.put("createOrder", order);
                }
            }
            if (order != null && next != null) {
                boolean orderToNext = order.equals(next);
                message.put("OrderToNext", String.valueOf(orderToNext));
                if (!orderToNext) {
                    message.put("TriggerNextData", next);
                    message.put("createOrder", order);
                }
            }
            CtripActionLogUtil.logTrace("dev_xn_order_async", (Map) message);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    private void logOrderPriceDetail() {
        try {
            JSONArray array = new JSONArray();
            ArrayList<FlightOrderPriceDetailModel> detailList = new ArrayList<>();
            // An empty list is passed in with false, and the loop iterates over whatever
            // addOrderPackageDetail returns, turning each model into a label/info/value/count
            // object.
            for (FlightOrderPriceDetailModel model : this.orderPage.addOrderPackageDetail(detailList, false)) {
                JSONObject json = new JSONObject();
                json.put("label", model.labelStr);
                json.put("info", model.infoStr);
                json.put("value", model.valueStr);
                json.put("count", model.countStr);
                array.put(json);
            }
            CtripActionLogUtil.logTrace("dev_xn_order_price_detail", array.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * Only the three listed log types are handled; any other type falls through and produces no
     * trace.
     */
    public void logRnEvent(String eventName, LogAspect.LogType type, JSONObject data) {
        try {
            switch (type) {
                case InitData:
                    logRnInitData(eventName, data);
                    break;
                case SelectProductChange:
                    logRnSelectProductChange();
                    break;
                case Common:
                    logRnCommon(eventName, data);
                    break;
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    private void logRnCommon(String eventName, JSONObject data) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("type","inland_order_rn");
        logMap.put("time", currentTimeString());
        // A null payload is logged as the string "null", so the "param" key is always present.
        logMap.put("param", data != null?data.toString():"null");
        // The event name becomes part of the trace key, so each RN event name has its own
        // "dev_xn_" key.
        CtripActionLogUtil.logTrace("dev_xn_"+eventName,(Map) logMap);
    }

    private void logRnSelectProductChange() {
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("type", "inland_order_rn");
        logMap.put("time", currentTimeString());
        logMap.put("data", rnConnector.toProductJson());
        CtripActionLogUtil.logTrace("dev_xn_select_product_change", logMap);
    }

    /**
     * Uses the same key filtering as logInitData but has no once-only guard, so every RN init
     * event is logged.
     */
    private void logRnInitData(String eventName, JSONObject param) {
        try {
            Map<String, String> message = new HashMap<>();
            message.put("type", "inland_order_rn");
            message.put("time", currentTimeString());
            message.put("param", buildInitDataParams(param).toString());
            CtripActionLogUtil.logTrace("dev_xn_" + eventName, (Map) message);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    private String currentTimeString() {
        Calendar calendar = DateUtil.getCurrentCalendar();
        return DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2) + "." + calendar.get(14);
    }

    public void logInvalidCheck(String timeFromRn, String timeLocal) {
        Map<String, String> message = new HashMap<>();
        message.put("type", "inland_order_rn");
        message.put("timeStampFromRN", timeFromRn);
        message.put("timeStampLocal", timeLocal);
        CtripActionLogUtil.logTrace("dev_xn_check_invalid", (Map) message);
    }
}
