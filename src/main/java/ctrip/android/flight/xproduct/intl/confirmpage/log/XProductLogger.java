/*
 * Sends confirm-page add-on product events to the action trace log as JSON or string maps, stamped
 * with the current time. Pre-order and sale-state events need a data bridge set through
 * setDataModel, and they are silently skipped without one. Hybrid actions build up in an
 * insertion-ordered map. Each commit records one more action and resends the whole accumulated
 * list. Every method catches its own exceptions and reports them to the exception log rather than
 * throwing.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.log;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXLogInterface;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.intl.confirmpage.bridge.ConfirmPageDataBridge;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XProductLogger implements FlightIntlXLogInterface {
    private ConfirmPageDataBridge dataModel;
    /**
     * Insertion order is kept so committed actions appear in the order they were recorded. The map
     * is never cleared.
     */
    private LinkedHashMap<String, String> hybridActions = new LinkedHashMap<>();
    /**
     * Appended to each action key so that repeating an action adds a new entry instead of
     * overwriting the old one.
     */
    private int actionCount = 0;

    public void setDataModel(ConfirmPageDataBridge model) {
        this.dataModel = model;
    }

    @Override
    public void logXProductLeavePageState(String state) {
    }

    @Override
    public void logXProductPreOrderState(String state) {
        if (dataModel == null) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("trigger", state);
            params.put("time", currentTimestamp());
            params.put("traceCode", dataModel.getTraceCode());
            CtripActionLogUtil.logTrace("dev_xn_x_confirm_detail_info", params.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    @Override
    public void commitHybridInvokeLog(String state) {
        try {
            recordHybridAction(state);

            JSONArray arr = new JSONArray();
            for (Map.Entry<String, String> action : hybridActions.entrySet()) {
                JSONObject json = new JSONObject();
                json.put("action", action.getKey());
                json.put("time", action.getValue());
                arr.put(json);
            }
            CtripActionLogUtil.logTrace("dev_xn_intl_confirm_action_json", arr.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    @Override
    public void logXProductSaleState(String state) {
        try {
            if (dataModel != null) {
                Map<String, String> map = new HashMap<>();
                map.put("trigger", state);
                map.put("time", currentTimestamp());
                // The param value is the bridge's RN product status string, logged as it is.
                map.put("param", dataModel.getRNProductStatus());
                CtripActionLogUtil.logTrace("dev_xn_intl_confirm_detail_data", map);
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    @Override
    public boolean isNativeProductDefaultSelected(int i) {
        return false;
    }

    @Override
    public JSONObject getShoppingCouponLogInfo() {
        return null;
    }

    @Override
    public void clearShoppingCouponLogInfo() {
    }

    public void logInitData(String initData) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("init_data", initData);
            params.put("time", currentTimestamp());
            CtripActionLogUtil.logTrace("dev_xn_intl_confirm_init_data", params);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void recordHybridAction(String action) {
        // Empty or null actions are dropped and do not advance the counter.
        if (StringUtil.emptyOrNull(action)) {
            return;
        }

        try {
            Calendar cc = DateUtil.getCurrentCalendar();
            // The millisecond field is appended as a plain int, so 7 ms gives a suffix of ".7".
            String time = DateUtil.getCalendarStrBySimpleDateFormat(cc, 2) + "." + cc.get(Calendar.MILLISECOND);
            hybridActions.put(action + "#" + actionCount, time);
            // Incremented only after a successful put, so a failure does not skip a number.
            actionCount++;
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    /**
     * Returns an empty string if reading or formatting the time throws, so log calls still go out
     * without a time.
     */
    private String currentTimestamp() {
        String time = "";
        try {
            Calendar cc = DateUtil.getCurrentCalendar();
            time = DateUtil.getCalendarStrBySimpleDateFormat(cc, 2) + "." + cc.get(Calendar.MILLISECOND);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }

        return time;
    }
}
