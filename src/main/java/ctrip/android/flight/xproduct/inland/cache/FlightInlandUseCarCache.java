/*
 * Keeps one shared, lazily created state object for the inland car-use add-on across pages. It
 * holds the current and history strategy ids, per-route switch states, the departure city list and
 * a one-entry checked map. updatePolicyId runs when a detail cache arrives: it compares the stored
 * id with the new one, records whether an id existed and whether it changed, clears stale switch
 * and city data based on those flags, then stores the new id. buildSwitchStatesJson,
 * hasAnyUseCarProduct and countUsedPickUpCoupons read whatever that reset left plus what callers
 * have put back since.
 */
package ctrip.android.flight.xproduct.inland.cache;

import android.util.SparseBooleanArray;

import com.ctrip.ubt.mobile.util.StringUtil;

import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarCityViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国内用车
 */
public class FlightInlandUseCarCache {
    private static FlightInlandUseCarCache instance;
    //整单用车套餐开关状态
    private SparseBooleanArray packageSwitchStates = new SparseBooleanArray();
    //出发城市
    private ArrayList<FlightInlandUseCarCityViewModel> cityList = new ArrayList<>();
    //是否是同一方案
    private boolean isSamePolicy = false;
    //是否已有之前的方案
    private boolean hasPrevPolicy = false;
    //中间页方案策略id
    private String policyId = "";
    //中间页方案策略id
    private String historyPolicyId = "";

    /**
     * Set only by updateHistoryPolicyId. They mean the same as hasPrevPolicy and isSamePolicy but
     * are measured against historyPolicyId, which that method updates without clearing any cache.
     */
    private boolean hasPrevHistoryPolicy = false;
    private boolean isSameHistoryPolicy = false;
    //国内所有用车业务的勾选状态 key:policyId
    private HashMap<String,Boolean> policyCheckedMap = new HashMap<>();
    private FlightInlandUseCarCache() {
    }

    public static FlightInlandUseCarCache getInstance() {
        if (instance == null)
            instance = new FlightInlandUseCarCache();
        return instance;
    }

    /**
     * 更新方案策略id
     * @param detailBaseCacheBean
     */
    public void updatePolicyId(FlightDetailBaseCacheBean detailBaseCacheBean){
        if(detailBaseCacheBean==null||policyId==null){
            return;
        }
        String xHistoryUseMiddlePagePolicyId = detailBaseCacheBean.xHistoryUseMiddlePagePolicyId;
        //第一次用车套餐业务
        if (StringUtil.emptyOrNull(policyId)){
            hasPrevPolicy = false;

        }else{
            hasPrevPolicy = true;

        }
        // Both flags come from the old stored id before it is replaced, because clearStaleCache
        // reads them. Example: stored "" and incoming "A" gives no previous id and not the same,
        // so switches and cities are cleared and the map becomes {A: false}. A second call with
        // "A" gives previous and same, and nothing is cleared.
        if(!policyId.equals(xHistoryUseMiddlePagePolicyId)){
            isSamePolicy = false;
        }else{
            isSamePolicy = true;
        }
        clearStaleCache();
        // A null incoming id is stored as an empty id, so later updates still run.
        policyId = xHistoryUseMiddlePagePolicyId == null ? "" : xHistoryUseMiddlePagePolicyId;
        if(!isSamePolicy){
            // After a strategy change the map holds exactly one entry: the new id, unchecked.
            policyCheckedMap.clear();
            policyCheckedMap.put(policyId,false);
        }


    }

    /**
     * 清除过期缓存
     */
    private void clearStaleCache(){

        if(!hasPrevPolicy){
            //没有之前的方案，清除开关缓存
            packageSwitchStates.clear();

        }
        if(!isSamePolicy){
            //方案发生了变动，清除城市列表
            resetCityList();
        }

    }

    /**
     * 更新历史方案策略id
     * @param detailBaseCacheBean
     */
    public  void updateHistoryPolicyId(FlightDetailBaseCacheBean detailBaseCacheBean){
        if(detailBaseCacheBean==null||historyPolicyId==null){
            return;
        }
        String xHistoryUseMiddlePagePolicyId = detailBaseCacheBean.xHistoryUseMiddlePagePolicyId;
        //第一次用车套餐业务
        if (StringUtil.emptyOrNull(historyPolicyId)){
            hasPrevHistoryPolicy = false;

        }else{
            hasPrevHistoryPolicy = true;

        }
        if(!historyPolicyId.equals(xHistoryUseMiddlePagePolicyId)){
            isSameHistoryPolicy = false;
        }else{
            isSameHistoryPolicy = true;
        }
        historyPolicyId = xHistoryUseMiddlePagePolicyId;
    }

    /**
     * 更新开关状态
     *
     * @param packageSubType 套餐路线标识
     * @param state          打开还是关闭
     */
    public void putSwitchState(int packageSubType, boolean state) {
        packageSwitchStates.put(packageSubType, state);
    }

    /**
     * 是否有前一个方案
     *
     * @return
     */
    public boolean hasPreviousPolicy() {
        return hasPrevPolicy;
    }

    public boolean isHistoryPolicyUnchanged() {
        return isSameHistoryPolicy;
    }

    public boolean hadPreviousHistoryPolicy(){
        return hasPrevHistoryPolicy;
    }
    /**
     * 用车套餐开关状态
     * @return
     */
    public JSONArray buildSwitchStatesJson() {
        JSONArray switchArray = new JSONArray();
        // Entries come out in ascending packageSubType order, since SparseBooleanArray keeps its
        // keys sorted; {5: false, 2: true} yields packageSubType 2 with switchState 0, then 5 with
        // 1. A JSON error on one entry is logged and only that entry is skipped.
        if (packageSwitchStates.size() > 0) {
            for (int i = 0; i < packageSwitchStates.size(); i++) {
                try {
                    JSONObject switchJson = new JSONObject();
                    int packageSubType = packageSwitchStates.keyAt(i);
                    boolean state = packageSwitchStates.get(packageSubType);
                    switchJson.put("packageSubType", packageSubType);
                    // 开启传 0，关闭传 1
                    switchJson.put("switchState", state ? 0 : 1);
                    switchArray.put(switchJson);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        return switchArray;
    }

    public void setCityList(ArrayList<FlightInlandUseCarCityViewModel> list) {
        // Stores the caller's list object itself, so later changes the caller makes to it show up
        // here.
        cityList = list;
    }

    public ArrayList<FlightInlandUseCarCityViewModel> getCityList() {
        return cityList;
    }

    public void resetCityList() {
        // Assigns a new empty list instead of clearing, so a list obtained earlier from
        // getCityList keeps its items.
        cityList = new ArrayList<>();
    }

    /**
     * 是否有用车套餐产品
     *
     * @return
     */
    public boolean hasAnyUseCarProduct() {
        // Returns false for an empty list and stops at the first city with a bought product.
        for (FlightInlandUseCarCityViewModel cityViewModel : cityList) {
            if (cityViewModel.hasBuyUseCarProduct()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 已经使用的接机用车业务个数
     *
     * @return
     */
    public int countUsedPickUpCoupons() {
        int nums = 0;
        for (FlightInlandUseCarCityViewModel cityViewModel : cityList) {
            // Counts cities whose pick-up product is selected and whose coupon is both used and of
            // type 2; each city adds at most one.
            if (cityViewModel.pickUpUseCarProduct.isSelected() &&
                    cityViewModel.pickUpUseCarProduct.couponInfoModel.isUsed &&
                    cityViewModel.pickUpUseCarProduct.couponInfoModel.type == 2) {
                nums++;
            }

        }
        return nums;
    }

    public String getPolicyId(){
        return policyId;
    }


    public HashMap<String, Boolean> getPolicyCheckedMap() {
        return policyCheckedMap;
    }

    public void markPolicyChecked(){
        // Marks only when the map already has the current id, which updatePolicyId adds on a
        // change. The map then holds just that id, set to true.
        if(policyCheckedMap.containsKey(policyId)){
            policyCheckedMap.clear();
            policyCheckedMap.put(policyId,true);
        }
    }

}
