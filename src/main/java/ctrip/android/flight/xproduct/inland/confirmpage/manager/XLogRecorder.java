/*
 * Records logs and traces for the X-product confirm page. recordAction appends each named action
 * with a timestamp to an ordered in-memory log under a unique key. commitHybridInvokeLog records
 * one more action and uploads the whole log as a JSON array. The pre-order and sale-state traces
 * read their values from a ConfirmPageDataHelper and are skipped until setDataSource supplies one.
 * Failures are caught and sent to the exception log rather than propagated.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.manager;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.inland.confirmpage.cache.ConfirmPageDataHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * X产品订单确认页的日志埋点
 */
public class XLogRecorder implements FlightInlandXLogInterface {
    private ConfirmPageDataHelper dataSource;
    /**
     * Keeps insertion order, so the uploaded array lists actions in the order they were recorded.
     */
    private LinkedHashMap<String, String> actionLog = new LinkedHashMap<>();
    /**
     * Running counter appended to every action key, so a repeated action name gets a new entry
     * instead of overwriting the old one.
     */
    private int actionIndex = 0;

    public void setDataSource(ConfirmPageDataHelper dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void logXProductLeavePageState(String key) {

    }

    /**
     * Builds one JSON trace of the full current page state. A failure in any getter drops the
     * whole trace and logs the exception instead.
     */
    @Override
    public void logXProductPreOrderState(String status) {
        if (dataSource != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("trigger", status);
                param.put("time", currentTimeString());
                param.put("totalPrice", dataSource.getTotalPrice());
                param.put("priceDetail", dataSource.getPriceDetail());
                param.put("packageList", dataSource.getPackageList());
                param.put("packageSettingList", dataSource.getPackageSettingList());
                param.put("packageUnSelectList", dataSource.getPackageUnSelectList());
                param.put("extendInfoList", dataSource.getExtendInfoList());
                param.put("valetDriverInfoList", dataSource.getValetDriverInforList());
                param.put("PromotionList", dataSource.getPromotionList());
                param.put("paymentLimitInfoList", dataSource.getPaymentLimitInfoList());
                param.put("memberInterestDetail", dataSource.getMemberInterestDetail());
                param.put("productList", dataSource.getProductList());
                param.put("traceCode", dataSource.getTraceCode());
                CtripActionLogUtil.logTrace("dev_xn_x_confirm_detail_info", param.toString());
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            }
        }
    }

    /**
     * The log is never cleared in this class, so each commit uploads every action recorded so far,
     * including the one added here.
     */
    @Override
    public void commitHybridInvokeLog(String action) {
        try {
            recordAction(action);
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String> entry : actionLog.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("action", entry.getKey());
                item.put("time", entry.getValue());
                data.put(item);
            }
            CtripActionLogUtil.logTrace("dev_xn_x_confirm_action_json", data.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    @Override
    public void logConflictSelectResult(boolean isReachable) {

    }

    /**
     * Sends a string map rather than JSON text, with the RN product status from the data source
     * under "param".
     */
    @Override
    public void logXProductSaleState(String tag) {
        try {
            if (dataSource != null) {
                Map<String, String> param = new HashMap<>();
                param.put("trigger", tag);
                param.put("time", currentTimeString());
                param.put("param", dataSource.getRNProductStatus());
                CtripActionLogUtil.logTrace("dev_xn_x_confirm_detail_data", param);
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    /**
     * Unlike the pre-order and sale-state traces, this one needs no data source.
     */
    public void logInitData(String data) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("init_data", data);
            param.put("time", currentTimeString());
            CtripActionLogUtil.logTrace("dev_xn_x_confirm_init_data", param);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void recordAction(String action) {
        // Null or empty action names are ignored, and the counter does not advance for them.
        if (!StringUtil.emptyOrNull(action)) {
            try {
                // For example, recording "load" twice stores the keys "load#0" and "load#1", each
                // with its own time.
                actionLog.put(action + "#" + actionIndex, currentTimeString());
                actionIndex++;
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            }
        }
    }

    private String currentTimeString() {
        String result = "";
        try {
            Calendar now = DateUtil.getCurrentCalendar();
            // Milliseconds are appended without zero padding, so 7 ms gives the suffix ".7". On
            // any failure, an empty string is returned.
            result = DateUtil.getCalendarStrBySimpleDateFormat(now, 2) + "." + now.get(Calendar.MILLISECOND);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
        return result;
    }
}
