package ctrip.android.flight.xproduct.inland.launch;

import android.util.SparseBooleanArray;

import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.data.db.UserSelectRecord;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightUserRecordDbManager;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarCityViewModel;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flight XProduct cache.
 * <p>
 * Flight XProduct cache includes package switch record, use car cache,
 * coupon used record, policy and card product history.
 */
public class XProductCache {

    /**
     * Created lazily by getInstance on first use. Nothing shown resets it, so the same flags and
     * maps carry over between pages.
     */
    private static XProductCache xProductCache;

    private long lastSaveTime;
    private long currentTime;
    /**
     * Defaults to 24 h = 86,400,000 ms. It is static, so a configured value read by the
     * constructor replaces it for every later expiry check.
     */
    private static long cacheDuration = 24 * 60 * 60 * 1000L;

    // control switch for each package
    private SparseBooleanArray packageSwitches;
    // list includes each trip's use car cache.
    private ArrayList<FlightInlandUseCarCityViewModel> useCarCityList;
    // whether use car product is selected.
    private boolean useCarSelected;
    // whether policy id is same as cached.
    private boolean samePolicy;
    // whether before cache is still valid.
    private boolean cacheValid;
    // whether time expired
    private boolean cacheExpired;
    // whether card product id is same as cached.
    private boolean sameCardProduct;
    // whether card product id is valid
    private boolean cardProductValid;
    // whether login userId same as cache
    private boolean userMatched;

    private String policyId;
    private String cardProductId;

    // history policy id and whether it has been used.
    private HashMap<String, Boolean> policyMap;

    /**
     * private construction function.
     */
    private XProductCache() {
        lastSaveTime = 0;
        currentTime = 0;

        packageSwitches = new SparseBooleanArray();
        useCarCityList = new ArrayList<>();

        useCarSelected = false;
        samePolicy = false;
        cacheValid = false;
        // Starts expired, so getPackageSwitchArray returns an empty array until updateFromDetail
        // has computed the real age.
        cacheExpired = true;
        sameCardProduct = false;
        cardProductValid = false;
        userMatched = false;

        policyId = "";
        cardProductId = "";

        policyMap = new HashMap<>();

        // With no config, or config that fails to parse, the 24 h default stays.
        String xCacheTime = IncrementDBUtil.getTableFlightStaticDataByKey("XProductCacheTime");
        if (StringUtil.emptyOrNull(xCacheTime)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(xCacheTime);
            Double time = (Double) FlightJsonParser.getFromJSON(object, "DomesticTime", Double.class);
            if (time != null) {
                // configured in hours
                cacheDuration = (long) (time * 60 * 60 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static XProductCache getInstance() {
        if (xProductCache == null) {
            xProductCache = new XProductCache();
        }
        return xProductCache;
    }

    /**
     * update x-product cache from detail cache bean.
     * check control policy info(detail cache info) and cache are valid.
     *
     * @param detailCacheBean detail cache bean
     */
    public void updateFromDetail(FlightDetailBaseCacheBean detailCacheBean) {
        // policyId is later overwritten with the bean's id, which may be null. After that, every
        // call is skipped.
        if (detailCacheBean != null && policyId != null) {
            String mPolicyId = detailCacheBean.xHistoryUseMiddlePagePolicyId;

            String userId = getUserId();

            UserSelectRecord uidRecord = FlightUserRecordDbManager.getInstance().getRecordByKey("Ctrip&XProduct%Record",
                    "FlightOrderCacheBean", "xHistoryUid");
            // With no stored uid, userMatched keeps its previous value, which is false on first
            // use. A guest's "" matches a stored "".
            if (uidRecord != null) {
                String uidRecordValue = uidRecord.getItem_value();
                if (uidRecordValue != null && uidRecordValue.equals(userId)) {
                    userMatched = true;
                } else {
                    userMatched = false;
                }
            }

            // Uses the policy id from the previous call, since it is only overwritten below. So
            // "valid" means an earlier detail page stored a policy for the same user.
            cacheValid = !StringUtil.emptyOrNull(policyId) && userMatched;

            // A null new id compares as different.
            samePolicy = policyId.equals(mPolicyId);

            UserSelectRecord timeRecord = FlightUserRecordDbManager.getInstance().getRecordByKey("Ctrip&XProduct%Record",
                    "FlightOrderCacheBean", "lastPackageSaveTime");
            if (timeRecord != null) {
                // With no stored time, lastSaveTime stays 0 on first use, so the cache counts as
                // expired.
                lastSaveTime = StringUtil.toLong(timeRecord.getItem_value());
            }

            currentTime = System.currentTimeMillis();
            // Exactly cacheDuration ms old still counts as fresh. Only strictly older counts as
            // expired.
            cacheExpired = currentTime - lastSaveTime <= cacheDuration ? false : true;

            // Depends on cacheValid and samePolicy being computed above: switches are dropped when
            // invalid, and the use-car list when the policy changed.
            refreshCache();

            policyId = mPolicyId;
            // Stored after the comparison, so the next call compares against this user.
            FlightUserRecordDbManager.getInstance().saveRecordWithUid("Ctrip&XProduct%Record", "FlightOrderCacheBean",
                    "xHistoryUid", userId);

            // On a policy change the history shrinks to the new id, marked unused. The same policy
            // keeps its used flag.
            if (!samePolicy) {
                policyMap.clear();
                policyMap.put(mPolicyId, false);//mark policy id as not used yet.
            }
        }
    }

    private String getUserId() {
        if (CtripLoginManager.isMemberLogin()) {
            return User.getUserID();
        } else {
            return "";
        }
    }

    /**
     * refresh cache params.
     */
    private void refreshCache() {
        // if cache invalid, clear package switch cache.
        if (!cacheValid) {
            packageSwitches.clear();
        }
        // if policy changed, clear the use car cache list.
        if (!samePolicy) {
            clearUseCarCityList();
        }
    }

    /**
     * update x-product cache from confirm cache bean.
     * check card product info(order confirm cache info) and cache are valid.
     *
     * @param confirmCacheBean order confirm cache bean
     */
    public void updateFromConfirm(FlightOrderConfirmCacheBean confirmCacheBean) {
        if (confirmCacheBean != null && cardProductId != null) {
            String mCardProductId = confirmCacheBean.xHistoryUseCardMiddlePageProductId;

            // Uses the previous card product id and the userMatched left by the last
            // updateFromDetail, so that should run first.
            cardProductValid = !StringUtil.emptyOrNull(cardProductId) && userMatched;

            sameCardProduct = cardProductId.equals(mCardProductId);

            cardProductId = mCardProductId;
        }
    }

    public void saveSwitch(int packageType, boolean isSwitchOn) {
        saveSwitchRecord(packageType, isSwitchOn);
    }

    /**
     * save switch state of a package type to DB
     *
     * @param packageType  package type
     * @param isSwitchOn   switch is on(off) for the package
     */
    private void saveSwitchRecord(int packageType, boolean isSwitchOn) {
        String keyStr = "lastPackageSwitch" + packageType;
        String valueStr = packageType + "_" + isSwitchOn;
        FlightUserRecordDbManager.getInstance().saveRecordWithUid("Ctrip&XProduct%Record", "FlightOrderCacheBean", keyStr, valueStr);
        FlightUserRecordDbManager.getInstance().saveRecordWithUid("Ctrip&XProduct%Record", "FlightOrderCacheBean",
                "lastPackageSaveTime", String.valueOf(System.currentTimeMillis()));
    }

    public boolean isCacheValid() {
        return cacheValid;
    }

    public boolean isCardProductSame() {
        return sameCardProduct;
    }

    public boolean isCardProductValid() {
        return cardProductValid;
    }

    public JSONArray getPackageSwitchArray() {
        return buildPackageSwitchArray();
    }

    /**
     * build the array of saved package switch states.
     *
     * @return array of package switch states.
     */
    private JSONArray buildPackageSwitchArray() {
        JSONArray switchArray = new JSONArray();
        HashMap<String, String> keyValues = FlightUserRecordDbManager.getInstance().getUserInfoPageMap("Ctrip&XProduct%Record", "FlightOrderCacheBean");
        // cacheExpired and userMatched are not recomputed here. They reflect the last
        // updateFromDetail.
        if (keyValues == null || cacheExpired || !userMatched) {
            return switchArray;
        }
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            String keyStr = entry.getKey();
            // Skips other keys in the same table, such as lastPackageSaveTime and xHistoryUid.
            if (!keyStr.contains("lastPackageSwitch")) {
                continue;
            }
            String valueStr = entry.getValue();
            // "3_true" -> ["3", "true"]. Values that do not split into exactly two parts are
            // skipped.
            String[] strArrays = valueStr.split("_");
            if (strArrays == null || strArrays.length != 2) {
                continue;
            }
            try {
                int packageType = StringUtil.toInt(strArrays[0]);
                boolean isSwitchOn = Boolean.parseBoolean(strArrays[1]);
                JSONObject object = new JSONObject();
                object.put("packageSubType", packageType);
                // The state is inverted: on -> 0, off -> 1. "3_true" ->
                // {"packageSubType":3,"switchState":0}.
                object.put("switchState", isSwitchOn ? 0 : 1);
                switchArray.put(object);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            }
        }
        return switchArray;
    }

    public void setUseCarCityList(ArrayList<FlightInlandUseCarCityViewModel> list) {
        // Keeps the caller's list itself, so later changes by the caller show here.
        useCarCityList = list;
    }

    public ArrayList<FlightInlandUseCarCityViewModel> getUseCarCityList() {
        return useCarCityList;
    }

    public void clearUseCarCityList() {
        // Swaps in a new list instead of clearing, so a list already returned by getUseCarCityList
        // keeps its contents.
        useCarCityList = new ArrayList<>();
    }

    public void setUseCarSelected(boolean isUseCarSelected) {
        useCarSelected = isUseCarSelected;
    }

    public void resetUseCarSelected() {
        useCarSelected = false;
    }

    public boolean hasBuyUseCarProduct() {
        for (FlightInlandUseCarCityViewModel tripCache : useCarCityList) {
            if (tripCache.hasBuyUseCarProduct()) {
                return true;
            }
        }
        return false;
    }

    public boolean isUseCarSelected() {
        return useCarSelected;
    }

    public int countCouponUsed() {
        int num = 0;
        for (FlightInlandUseCarCityViewModel tripCache : useCarCityList) {
            // Counts only trips whose pick-up product is selected and whose coupon is used with
            // type 2.
            if (tripCache.pickUpUseCarProduct.isSelected() && tripCache.pickUpUseCarProduct.couponInfoModel.isUsed
                    && tripCache.pickUpUseCarProduct.couponInfoModel.type == 2) {
                num++;
            }
        }
        return num;
    }

    public String getPolicyId() {
        return policyId;
    }

    public HashMap<String, Boolean> getPolicyMap() {
        return policyMap;
    }

    /**
     * mark the current policy id as used.
     */
    public void markPolicySelected() {
        // Acts only when the current id is in the history. It then drops all other ids and marks
        // this one used.
        if (policyMap.containsKey(policyId)) {
            policyMap.clear();
            policyMap.put(policyId, true);
        }
    }
}
