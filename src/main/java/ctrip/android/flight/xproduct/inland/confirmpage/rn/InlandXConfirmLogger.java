/*
 * Logger for the confirm page. It records bridge calls in order with timestamps and writes
 * snapshots of the page and product data to the action log. recordInvoke keeps building up a
 * history, and commitHybridInvokeLog writes it out as one JSON array. The snapshot methods read
 * the ConfirmPageDataAdapter from setPageData and do nothing without it. Each method logs its own
 * exceptions instead of throwing.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.inland.confirmpage.data.ConfirmPageDataAdapter;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InlandXConfirmLogger implements FlightInlandXLogInterface {

    /**
     * Insertion order is kept, so the committed array follows the order of the calls. The history
     * is never cleared.
     */
    private LinkedHashMap<String, String> invokeRecords;
    private ConfirmPageDataAdapter pageData;
    /**
     * A counter appended to every key, so repeated calls to one method get separate entries.
     */
    private int invokeCount;


    public InlandXConfirmLogger() {
        invokeRecords = new LinkedHashMap<>();
        invokeCount = 0;
    }

    public void setPageData(ConfirmPageDataAdapter pageData) {
        this.pageData = pageData;
    }

    public void logXProductLeavePageState(String trigger) {

    }

    /**
     * A single JSON snapshot of prices, packages, promotions, products and the traceCode, taken at
     * the moment the trigger fires.
     */
    public void logXProductPreOrderState(String trigger) {
        if (this.pageData == null) {
            return;
        }
        JSONObject product = new JSONObject();
        try {
            product.put("trigger", trigger);
            product.put("time", currentTime());
            product.put("totalPrice", pageData.getTotalPrice());
            product.put("priceDetail", pageData.getPriceDetail());
            product.put("packageList", pageData.getPackageList());
            product.put("packageSettingList", pageData.getPackageSettingList());
            product.put("packageUnSelectList", pageData.getPackageUnSelectList());
            product.put("extendInfoList", pageData.getExtendInfoList());
            product.put("valetDriverInfoList", pageData.getValetDriverInfoList());
            product.put("PromotionList", pageData.getPromotionList());
            product.put("paymentLimitInfoList", pageData.getPaymentLimitInfoList());
            product.put("memberInterestDetail", pageData.getMemberInterestDetail());
            product.put("productList", pageData.getProductList());
            product.put("traceCode", pageData.getTraceCode());

            CtripActionLogUtil.logTrace("dev_xn_x_confirm_detail_info", product.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }

    }


    /**
     * The given method is recorded first, so it becomes the last element. Entries stay in the map,
     * so a later commit repeats all earlier ones.
     */
    public void commitHybridInvokeLog(String lastMethod) {
        try {
            recordInvoke(lastMethod);
            JSONArray array = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator = invokeRecords.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                JSONObject obj = new JSONObject();
                obj.put("action", next.getKey());
                obj.put("time", next.getValue());
                array.put(obj);
            }
            CtripActionLogUtil.logTrace("dev_xn_x_confirm_action_json", array.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void logConflictSelectResult(boolean conflictDetected) {

    }

    @Override
    public void logXProductSaleState(String thigger) {
        try {
            if (pageData != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("trigger", thigger);
                map.put("time", currentTime());
                map.put("param", pageData.getRnProductStatus());
                // getRnProductStatus goes in as "param" of a map rather than a JSON string.
                CtripActionLogUtil.logTrace("dev_xn_x_confirm_detail_data", map);
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    public void logInitData(String traceCode) {
        try {
            Map<String, Object> map = new HashMap<>();
            // The traceCode is logged under the key "init_data".
            map.put("init_data", traceCode);
            map.put("time", currentTime());
            CtripActionLogUtil.logTrace("dev_xn_x_confirm_init_data", map);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);

        }
    }

    public void recordInvoke(String lastMethod) {
        if (StringUtil.emptyOrNull(lastMethod)) {
            return;
        }
        try {
            // For example, two set_height calls separated by one other call are stored as
            // "set_height#0" and "set_height#2" instead of overwriting each other.
            invokeRecords.put(lastMethod + "#" + invokeCount, currentTime());
            this.invokeCount++;
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }

    }

    /**
     * The result is the format-2 date string plus "." and the milliseconds. Milliseconds are not
     * zero-padded, so 5 ms gives ".5". If formatting fails, an empty string is returned.
     */
    private String currentTime() {
        String time = "";
        try {
            Calendar calendar = DateUtil.getCurrentCalendar();
            time = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 2) + "." +
                    calendar.get(Calendar.MILLISECOND);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
        return time;
    }
}
