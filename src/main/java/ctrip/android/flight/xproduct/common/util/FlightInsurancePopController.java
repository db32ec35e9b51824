/*
 * Decides whether the insurance retention pop may be shown on an inland or international flight
 * order. shouldShowInsurancePop always allows it under the old pop type. Under the new type it
 * first asks checkSamePolicy whether the current policy is already marked checked in the order
 * cache, and only if not asks checkTimeCountLimit. That method keeps one JSON record per user in
 * CTStorage, counting displays within a time window, and initUserConfig and removeUserConfig
 * rewrite the whole stored array. The mutable static fields only carry values into trace logs.
 */
package ctrip.android.flight.xproduct.common.util;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.inland.cache.FlightInlandUseCarCache;
import ctrip.android.flight.xproduct.intl.util.FlightIntlOrderCache;
import ctrip.business.login.User;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightInsurancePopController {
    /**
     * Window length in seconds, compared with the seconds elapsed since a record's firstTime, so
     * 86400 is one day. Used when no setting is configured.
     */
    private static final Long DEFAULT_TIP_TIME = 86400L;
    /**
     * Maximum displays per window when no setting is configured.
     */
    private static final Long DEFAULT_TIP_COUNT = 3L;
    /**
     * Last limits written by initUserConfig and last computed count; read only by the trace logs
     * in checkTimeCountLimit, so they may hold values from an earlier call or another user.
     */
    private static long tipTime = 0;
    private static long tipCount = 0;
    private static long currentCount = 0;

    public static boolean shouldShowInsurancePop(boolean isInland) {
        boolean shouldShow = false;
        if (FlightInlandXLoadUtil.isNewInsurancePopType()) {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceCheck", "flight_inland_order", "新版挽留浮层(添加时间次数控制)");
            // Short-circuit matters: checkTimeCountLimit increments and persists the display
            // count, so it runs only when the policy is not already checked, and a checked policy
            // never uses up a display.
            if (!checkSamePolicy(isInland) && checkTimeCountLimit(isInland)) {
                shouldShow = true;
            }
        } else {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceCheck", "flight_inland_order", "老版挽留浮层");
            shouldShow = true;
        }
        return shouldShow;
    }

    public static boolean checkSamePolicy(boolean isInland) {
        boolean isSamePolicy;
        boolean policyChecked = false;
        HashMap<String, Boolean> policyCheckedMap = isInland ? FlightInlandUseCarCache.getInstance().getPolicyCheckedMap() : FlightIntlOrderCache.getInstance().getPolicyStateMap();
        String policyId = isInland ? FlightInlandUseCarCache.getInstance().getPolicyId() : FlightIntlOrderCache.getInstance().getPolicyId();
        // policyChecked stays false when the map or id is missing or the id has no entry, so
        // absent data counts as not checked and the pop may show.
        if (!(policyCheckedMap == null || policyId == null || !policyCheckedMap.containsKey(policyId))) {
            policyChecked = policyCheckedMap.get(policyId).booleanValue();
        }
        if (!policyChecked) {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceSamePolicyCheck", "flight_inland_order", "非同舱弹出(下面进一步判断是否在规定时间规定次数内弹出)");
            isSamePolicy = false;
        } else {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceSamePolicyCheck", "flight_inland_order", "同舱不弹出");
            isSamePolicy = true;
        }
        return isSamePolicy;
    }

    // Per-user pop counters are stored as a JSON array; returns whether the pop may still be shown.
    public static boolean checkTimeCountLimit(boolean isInland) {
        String configData;
        boolean isShow = true;
        int userFound = 0;
        // Inland and international records live under different storage domains and keys, so their
        // counts are independent.
        if (isInland) {
            configData = CTStorage.getInstance().get("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data", "");
        } else {
            configData = CTStorage.getInstance().get("flight_rn_domain_intl_x_insurance", "flight_rn_key_intl_x_insurance_user_config_data", "");
        }
        FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceTimeCheck", "flight_inland_order", "用户历史保险配置数据:" + configData);
        // No stored data: create this user's first record with count 1 and allow the pop, since
        // isShow stays true.
        if (StringUtil.emptyOrNull(configData)) {
            initUserConfig(new JSONArray(), isInland);
        } else {
            try {
                JSONArray jsonArray = new JSONArray(configData);
                boolean show;
                if (jsonArray.length() > 0) {
                    int index = 0;
                    // Scans for the first record whose userId matches the current user, ignoring
                    // case; the loop always leaves through the break below, either after a match
                    // or after running past the end.
                    while (true) {
                        if (index < jsonArray.length()) {
                            JSONObject item = jsonArray.getJSONObject(index);
                            String userId = item.getString("userId");
                            if (!User.getUserID().equalsIgnoreCase(userId)) {
                                index++;
                                continue;
                            }
                            // firstTime is in milliseconds, so dividing by 1000 gives seconds to
                            // match tipTime. With the defaults 86400 and 3, a stored count of 1
                            // gives next 2, which is shown and stored. A stored count of 3 gives 4
                            // > 3 within the day, so the pop is hidden and nothing is stored.
                            // After 86400 s the record is replaced by a fresh one with count 1 and
                            // the pop is shown.
                            long elapsedSeconds = (System.currentTimeMillis() - item.getLong("firstTime")) / 1000;
                            long tipTimeLimit = item.getLong("tipTime");
                            long nextCount = Long.valueOf(item.getString("currentCount")) + 1;
                            long tipCountLimit = Long.valueOf(item.getString("tipCount"));
                            currentCount = nextCount;
                            if (elapsedSeconds <= tipTimeLimit && nextCount <= tipCountLimit) {
                                item.put("currentCount", nextCount);
                                // An empty userId drops only records whose userId is empty, so
                                // this call writes the array, with the updated count, back to
                                // storage.
                                removeUserConfig(jsonArray, "", isInland);
                                show = true;
                            } else if (elapsedSeconds <= tipTimeLimit && nextCount > tipCountLimit) {
                                // Nothing is written here, so the stored count stays at the limit
                                // until the window expires.
                                show = false;
                            } else if (elapsedSeconds > tipTimeLimit) {
                                // Window expired: remove this user's record, persist the rest,
                                // then append a fresh record that starts a new window with count
                                // 1.
                                initUserConfig(removeUserConfig(jsonArray, userId, isInland), isInland);
                                show = true;
                            } else {
                                show = true;
                            }
                            userFound = 1;
                        } else {
                            // Reached only when no record matched; the check below then appends a
                            // record for the current user and shows the pop.
                            show = false;
                        }
                        if (!show && userFound == 0) {
                            initUserConfig(jsonArray, isInland);
                            show = true;
                        }
                        break;
                    }
                } else {
                    // An empty stored array hides the pop and stores nothing.
                    show = false;
                }
                isShow = show;
            } catch (Exception e) {
                FlightExceptionLogUtil.logException("X_FLIGHT_INSURANCE_CONTROLLER", e);
            }
        }
        if (isShow) {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceTimeCheck", "flight_inland_order", "规定时间次数内弹出time:" + tipTime + "count:" + tipCount + "currentCount:" + currentCount);
        } else {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceTimeCheck", "flight_inland_order", "规定时间规定次数外不弹出time:" + tipTime + "count:" + tipCount + "currentCount:" + currentCount);
        }
        return isShow;
    }

    /**
     * Appends a new record for the current user to configArray, changing it in place. It then
     * writes the whole array to storage and copies the record's limits into the static fields for
     * logging. currentCount starts at 1 because this call is itself the first display of the
     * window.
     */
    private static void initUserConfig(JSONArray configArray, boolean isInland) {
        JSONObject userConfig = new JSONObject();
        try {
            userConfig.put("userId", User.getUserID());
            if (isInland) {
                Long[] insuranceTipConfig = getInsuranceTipConfig();
                userConfig.put("tipTime", insuranceTipConfig[0]);
                userConfig.put("tipCount", insuranceTipConfig[1]);
            } else {
                // International limits come from two static data keys as raw text, each falling
                // back to its default when empty. The text is stored as it is and converted to a
                // number when read.
                String tipTimeSetting = IncrementDBUtil.getTableFlightStaticDataByKey("IntlDetailPageInsuranceTipTime");
                String tipCountSetting = IncrementDBUtil.getTableFlightStaticDataByKey("IntlDetailPageInsuranceTipCount");
                Object tipTimeValue = DEFAULT_TIP_TIME;
                if (!StringUtil.emptyOrNull(tipTimeSetting)) {
                    tipTimeValue = tipTimeSetting;
                }
                userConfig.put("tipTime", tipTimeValue);
                Object tipCountValue = DEFAULT_TIP_COUNT;
                if (!StringUtil.emptyOrNull(tipCountSetting)) {
                    tipCountValue = tipCountSetting;
                }
                userConfig.put("tipCount", tipCountValue);
            }
            // firstTime marks the start of the window in milliseconds.
            userConfig.put("firstTime", System.currentTimeMillis());
            userConfig.put("currentCount", 1);
            configArray.put(userConfig);
            if (isInland) {
                CTStorage.getInstance().set("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data", configArray.toString(), -1L);
            } else {
                CTStorage.getInstance().set("flight_rn_domain_intl_x_insurance", "flight_rn_key_intl_x_insurance_user_config_data", configArray.toString(), -1L);
            }
            tipTime = userConfig.getLong("tipTime");
            tipCount = userConfig.getLong("tipCount");
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceTimeCheck", "flight_inland_order", "初始化用户保险配置数据:" + userConfig.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException("X_FLIGHT_INSURANCE_CONTROLLER", e);
        }
    }

    /**
     * Returns a new array without the records matching userId (ignoring case) and persists it,
     * deleting the storage key when nothing remains. Records that fail to read are logged and
     * dropped. A null or empty input writes nothing and returns an empty array.
     */
    private static JSONArray removeUserConfig(JSONArray configArray, String userId, boolean isInland) {
        JSONArray remainingArray = new JSONArray();
        if (configArray != null && configArray.length() > 0) {
            for (int i = 0; i < configArray.length(); i++) {
                try {
                    JSONObject item = configArray.getJSONObject(i);
                    if (!userId.equalsIgnoreCase(item.getString("userId"))) {
                        remainingArray.put(item);
                    }
                } catch (Exception e) {
                    FlightExceptionLogUtil.logException("X_FLIGHT_INSURANCE_CONTROLLER", e);
                }
            }
            if (remainingArray.length() > 0) {
                if (isInland) {
                    CTStorage.getInstance().set("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data", remainingArray.toString(), -1L);
                } else {
                    CTStorage.getInstance().set("flight_rn_domain_intl_x_insurance", "flight_rn_key_intl_x_insurance_user_config_data", remainingArray.toString(), -1L);
                }
            } else if (isInland) {
                CTStorage.getInstance().remove("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data");
            } else {
                CTStorage.getInstance().remove("flight_rn_domain_intl_x_insurance", "flight_rn_key_intl_x_insurance_user_config_data");
            }
        }
        return remainingArray;
    }

    /**
     * Inland limits start from the defaults {86400, 3}, which the DateRange and DisplayCount
     * fields of the InlandInsurancePopSetting JSON override. A missing field keeps its default, so
     * {"DateRange":3600} gives {3600, 3}. A parse failure is logged and keeps whatever values were
     * set before it.
     */
    private static Long[] getInsuranceTipConfig() {
        Long[] tipConfig = {DEFAULT_TIP_TIME, DEFAULT_TIP_COUNT};
        String popSetting = IncrementDBUtil.getTableFlightStaticDataByKey("InlandInsurancePopSetting");
        try {
            if (!StringUtil.emptyOrNull(popSetting)) {
                com.alibaba.fastjson.JSONObject settingObject = com.alibaba.fastjson.JSONObject.parseObject(popSetting);
                Long dateRange = settingObject.getLong("DateRange");
                Long displayCount = settingObject.getLong("DisplayCount");
                if (dateRange != null) {
                    tipConfig[0] = dateRange;
                }
                if (displayCount != null) {
                    tipConfig[1] = displayCount;
                }
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException("X_FLIGHT_INSURANCE_CONTROLLER", e);
        }
        return tipConfig;
    }
}
