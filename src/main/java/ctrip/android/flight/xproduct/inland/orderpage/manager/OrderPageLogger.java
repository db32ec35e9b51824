/*
 * Records diagnostic traces for the hybrid add-on package section of the domestic order page,
 * sending each event to CtripActionLogUtil.logTrace and, in most methods, catching exceptions and
 * handing them to FlightLogUtil.logException instead. bindPage has to run first: until it does,
 * packageData is null and several methods return without logging. Three pieces of state link the
 * calls. triggerStates is filled at begin_submit, create_order and a "next" page leave, and the
 * slots are then compared. invokeTimes collects bridge call times for checkBridgeState and
 * commitHybridInvokeLog. initDataLogged is set by logInitData and decides the trigger label in
 * logPassengerChange.
 */
package ctrip.android.flight.xproduct.inland.orderpage.manager;

import android.util.SparseArray;
import android.widget.FrameLayout;

import ctrip.android.flight.sender.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.sender.inland.model.FlightOrderViewModel;
import ctrip.android.flight.subbundle.order.interfaces.FlightInlandOrderPageInterface;
import ctrip.android.flight.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;
import ctrip.android.flight.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.util.FlightCommUtil;
import ctrip.android.flight.util.FlightLogUtil;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.xproduct.inland.orderpage.data.ProductJsonHelper;
import ctrip.android.flight.xproduct.inland.orderpage.host.FlightInlandXProductProxy;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国内提单页混合套餐相关埋点的日志记录类。
 */
public class OrderPageLogger implements FlightInlandXLogInterface {

    // <editor-fold defaultstate="collapsed" desc="日志相关变量">

    /**
     * 是否已经记录过 init_data 日志
     */
    private boolean initDataLogged = false;

    private boolean pageLoaded = false;

    /**
     * 是否已经检查过桥接接口的调用情况
     */
    private boolean bridgeChecked = false;

    /**
     * 不同触发点之间套餐的数据状态
     */
    private SparseArray<String> triggerStates = new SparseArray<>();

    /**
     * 桥接调用的事件及其发生时间，按记录顺序保存
     */
    private LinkedHashMap<String, String> invokeTimes = new LinkedHashMap<>();

    /**
     * {@link #invokeTimes} 的 key 后缀，防止重复的事件冲突
     */
    private int invokeIndex = 0;

    /**
     * 初始化标志
     */
    private boolean initialized = false;

    /**
     * Page collaborators supplied by bindPage; logArgumentsState reports whether the fragment,
     * containers, cache bean and view model are present.
     */
    private FlightInlandOrderPageInterface parentFragment;
    private FlightDetailBaseCacheBean detailCacheBean;
    private FlightOrderViewModel orderViewModel;
    /**
     * Dereferenced without a null check in logPassengerChange and logPriceDetail, so if it is null
     * the resulting exception is caught and logged instead of the trace.
     */
    private FlightInlandXProductProxy packageManager;
    /**
     * Source of package switches, prices and hybrid log data; while it is null, the package-state
     * methods return early.
     */
    private ProductJsonHelper packageData;
    protected FrameLayout webViewContainer;
    protected FlightProxyScrollView scrollView;

    // </editor-fold>

    /**
     * 绑定页面 Fragment
     *
     * @param inlandOrderPageInterface      {@link FlightInlandOrderPageInterface}
     * @param detailCacheBean               {@link FlightDetailBaseCacheBean}
     * @param orderViewModel                {@link FlightOrderViewModel}
     * @param flightInlandXProductProxy     {@link FlightInlandXProductProxy}
     * @param packageData                   套餐数据 {@link ProductJsonHelper}
     */
    public void bindPage(FlightInlandOrderPageInterface inlandOrderPageInterface,
                         FlightDetailBaseCacheBean detailCacheBean,
                         FlightOrderViewModel orderViewModel,
                         FlightInlandXProductProxy flightInlandXProductProxy,
                         ProductJsonHelper packageData,
                         FrameLayout webViewContainer,
                         FlightProxyScrollView scrollView) {

        // Only references are stored here; these parameters are neither copied nor null-checked.
        this.packageManager = flightInlandXProductProxy;
        this.parentFragment = inlandOrderPageInterface;
        this.webViewContainer = webViewContainer;
        this.scrollView = scrollView;
        this.detailCacheBean = detailCacheBean;
        this.orderViewModel = orderViewModel;
        this.packageData = packageData;
        // Lets a newly bound page log init_data again. bridgeChecked, triggerStates, invokeTimes
        // and invokeIndex are not reset, so they carry across rebinds of the same instance.
        this.initDataLogged = false;
        this.pageLoaded = false;
        // Set even when some arguments are null; logArgumentsState is what reports the missing
        // ones.
        this.initialized = true;
    }

    /**
     * 标志位，日志记录是否已经初始化
     */
    public boolean isInitialized() {
        // Becomes true on the first bindPage call and is never set back to false in this class.
        return initialized;
    }

    /**
     * 日志入参状态
     */
    public void logArgumentsState() {
        try {
            // Each argument maps to 1 when present and 0 when null. For example, with only
            // scrollView missing, scrollView=0 and the other four are 1.
            HashMap<String, Integer> argsStatusMap = new HashMap<>();
            argsStatusMap.put("parentFragment", parentFragment != null ? 1 : 0);
            argsStatusMap.put("webViewContainer", webViewContainer != null ? 1 : 0);
            argsStatusMap.put("scrollView", scrollView != null ? 1 : 0);
            argsStatusMap.put("detailCacheBean", detailCacheBean != null ? 1 : 0);
            argsStatusMap.put("orderViewModel", orderViewModel != null ? 1 : 0);

            CtripActionLogUtil.logTrace("dev_xn_args_state", argsStatusMap);

            // Sends a separate exception trace when any of the five is null, so missing bindings
            // can be counted without parsing the state map. packageManager and packageData are not
            // part of this check.
            if(parentFragment == null || webViewContainer == null || scrollView == null || detailCacheBean == null || orderViewModel == null) {
                CtripActionLogUtil.logTrace("dev_xn_args_state_exception", "");
            }
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 打开hybrid浮层页面
     */
    public void logOpenFloat(JSONObject jsonObject) {
        try {
            // A null jsonObject throws a NullPointerException here, which the catch below logs.
            CtripActionLogUtil.logTrace("dev_xn_openfloat", jsonObject.toString());
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 打开hybrid webView
     */
    public void logOpenWebView(JSONObject jsonObject) {
        try {
            CtripActionLogUtil.logTrace("dev_xn_openwebview", jsonObject.toString());
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 互斥套餐选择结果
     */
    public void logConflictSelectResult(boolean isSelectedAll) {
        JSONObject eventParamJson = new JSONObject();
        try {
            // "Y" when the user selected all of the conflicting packages, otherwise "N".
            eventParamJson.put("clicked", isSelectedAll ? "Y" : "N");
            CtripActionLogUtil.logTrace("dev_xn_switchchange_hasmutex", eventParamJson.toString());
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 上传取消的互斥套餐详情
     */
    public void logMutexUnselectedPackages(ArrayList<Integer> unSelectedList) {
        // Nothing is logged for a null or empty list, or before bindPage has supplied packageData.
        if (unSelectedList != null && unSelectedList.size() != 0 && packageData != null) {
            JSONObject eventParamJson = new JSONObject();
            JSONArray packageArray = new JSONArray();
            int size = unSelectedList.size();
            for (int i = 0; i < size; i++) {
                int packageSubType = unSelectedList.get(i);
                try {
                    JSONObject packageObj = new JSONObject();
                    // 套餐类型
                    packageObj.put("packageSubType", packageSubType);
                    // 套餐简称
                    packageObj.put("packageShortName", packageData.getPackageShortName(packageSubType));
                    // Each entry is stored at the same index it has in unSelectedList, so the
                    // output order matches the input order.
                    packageArray.put(i, packageObj);
                } catch (JSONException e) {
                    FlightLogUtil.logException(getClass().getName(), e);
                }
            }
            // The event is still sent after a failed entry, with the entries that succeeded.
            try {
                eventParamJson.put("packageList", packageArray);
            } catch (JSONException e) {
                FlightLogUtil.logException(getClass().getName(), e);
            }
            try {
                CtripActionLogUtil.logTrace("dev_xn_switchchange_mutexunselectpackage", eventParamJson.toString());
            } catch (Exception e) {
                FlightLogUtil.logException(getClass().getName(), e);
            }
        }
    }

    /**
     * 记录套餐触发点(begin_submit/create_order)状态，用于检测状态一致性
     *
     * @param trigger 触发点名称
     */
    public void logXProductPreOrderState(String trigger) {

        // Runs only when hybrid packages are enabled and package data is bound.
        if (!(FlightInlandXLoadUtil.useHybridXProduct() && packageData != null)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price", packageData.toJson());
            jsonObject.put("packageList", packageData.getPackageSwitchArray());
            jsonObject.put("trigger", trigger);

            // begin_submit clears all stored slots, so each submission attempt starts a fresh
            // comparison. create_order adds slot 2 without clearing. Any other trigger builds the
            // JSON but neither stores nor logs it.
            if ("begin_submit".equals(trigger)) {

                triggerStates.clear();
                triggerStates.put(1, packageData.getHybridLogData());
                CtripActionLogUtil.logTrace("dev_xn_begin_submit", jsonObject.toString());

            } else if ("create_order".equals(trigger)) {

                triggerStates.put(2, packageData.getHybridLogData());
                CtripActionLogUtil.logTrace("dev_xn_create_order", jsonObject.toString());

            }
        } catch (JSONException e) {
            FlightLogUtil.logException(getClass().getName(), e);
        } catch (Exception e) {
           FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 记录离开页面时的状态，用于检测状态一致性
     *
     * @param trigger 触发点名称
     */
    public void logXProductLeavePageState(String trigger) {

        if (!(FlightInlandXLoadUtil.useHybridXProduct() && packageData != null)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price", packageData.toJson());
            jsonObject.put("packageList", packageData.getPackageSwitchArray());
            jsonObject.put("trigger", trigger);

            // The leave trace goes out for every trigger. Only "next" stores slot 3, compares the
            // slots and logs the price detail.
            CtripActionLogUtil.logTrace("dev_xn_leave", jsonObject.toString());

            if ("next".equals(trigger)) {

                triggerStates.put(3, packageData.getHybridLogData());
                logAsyncOrderState();
                logPriceDetail();

            }
        } catch (JSONException e) {
            FlightLogUtil.logException(getClass().getName(), e);
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }

        // 检查桥接接口是否都被调用过
        checkBridgeState();
    }

    /**
     * 检测 create_time、request_init_data、init_data 是否都有调用记录，缺少时上报桥接异常
     */
    private void checkBridgeState() {
        // Checks only once per instance, because bridgeChecked is never reset, not even by
        // bindPage.
        if (bridgeChecked) return;
        bridgeChecked = true;

        try {
            int state = 0;
            // Keys have the form action#index from recordInvokeTime, so prefix matching finds
            // every occurrence of an action. For example, keys create_time#0 and
            // request_init_data#1 give state 0b0011 (3), which is not 0b0111, so bridge_error is
            // reported. A key such as init_data_finish#2 also starts with init_data and sets bit
            // 0x0004.
            for (String key : invokeTimes.keySet()) {
                if (key.startsWith("create_time")) {
                    state |= 0x0001;

                } else if (key.startsWith("request_init_data")) {
                    state |= 0x0002;

                } else if (key.startsWith("init_data")) {
                    state |= 0x0004;

                }
            }

            if (state != 0b0111) {

                CtripActionLogUtil.logTrace("dev_xn_bridge_exception", "bridge_error");

            }
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 记录 webview 尺寸变化日志
     */
    public void logWebViewSize(JSONObject data) {

        try {
            JSONObject jsonObject = new JSONObject();
            // Wraps the caller's size data under "param" alongside a fixed tag name.
            jsonObject.put("tagname", "reset_webview_size");
            jsonObject.put("param", data);

            // WebView 尺寸变化埋点
            CtripActionLogUtil.logTrace("dev_xn_websize", jsonObject.toString());

        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 乘机人变化事件日志
     */
    public void logPassengerChange(JSONObject data, int traceId) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tagname", "passenger_change");
            jsonObject.put("param", data);

            // Picks the label in priority order: afterInitData once logInitData has run since
            // binding, beforeInitData if a hybrid plugin exists, and noPlugin otherwise.
            if (initDataLogged) {

                jsonObject.put("trigger", "afterInitData");

            } else if (packageManager.getHybridManager() != null && packageManager.getHybridManager().getPlugin() != null) {

                jsonObject.put("trigger", "beforeInitData");

            } else {

                jsonObject.put("trigger", "noPlugin");

            }

            Calendar calendar = DateUtil.getCurrentCalendar();
            // Date text from format code 2, then "." and the millisecond. The millisecond is not
            // zero-padded, so 5 ms is appended as ".5" and 50 ms as ".50".
            jsonObject.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar,
                    2) + "." + calendar.get(Calendar.MILLISECOND));

            CtripActionLogUtil.logTrace("dev_xn_passenger_change", jsonObject.toString());

            // The trace-id event is sent only while a plugin exists, so noPlugin cases produce the
            // passenger_change trace alone.
            if (packageManager.getHybridManager() != null
                    && packageManager.getHybridManager().getPlugin() != null) {
                // 上报 traceCode 及时间
                JSONObject traceLogData = new JSONObject();
                traceLogData.put("TraceCode", traceId);
                traceLogData.put("Time", System.currentTimeMillis());
                traceLogData.put("TagName", "passenger_change");
                CtripActionLogUtil.logTrace("dev_xn_trace_id", traceLogData.toString());
            }

        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 套餐选中状态变化事件日志
     */
    public void logSelectProductChange(JSONObject data) {

        // Before binding, neither the change event nor its trace code is logged.
        if (packageData == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tagname", "select_product_change");
            jsonObject.put("packageList", packageData.getPackageSwitchArray());
            jsonObject.put("price", packageData.toJson());

            Calendar calendar = DateUtil.getCurrentCalendar();
            jsonObject.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar,
                    2) + "." + calendar.get(Calendar.MILLISECOND));

            CtripActionLogUtil.logTrace("dev_xn_select_product_change", jsonObject.toString());

            // The trace-id event goes out only when a non-null traceCode string comes back from
            // the data.
            String traceId = FlightCommUtil.getFromJSON(data, "traceCode", String.class);
            if (traceId != null) {
                // 上报 traceCode 及时间
                JSONObject traceLogData = new JSONObject();
                traceLogData.put("TraceCode", traceId);
                traceLogData.put("Time", System.currentTimeMillis());
                traceLogData.put("TagName", "select_product_change");
                CtripActionLogUtil.logTrace("dev_xn_trace_id", traceLogData.toString());
            }

        } catch (JSONException e) {
            FlightLogUtil.logException(getClass().getName(), e);
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * init_data 上报，只记录一次
     */
    public void logInitData(JSONObject data) {
        // The flag is set before the try, so a failure while logging still counts as logged and is
        // not retried. A null data argument fails inside the try and is caught.
        if (initDataLogged) {
            return;
        }
        initDataLogged = true;

        try {
            Map<String, String> map = new HashMap<>();
            map.put("tagname", "init_data");
            map.put("param", data.toString());
            map.put("category", "inland");

            Calendar calendar = DateUtil.getCurrentCalendar();
            map.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar,
                    2) + "." + calendar.get(Calendar.MILLISECOND));

            CtripActionLogUtil.logTrace("dev_xn_init_data", map);

        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * init_data_finish 上报
     */
    public void logInitDataFinish(JSONObject data) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("tagname", "init_data_finish");
            map.put("param", data.toString());
            map.put("category", "inland");

            Calendar calendar = DateUtil.getCurrentCalendar();
            map.put("time", DateUtil.getCalendarStrBySimpleDateFormat(calendar,
                    2) + "." + calendar.get(Calendar.MILLISECOND));

            CtripActionLogUtil.logTrace("dev_xn_init_data_finish", map);

            String traceId = FlightCommUtil.getFromJSON(data, "traceCode", String.class);
            if (traceId != null) {
                // 上报 traceCode 及时间
                JSONObject traceLogData = new JSONObject();
                traceLogData.put("TraceCode", traceId);
                traceLogData.put("Time", System.currentTimeMillis());
                traceLogData.put("TagName", "init_data_finish");
                CtripActionLogUtil.logTrace("dev_xn_trace_id", traceLogData.toString());
            }
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 记录套餐获取详情的时机
     */
    @Override
    public void logXProductSaleState(String trigger) {
        // With hybrid packages disabled, or before binding, nothing is logged.
        if (!FlightInlandXLoadUtil.useHybridXProduct()) {
            return;
        }

        try {
            if (packageData != null) {

                Map<String, String> map = new HashMap<>();
                map.put("trigger", trigger);
                map.put("param", packageData.getHybridLogData());
                CtripActionLogUtil.logTrace("dev_xn_detail_data", map);

            }
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 记录桥接方法调用时间
     */
    public void recordInvokeTime(String action) {
        // A null or empty action is ignored and does not advance invokeIndex.
        if (StringUtil.emptyOrNull(action)) {
            return;
        }
        try {
            Calendar calendar = DateUtil.getCurrentCalendar();
            String currentTime = DateUtil.getCalendarStrBySimpleDateFormat(calendar,
                    2) + "." + calendar.get(Calendar.MILLISECOND);
            // The running index keeps repeated actions from overwriting each other. For example,
            // init_data recorded as the 3rd and 6th calls gives keys init_data#2 and init_data#5.
            // LinkedHashMap keeps the recording order.
            invokeTimes.put(action + "#" + invokeIndex, currentTime);
            ++invokeIndex;
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 上报已记录的调用时间
     */
    public void commitHybridInvokeLog(String action) {
        try {
            // Records the commit action itself first, so it appears as the last entry in both
            // traces.
            recordInvokeTime(action);

            // 按记录顺序转成 json 数组
            JSONArray orderedArray = new JSONArray();
            for (Map.Entry<String, String> entry : invokeTimes.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("action", entry.getKey());
                item.put("time", entry.getValue());
                orderedArray.put(item);
            }

            // The same entries are sent both as a map and as an ordered JSON array. invokeTimes is
            // not cleared, so a later commit resends the earlier entries.
            CtripActionLogUtil.logTrace("dev_xn_order_whitepage", invokeTimes);
            CtripActionLogUtil.logTrace("dev_xn_order_whitepage_json", orderedArray.toString());

        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 比较各触发点的套餐数据是否一致
     */
    private void logAsyncOrderState() {
        try {
            // Slots 1, 2 and 3 hold the hybrid data captured at begin_submit, create_order and the
            // "next" leave.
            String beginSubmit = triggerStates.get(1);
            String createOrder = triggerStates.get(2);
            String next = triggerStates.get(3);
            HashMap<String, String> map = new HashMap<>();

            // A pair is compared only when both of its slots are set. If no pair qualifies, an
            // empty map is still logged.
            if (beginSubmit != null && createOrder != null) {
                boolean isSame = beginSubmit.equals(createOrder);
                map.put("SubmitToOrder", String.valueOf(isSame));
                if (!isSame) {
                    // On a mismatch only one side's data is added: the begin_submit data for the
                    // first pair and the next data for the second.
                    map.put("TriggerSubmitData", beginSubmit);
                }
            }
            if (createOrder != null && next != null) {
                boolean isSame = createOrder.equals(next);
                map.put("OrderToNext", String.valueOf(isSame));
                if (!isSame) {
                    map.put("TriggerNextData", next);
                }
            }

            CtripActionLogUtil.logTrace("dev_xn_order_async", map);

        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * 记录套餐价格明细日志
     */
    private void logPriceDetail() {
        try {
            JSONArray array = new JSONArray();
            ArrayList<FlightOrderPriceDetailModel> models = new ArrayList<>();
            // Gives addOrderPackageDetail a fresh empty list and iterates over the list it
            // returns. A null packageManager ends here, in the catch.
            for (FlightOrderPriceDetailModel model : packageManager.addOrderPackageDetail(models, false)) {
                JSONObject modelJson = new JSONObject();
                // Each price row is copied field by field into a JSON object: label, info, value
                // and count.
                modelJson.put("label", model.labelStr);
                modelJson.put("info", model.infoStr);
                modelJson.put("value", model.valueStr);
                modelJson.put("count", model.countStr);
                array.put(modelJson);
            }

            CtripActionLogUtil.logTrace("dev_xn_order_price_detail", array.toString());

        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }
}
