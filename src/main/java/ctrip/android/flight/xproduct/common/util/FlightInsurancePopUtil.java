/*
 * Decides whether the insurance pop-up may show on the inland or international order page. When
 * the market's feature check fails, the pop-up is always allowed. Otherwise it is refused if the
 * cached policy map marks the current policy as already popped, and is else limited by a per-user
 * time window and display count kept as a JSON array in CTStorage under one key per market.
 * saveInitialUserConfig, removeUserRecord and loadTipSettings create, drop and configure those
 * per-user records, and the static last* fields only carry values into trace logs.
 */
package ctrip.android.flight.xproduct.common.util;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.util.FlightABTestUtilLocal;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.business.login.User;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightInsurancePopUtil {
    /**
     * Window length in seconds, since it is compared with elapsed milliseconds divided by 1000;
     * 86400 is one day.
     */
    private static final Long DEFAULT_TIP_TIME = 86400L;
    /**
     * Default number of displays per window, including the one that creates the record.
     */
    private static final Long DEFAULT_TIP_COUNT = 3L;
    /**
     * Set only by saveInitialUserConfig and read only for trace text, so these may show values
     * from an earlier call's record.
     */
    private static long lastTipTime = 0;
    private static long lastTipCount = 0;
    private static long lastCurrentCount = 0;

    /**
     * Returns true when the pop-up may show. Once past the feature and policy checks, the count
     * check writes the updated count to storage, so each allowed call is normally recorded as one
     * display.
     */
    public static boolean checkInsurancePop(boolean isInland) {
        boolean result;
        boolean isChecked = false;
        if (isInland) {
            isChecked = FlightInlandXLoadUtil.isNewInsurancePopType();
        } else if (FlightABTestUtilLocal.isIntlInsuranceExposed()) {
            isChecked = true;
        }
        String traceBizCode = isInland ? "flight_inland_order" : "flight_intl_order";
        if (isChecked) {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceCheck", traceBizCode, "新版挽留浮层(添加时间次数控制)");
            // A policy already marked true refuses the pop-up without touching the stored count.
            if (isSamePolicyPopped(isInland)) {
                result = false;
            } else {
                result = checkTimeAndCountLimit(isInland);
            }
        } else {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceCheck", traceBizCode, "老版挽留浮层");
            result = true;
        }
        return result;
    }

    /**
     * True only when the policy map and the current policy ID both exist and the map holds that ID
     * with value true. Inland reads XProductCache and international reads FlightOrderCacheManager.
     */
    private static boolean isSamePolicyPopped(boolean isInland) {
        boolean isSamePolicyPopped = false;
        HashMap<String, Boolean> policyIdMap = null;
        if (isInland) {
            policyIdMap = XProductCache.getInstance().getPolicyMap();
        } else {
            policyIdMap = FlightOrderCacheManager.getInstance().getPolicySwitchMap();
        }
        String policyId = null;
        if (isInland) {
            policyId = XProductCache.getInstance().getPolicyId();
        } else {
            policyId = FlightOrderCacheManager.getInstance().getConfirmPolicyId();
        }
        if (policyIdMap != null && policyId != null && policyIdMap.containsKey(policyId)) {
            isSamePolicyPopped = policyIdMap.get(policyId).booleanValue();
        }
        if (isSamePolicyPopped) {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceSamePolicyCheck", "flight_inland_order", "同舱不弹出");
        } else {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceSamePolicyCheck", "flight_inland_order", "非同舱弹出(下面进一步判断是否在规定时间规定次数内弹出)");
        }
        return isSamePolicyPopped;
    }

    /**
     * Looks up the current user's record, matching user IDs case-insensitively, and returns true
     * to allow the pop-up. With tipTime 86400 and tipCount 3, the first call creates the record
     * with count 1 and pops. The second and third calls in the window raise the stored count to 2
     * and 3 and pop. The fourth computes 4, which exceeds 3, so it returns false and stores
     * nothing. Once more than 86400 seconds have passed since firstTime, the record is replaced
     * with a fresh one at count 1 and the pop-up shows.
     */
    private static boolean checkTimeAndCountLimit(boolean isInland) {
        // stays true when there is no stored data or reading it fails
        boolean result = true;
        String tipConfigData = "";
        JSONArray mJsonArray = null;
        if (isInland) {
            tipConfigData = CTStorage.getInstance().get("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data", "");
        } else {
            tipConfigData = CTStorage.getInstance().get("flight_rn_domain_intl_x_insurance", "flight_rn_key_intl_x_insurance_user_config_data", "");
        }
        FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceTimeCheck", "flight_inland_order", "用户历史保险配置数据:" + tipConfigData);
        // No stored data: create the user's first record with count 1 and allow the pop-up.
        if (StringUtil.emptyOrNull(tipConfigData)) {
            saveInitialUserConfig(new JSONArray(), isInland);
        } else {
            try {
                boolean isContainTheUser = false;
                boolean isPop = false;
                mJsonArray = new JSONArray(tipConfigData);
                if (mJsonArray.length() > 0) {
                    int i = 0;
                    while (true) {
                        if (i < mJsonArray.length()) {
                            JSONObject itemObject = mJsonArray.getJSONObject(i);
                            String userId = itemObject.getString("userId");
                            if (!User.getUserID().equalsIgnoreCase(userId)) {
                                i++;
                            } else {
                                isContainTheUser = true;
                                Long currentTime = Long.valueOf(System.currentTimeMillis());
                                // Elapsed seconds, because firstTime is stored in milliseconds.
                                Long timeDifference = Long.valueOf((currentTime.longValue() - itemObject.getLong("firstTime")) / 1000);
                                long tipTime = itemObject.getLong("tipTime");
                                // Counts are read as strings and then parsed, which accepts both
                                // numbers and the string values the international settings can
                                // store.
                                long currentCount = Long.valueOf(itemObject.getString("currentCount")).longValue() + 1;
                                long tipCount = Long.valueOf(itemObject.getString("tipCount")).longValue();
                                // Set before branching so the trace log shows this call's count
                                // even when the pop-up is refused.
                                lastCurrentCount = currentCount;
                                if (timeDifference.longValue() <= tipTime && currentCount <= tipCount) {
                                    itemObject.put("currentCount", currentCount);
                                    // save the whole array with the updated count
                                    if (isInland) {
                                        CTStorage.getInstance().set("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data", mJsonArray.toString(), -1L);
                                    } else {
                                        CTStorage.getInstance().set("flight_rn_domain_intl_x_insurance", "flight_rn_key_intl_x_insurance_user_config_data", mJsonArray.toString(), -1L);
                                    }
                                    isPop = true;
                                    break;
                                } else if (timeDifference.longValue() <= tipTime && currentCount > tipCount) {
                                    isPop = false;
                                    break;
                                } else if (timeDifference.longValue() > tipTime) {
                                    JSONArray removedJsonArray = removeUserRecord(mJsonArray, userId, isInland);
                                    saveInitialUserConfig(removedJsonArray, isInland);
                                    isPop = true;
                                    break;
                                } else {
                                    isPop = true;
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    // Records exist but none belongs to this user, so one is appended and the
                    // pop-up is allowed.
                    if (!isPop && !isContainTheUser) {
                        saveInitialUserConfig(mJsonArray, isInland);
                        isPop = true;
                    }
                }
                result = isPop;
            } catch (Exception e) {
                FlightExceptionLogUtil.logException("X_FLIGHT_INSURANCE_CONTROLLER", e);
            }
        }
        if (result) {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceTimeCheck", "flight_inland_order", "规定时间次数内弹出time:" + lastTipTime + "count:" + lastTipCount + "currentCount:" + lastCurrentCount);
        } else {
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceTimeCheck", "flight_inland_order", "规定时间规定次数外不弹出time:" + lastTipTime + "count:" + lastTipCount + "currentCount:" + lastCurrentCount);
        }
        return result;
    }

    /**
     * Appends a record for the current user to the given array in place and writes the whole array
     * under the market's key. The record holds userId, tipTime, tipCount, firstTime in
     * milliseconds and currentCount 1. Failures are logged and swallowed, and callers allow the
     * pop-up regardless.
     */
    private static void saveInitialUserConfig(JSONArray mJsonArray, boolean isInland) {
        JSONObject itemObject = new JSONObject();
        try {
            itemObject.put("userId", User.getUserID());
            if (isInland) {
                Long[] tipSettings = loadTipSettings();
                itemObject.put("tipTime", tipSettings[0]);
                itemObject.put("tipCount", tipSettings[1]);
            } else {
                // International limits come from static data as strings and fall back to the
                // numeric defaults when empty.
                String time = IncrementDBUtil.getTableFlightStaticDataByKey("IntlDetailPageInsuranceTipTime");
                String count = IncrementDBUtil.getTableFlightStaticDataByKey("IntlDetailPageInsuranceTipCount");
                itemObject.put("tipTime", StringUtil.emptyOrNull(time) ? DEFAULT_TIP_TIME : time);
                itemObject.put("tipCount", StringUtil.emptyOrNull(count) ? DEFAULT_TIP_COUNT : count);
            }
            itemObject.put("firstTime", System.currentTimeMillis());
            itemObject.put("currentCount", 1);
            mJsonArray.put(itemObject);
            if (isInland) {
                CTStorage.getInstance().set("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data", mJsonArray.toString(), -1L);
            } else {
                CTStorage.getInstance().set("flight_rn_domain_intl_x_insurance", "flight_rn_key_intl_x_insurance_user_config_data", mJsonArray.toString(), -1L);
            }
            lastTipTime = itemObject.getLong("tipTime");
            lastTipCount = itemObject.getLong("tipCount");
            FlightActionLogUtil.logTrace("dev_xn_x_performInsuranceTimeCheck", "flight_inland_order", "初始化用户保险配置数据:" + itemObject.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException("X_FLIGHT_INSURANCE_CONTROLLER", e);
        }
    }

    /**
     * Keeps every record whose userId differs case-insensitively and drops unreadable records. It
     * writes the result under the market's key, or removes the key when no records remain. Null or
     * empty input returns an empty array and leaves storage unchanged.
     */
    private static JSONArray removeUserRecord(JSONArray mJsonArray, String currentUserId, boolean isInland) {
        JSONArray newJsonArray = new JSONArray();
        if (mJsonArray != null && mJsonArray.length() > 0) {
            for (int i = 0; i < mJsonArray.length(); i++) {
                try {
                    JSONObject itemObject = mJsonArray.getJSONObject(i);
                    if (!currentUserId.equalsIgnoreCase(itemObject.getString("userId"))) {
                        newJsonArray.put(itemObject);
                    }
                } catch (Exception e) {
                    FlightExceptionLogUtil.logException("X_FLIGHT_INSURANCE_CONTROLLER", e);
                }
            }
            if (newJsonArray.length() > 0) {
                if (isInland) {
                    CTStorage.getInstance().set("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data", newJsonArray.toString(), -1L);
                } else {
                    CTStorage.getInstance().set("flight_rn_domain_intl_x_insurance", "flight_rn_key_intl_x_insurance_user_config_data", newJsonArray.toString(), -1L);
                }
            } else if (isInland) {
                CTStorage.getInstance().remove("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data");
            } else {
                CTStorage.getInstance().remove("flight_rn_domain_intl_x_insurance", "flight_rn_key_intl_x_insurance_user_config_data");
            }
        }
        return newJsonArray;
    }

    /**
     * Returns {window seconds, display count}, starting from the defaults. Each value is
     * overridden by DateRange or DisplayCount in the inland static JSON config when present; an
     * empty config or a parse error keeps both defaults.
     */
    private static Long[] loadTipSettings() {
        Long[] tipTimeAndTipCount = {DEFAULT_TIP_TIME, DEFAULT_TIP_COUNT};
        String tipCount = IncrementDBUtil.getTableFlightStaticDataByKey("InlandInsurancePopSetting");
        try {
            if (!StringUtil.emptyOrNull(tipCount)) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(tipCount);
                Long dateRange = jsonObject.getLong("DateRange");
                Long displayCount = jsonObject.getLong("DisplayCount");
                if (dateRange != null) {
                    tipTimeAndTipCount[0] = dateRange;
                }
                if (displayCount != null) {
                    tipTimeAndTipCount[1] = displayCount;
                }
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException("X_FLIGHT_INSURANCE_CONTROLLER", e);
        }
        return tipTimeAndTipCount;
    }
}
