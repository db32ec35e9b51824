/*
 * Keeps one process-wide cache of add-on choices for the international order page and decides, on
 * each load, whether saved values may be reused. onOrderCacheLoaded compares the loaded policy id
 * and the logged-in user with those from the previous load and checks how long ago a switch was
 * last saved. It then clears the in-memory data that no longer applies. onConfirmCacheLoaded makes
 * a similar comparison for the confirm page. Switch and baggage choices are written through
 * FlightUserRecordDbManager together with a save time, and the read methods return them only while
 * that time is within cacheDuration and the user matches.
 */
package ctrip.android.flight.xproduct.intl.util;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;

import ctrip.android.flight.business.global.model.FlightAddValueProductInformationModel;
import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.data.db.UserSelectRecord;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightUserRecordDbManager;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarCityViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightOrderCacheManager {

    /**
     * Created lazily by getInstance and kept in this static field, so the flags below carry over
     * from one load to the next.
     */
    private static FlightOrderCacheManager instance;

    private FlightOrderCacheManager() {
        // Reads the configured cache lifetime in hours. For example, InternationalTime 2.5 gives
        // 2.5 × 3,600,000 = 9,000,000 ms. An empty value, a null result or a parse exception keeps
        // the 24-hour default.
        String temp = IncrementDBUtil.getTableFlightStaticDataByKey("XProductCacheTime");
        if (!StringUtil.emptyOrNull(temp)) {
            try {
                Double dur = FlightJsonParser.getFromJSON(
                        new JSONObject(temp),
                        "InternationalTime",
                        Double.class
                );
                if (dur != null) {
                    // 小时转换为毫秒
                    cacheDuration = (long) (dur * (60.0 * 60.0 * 1000.0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Set from the stored save-time record in onOrderCacheLoaded. With no record it keeps its
     * earlier value, 0 at first, which makes the cache count as expired.
     */
    private long lastSaveTime = 0;
    private long currentTime = 0;
    private boolean policyIdUnchanged = false; // 最新查询的policyId和缓存中的是否一致
    private boolean cacheUsable = false; // 中间页缓存能否使用
    /**
     * Starts true, so switch and baggage reads return nothing until onOrderCacheLoaded has
     * computed it.
     */
    private boolean cacheExpired = true;
    private boolean lastPolicyIdSame = false;
    private boolean confirmPolicyUsable = false; // 订单确认页的缓存是否可用
    /**
     * Updated only when a stored uid record exists; without one it keeps its earlier value, false
     * at first.
     */
    private boolean isSameUser = false;
    /**
     * Policy id from the previous onOrderCacheLoaded. It is empty until the first load, which
     * makes that first load's cache unusable.
     */
    private String lastPolicyId = "";
    /**
     * Starts empty, so the first onConfirmCacheLoaded marks the confirm cache unusable.
     */
    private String confirmPolicyId = "";
    private SparseBooleanArray switchStates = new SparseBooleanArray();
    private ArrayList<FlightIntlUseCarCityViewModel> useCarCities = new ArrayList<>();
    private HashMap<Integer, ArrayList<FlightAddValueProductInformationModel>> productInfoMap = new HashMap<>();
    /**
     * Static, with a 24-hour default of 86,400,000 ms; the constructor may replace it from
     * configuration.
     */
    private static long cacheDuration = 24 * 60 * 60 * 1000L;
    private FlightTravelTicketViewModel travelTicketViewModel;
    private HashMap<String, Boolean> savedMap = new HashMap<>();
    private boolean savedFlag = false;

    /**
     * Each write in this class clears the map first and puts a single entry for the current policy
     * id. The entry is false after a policy change and true once updatePolicySwitch runs.
     */
    private HashMap<String, Boolean> policySwitchMap = new HashMap<>();

    /**
     * Creates the instance on the first call; the constructor reads the cache lifetime only at
     * that point.
     */
    public static FlightOrderCacheManager getInstance() {
        if (instance == null) {
            instance = new FlightOrderCacheManager();
        }
        return instance;
    }

    public void onOrderCacheLoaded(IntFlightOrderCacheBean model) {
        // A null model or null policy info leaves every flag unchanged.
        if (model != null && model.policyInfoViewModel != null) {
            String policyId = model.policyInfoViewModel.xHistoryUseMiddlePagePolicyId;
            // Guest sessions yield an empty id, so two guest sessions in a row count as the same
            // user.
            String currentUid = getLoginUserId();
            UserSelectRecord record = FlightUserRecordDbManager.getInstance().getRecordByKey(
                    "Ctrip&XProduct%Record",
                    "IntFlightOrderCacheBean",
                    "xHistoryUid"
            );
            // Compares the uid saved by the previous load with the current one; no saved record
            // leaves isSameUser as it was.
            if (record != null) {
                String uid = record.getItem_value();
                if (uid != null && uid.equals(currentUid)) {
                    isSameUser = true;
                } else {
                    isSameUser = false;
                }
            }

            // A backup policy model always counts as reusable and unchanged, without the user or
            // policy checks.
            if (model.isUseBackUpPolicyModel) {
                cacheUsable = true;
                policyIdUnchanged = true;
            } else {
                // Reuse needs a policy id from an earlier load and the same user; the two policy
                // ids don't have to match here.
                if (!StringUtil.emptyOrNull(this.lastPolicyId) && isSameUser) {
                    cacheUsable = true;
                } else {
                    cacheUsable = false;
                }
                // Decides whether per-policy data survives. For example, last id A and new id B
                // make invalidateCaches clear car cities, product info and the saved map.
                if (!policyId.equals(lastPolicyId)) {
                    policyIdUnchanged = false;
                } else {
                    policyIdUnchanged = true;
                }
            }

            UserSelectRecord userSelectRecord = FlightUserRecordDbManager.getInstance().getRecordByKey(
                    "Ctrip&XProduct%Record",
                    "IntFlightOrderCacheBean",
                    "lastPackageSaveTime"
            );
            if (userSelectRecord != null) {
                lastSaveTime = StringUtil.toLong(userSelectRecord.getItem_value());
            }
            currentTime = System.currentTimeMillis();
            // Example with the 24-hour default: a save 10 hours ago gives 36,000,000 ≤ 86,400,000,
            // so the cache is not expired; a save 25 hours ago is expired.
            if (currentTime - lastSaveTime <= cacheDuration) {
                cacheExpired = false;
            } else {
                cacheExpired = true;
            }

            // Runs after both flags are set and before lastPolicyId is overwritten, because it
            // acts on this load's comparison.
            invalidateCaches();

            lastPolicyId = policyId;
            // Stores the current uid so the next load, or onConfirmCacheLoaded, compares against
            // it.
            FlightUserRecordDbManager.getInstance().saveRecordWithUid(
                    "Ctrip&XProduct%Record",
                    "IntFlightOrderCacheBean",
                    "xHistoryUid",
                    currentUid
            );

            // A new policy starts with its switch entry false; updatePolicySwitch later sets it to
            // true.
            if (!policyIdUnchanged) {
                policySwitchMap.clear();
                policySwitchMap.put(policyId, false);
            }
        }
    }

    private String getLoginUserId() {
        return CtripLoginManager.isMemberLogin() ? User.getUserID() : "";
    }

    /**
     * Switch states are dropped when the cache can't be reused. Car cities, product info and the
     * saved map are dropped when the policy changed.
     */
    private void invalidateCaches() {
        if (!cacheUsable) {
            switchStates.clear();
        }

        if (!policyIdUnchanged) {
            clearUseCarCities();
            clearProductInfo();
            clearSavedMap();
        }
    }

    public void onConfirmCacheLoaded(FlightIntlOrderConfirmCacheBean model, boolean needRewriteLoginUid) {
        // needRewriteLoginUid false skips the uid comparison and reuses isSameUser from the last
        // comparison made.
        if (model != null && confirmPolicyId != null) {
            String policyId = model.xHistoryUseMiddlePagePolicyId;
            if (needRewriteLoginUid) {
                String currentUid = getLoginUserId();
                UserSelectRecord record = FlightUserRecordDbManager.getInstance().getRecordByKey(
                        "Ctrip&XProduct%Record",
                        "IntFlightOrderCacheBean",
                        "xHistoryUid"
                );

                if (record != null) {
                    String uid = record.getItem_value();
                    if (uid != null && uid.equals(currentUid)) {
                        isSameUser = true;
                    } else {
                        isSameUser = false;
                    }
                }

                FlightUserRecordDbManager.getInstance().saveRecordWithUid(
                        "Ctrip&XProduct%Record",
                        "IntFlightOrderCacheBean",
                        "xHistoryUid",
                        currentUid
                );
            }

            // Uses the confirm policy id kept from the previous call, so the first call always
            // yields false.
            if (!StringUtil.emptyOrNull(this.confirmPolicyId) && isSameUser) {
                confirmPolicyUsable = true;
            } else {
                confirmPolicyUsable = false;
            }

            // A null policyId makes this false and then stores null. After that, the guard above
            // skips every later call.
            if (!confirmPolicyId.equals(policyId)) {
                lastPolicyIdSame = false;
            } else {
                lastPolicyIdSame = true;
            }

            confirmPolicyId = policyId;
        }
    }

    /**
     * Persists the choice through saveSwitchRecord only; nothing here writes to switchStates.
     */
    public void saveSwitchState(int switchKey, boolean on) {
        saveSwitchRecord(switchKey, on);
    }

    private void saveSwitchRecord(int switchKey, boolean on) {
        // For example, switchKey 3 turned on stores key lastPackageSwitch3 with value 3_true. The
        // number is repeated in the value so buildSwitchStatesJson can read it back.
        String key = "lastPackageSwitch" + switchKey;
        String value = switchKey + "_" + on;
        FlightUserRecordDbManager.getInstance().saveRecordWithUid(
                "Ctrip&XProduct%Record",
                "IntFlightOrderCacheBean",
                key,
                value
        );
        // Each save restarts the expiry window that the next onOrderCacheLoaded checks.
        FlightUserRecordDbManager.getInstance().saveRecordWithUid(
                "Ctrip&XProduct%Record",
                "IntFlightOrderCacheBean",
                "lastPackageSaveTime",
                String.valueOf(System.currentTimeMillis())
        );
    }

    public boolean isCacheUsable() {
        return cacheUsable;
    }

    public boolean isPolicyUnchanged() {
        return policyIdUnchanged;
    }

    public boolean isConfirmPolicyUsable() {
        return confirmPolicyUsable;
    }

    public boolean isConfirmPolicyUnchanged() {
        return lastPolicyIdSame;
    }

    @Nullable
    public Boolean getSwitchState(final int key) {
        // Null when no usable record exists, so callers can tell a never-saved switch from one
        // that is off.
        Boolean result = readSwitchRecord(key);
        return result;
    }

    private Boolean readSwitchRecord(int key) {
        Boolean result = null;
        // Reads only when onOrderCacheLoaded found the cache fresh and the user unchanged.
        if (cacheExpired == false && isSameUser) {
            UserSelectRecord record = FlightUserRecordDbManager.getInstance().getRecordByKey(
                    "Ctrip&XProduct%Record",
                    "IntFlightOrderCacheBean",
                    "lastPackageSwitch" + key
            );
            if (record != null) {
                String itemValue = record.getItem_value();
                String[] subStrs = itemValue.split("_");
                // A value not in the two-part form, such as the plain baggage value, gives null.
                if (subStrs != null && subStrs.length == 2) {
                    try {
                        // parseBoolean yields true only for the text true, ignoring case; any
                        // other text gives false.
                        result = Boolean.parseBoolean(subStrs[1]);
                    } catch (Exception e) {
                        FlightExceptionLogUtil.logException(getClass().getName(),e);;
                    }
                }
            }
        }
        return result;
    }

    public JSONArray getSwitchStatesJson() {
        return buildSwitchStatesJson();
    }

    /**
     * Turns every switch record stored for this page into a packageSubType/switchState pair. Values that
     * do not split into two parts on "_" are skipped, such as the baggage switch.
     */
    private JSONArray buildSwitchStatesJson() {
        JSONArray result = new JSONArray();
        HashMap<String, String> map = FlightUserRecordDbManager.getInstance().getUserInfoPageMap(
                "Ctrip&XProduct%Record",
                "IntFlightOrderCacheBean"
        );

        // Same freshness and user rule as readSwitchRecord; otherwise the array stays empty.
        if (map != null && cacheExpired == false && isSameUser) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                // This is a substring match, so the baggage key lastPackageSwitchbaggage also
                // reaches the split below.
                if (key == null || !key.contains("lastPackageSwitch")) {
                    continue;
                }
                String value = entry.getValue();
                String[] subVal = value.split("_");
                if (subVal != null && subVal.length == 2) {
                    try {
                        // For example, value 3_true becomes packageSubType 3 with switchState 0.
                        int packageSubType = StringUtil.toInt(subVal[0]);
                        boolean switchState = Boolean.parseBoolean(subVal[1]);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("packageSubType", packageSubType);
                        jsonObject.put("switchState", switchState ? 0 : 1); // 上送值与开关状态相反
                        result.put(jsonObject);
                    } catch (Exception e) {
                        FlightExceptionLogUtil.logException(getClass().getName(), e);
                    }
                }
            }
        }
        return result;
    }

    public void setUseCarCities(ArrayList<FlightIntlUseCarCityViewModel> cities) {
        // Keeps the caller's list object itself, so later changes made by the caller show here.
        useCarCities = cities;
    }

    public ArrayList<FlightIntlUseCarCityViewModel> getUseCarCities() {
        return useCarCities;
    }

    public void clearUseCarCities() {
        // Replaces the list rather than clearing it, so a list handed out earlier keeps its items.
        useCarCities = new ArrayList<>();
    }

    public void setTravelTicketViewModel(FlightTravelTicketViewModel viewModel) {
        this.travelTicketViewModel = viewModel;
    }

    public FlightTravelTicketViewModel getTravelTicketViewModel() {
        return travelTicketViewModel;
    }

    public void clearProductInfo() {
        productInfoMap.clear();
    }

    public HashMap<Integer, ArrayList<FlightAddValueProductInformationModel>> getProductInfoMap() {
        // Returns the live map; callers fill it, and invalidateCaches empties it on a policy
        // change.
        if (productInfoMap == null) {
            productInfoMap = new HashMap<>();
        }
        return productInfoMap;
    }

    public String getConfirmPolicyId() {
        // Returns lastPolicyId, the middle-page policy id from the latest onOrderCacheLoaded, not
        // confirmPolicyId.
        return lastPolicyId;
    }

    public void saveBaggageSwitch(boolean isOpen) {
        // Stored as plain true or false without a number prefix, which is why
        // buildSwitchStatesJson skips it.
        String value = String.valueOf(isOpen);
        FlightUserRecordDbManager.getInstance().saveRecordWithUid(
                "Ctrip&XProduct%Record",
                "IntFlightOrderCacheBean",
                "lastPackageSwitchbaggage",
                value
        );
        FlightUserRecordDbManager.getInstance().saveRecordWithUid(
                "Ctrip&XProduct%Record",
                "IntFlightOrderCacheBean",
                "lastPackageSaveTime",
                String.valueOf(System.currentTimeMillis())
        );
    }

    public boolean getBaggageSwitch() {
        boolean result = false;
        // The result is false whenever the cache is expired, the user differs or nothing was
        // saved.
        if (cacheExpired == false && isSameUser) {
            UserSelectRecord userSelectRecord = FlightUserRecordDbManager.getInstance().getRecordByKey(
                    "Ctrip&XProduct%Record",
                    "IntFlightOrderCacheBean",
                    "lastPackageSwitchbaggage"
            );
            if (userSelectRecord != null) {
                try {
                    result = Boolean.parseBoolean(userSelectRecord.getItem_value());
                } catch (Exception e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        return result;
    }

    public HashMap<String, Boolean> getPolicySwitchMap() {
        return policySwitchMap;
    }

    public void updatePolicySwitch() {
        // Acts only when the map holds the current policy id, for example after onOrderCacheLoaded
        // saw a policy change.
        if (policySwitchMap.containsKey(lastPolicyId)) {
            policySwitchMap.clear();
            policySwitchMap.put(lastPolicyId, true);
        }
    }

    public void setSavedMap(HashMap<String, Boolean> savedMap, boolean savedFlag) {
        // Copies the entries, so later changes to the caller's map don't reach this one.
        this.savedMap.clear();
        this.savedMap.putAll(savedMap);
        this.savedFlag = savedFlag;
    }

    public HashMap<String, Boolean> getSavedMap() {
        return savedMap;
    }

    public boolean isSavedFlag() {
        return savedFlag;
    }

    /**
     * Also called from invalidateCaches when the policy changed.
     */
    public void clearSavedMap() {
        savedMap.clear();
        savedFlag = false;
    }

}
