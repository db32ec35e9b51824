/*
 * Keeps international flight order state between page visits in one lazily created shared
 * instance: the policy id, per-product switch flags, use-car cities, add-value product info, a
 * travel ticket and two policy maps. refreshPolicy compares the incoming policy id with the one
 * stored by its previous call to set hasPolicy and samePolicy, then drops state that no longer
 * applies. Pages read and write the rest through the getters and setters.
 */
package ctrip.android.flight.xproduct.intl.util;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;

import com.ctrip.ubt.mobile.util.StringUtil;

import ctrip.android.flight.business.global.model.FlightAddValueProductInformationModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarCityViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightIntlOrderCache {
    /**
     * Created on the first getInstance call and reused afterwards, so state persists until it is
     * cleared explicitly.
     */
    private static FlightIntlOrderCache instance;
    private FlightTravelTicketViewModel travelTicket;
    private boolean hasPolicy = false;
    private boolean samePolicy = false;
    private String policyId = "";
    private ArrayList<FlightIntlUseCarCityViewModel> useCarCities = new ArrayList<>();
    private boolean switchPending = false;
    private HashMap<Integer, ArrayList<FlightAddValueProductInformationModel>> productInfoMap = new HashMap<>();
    private HashMap<String, Boolean> policySwitchMap = new HashMap<>();
    private boolean mapApplied = false;
    private HashMap<String, Boolean> policyStateMap = new HashMap<>();
    private SparseBooleanArray switchStates = new SparseBooleanArray();

    private FlightIntlOrderCache() {
    }

    public static FlightIntlOrderCache getInstance() {
        if (instance == null) {
            instance = new FlightIntlOrderCache();
        }
        return instance;
    }

    /**
     * Does nothing if bean or its policyInfoViewModel is null. Both flags are judged against the
     * policyId stored by the previous call, so they must be set before policyId is overwritten
     * below.
     */
    public void refreshPolicy(IntFlightOrderCacheBean bean) {
        if (bean != null && bean.policyInfoViewModel != null) {
            String xHistoryUseMiddlePagePolicyId = bean.policyInfoViewModel.xHistoryUseMiddlePagePolicyId;
            // A backup policy model counts as an unchanged policy, so cached selections survive.
            if (bean.isUseBackUpPolicyModel) {
                this.hasPolicy = true;
                this.samePolicy = true;
            } else {
                // On the first call policyId is still empty, so hasPolicy becomes false and the
                // switch states are reset.
                if (StringUtil.emptyOrNull(this.policyId)) {
                    this.hasPolicy = false;
                } else {
                    this.hasPolicy = true;
                }
                if (!xHistoryUseMiddlePagePolicyId.equals(this.policyId)) {
                    this.samePolicy = false;
                } else {
                    this.samePolicy = true;
                }
            }
            // Example: previous id "A" and new id "B" give samePolicy false, which clears cities,
            // product info and the policy switch map.
            resetStaleState();
            this.policyId = xHistoryUseMiddlePagePolicyId;
            // A new policy starts as one entry mapped to false, which markPolicyStateSelected can
            // flip to true.
            if (!this.samePolicy) {
                this.policyStateMap.clear();
                this.policyStateMap.put(xHistoryUseMiddlePagePolicyId, false);
            }
        }
    }

    private void resetStaleState() {
        if (!this.hasPolicy) {
            this.switchStates.clear();
            this.switchPending = false;
        }
        if (!this.samePolicy) {
            clearUseCarCities();
            clearProductInfoMap();
            clearPolicySwitchMap();
        }
    }

    public void setSwitchState(int productId, boolean close) {
        this.switchStates.put(productId, close);
    }

    public boolean getHasPolicy() {
        return this.hasPolicy;
    }

    public boolean isSamePolicy() {
        return this.samePolicy;
    }

    /**
     * Returns null when nothing was set for the product, so callers can tell "unset" from an open
     * switch (false).
     */
    @Nullable
    public Boolean getSwitchState(int productId) {
        if (this.switchStates.indexOfKey(productId) >= 0) {
            return this.switchStates.get(productId);
        }
        return null;
    }

    /**
     * Entries come out in ascending product id order. Example: product 3 closed gives
     * {"packageSubType":3,"switchState":0}, and open gives 1. An entry whose put throws is logged
     * and left out, while the rest continue.
     */
    public JSONArray toSwitchStateJson() {
        JSONArray statesArray = new JSONArray();
        if (this.switchStates.size() > 0) {
            for (int i = 0; i < this.switchStates.size(); i++) {
                try {
                    int productId = this.switchStates.keyAt(i);
                    boolean closeFlag = this.switchStates.get(productId);
                    JSONObject stateObject = new JSONObject();
                    stateObject.put("packageSubType", productId);
                    stateObject.put("switchState", closeFlag ? 0 : 1);
                    statesArray.put(stateObject);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        return statesArray;
    }

    public void setUseCarCities(ArrayList<FlightIntlUseCarCityViewModel> cities) {
        this.useCarCities = cities;
    }

    public ArrayList<FlightIntlUseCarCityViewModel> getUseCarCities() {
        return this.useCarCities;
    }

    /**
     * Assigns a fresh list instead of emptying the old one, so a list obtained earlier from
     * getUseCarCities keeps its contents.
     */
    public void clearUseCarCities() {
        this.useCarCities = new ArrayList<>();
    }

    public void setTravelTicket(FlightTravelTicketViewModel travelTicket) {
        this.travelTicket = travelTicket;
    }

    public FlightTravelTicketViewModel getTravelTicket() {
        return this.travelTicket;
    }

    public void clearProductInfoMap() {
        this.productInfoMap.clear();
    }

    public HashMap<Integer, ArrayList<FlightAddValueProductInformationModel>> getProductInfoMap() {
        if (this.productInfoMap == null) {
            this.productInfoMap = new HashMap<>();
        }
        return this.productInfoMap;
    }

    public String getPolicyId() {
        return this.policyId;
    }

    public void setSwitchPending(boolean pending) {
        this.switchPending = pending;
    }

    public boolean isSwitchPending() {
        return this.switchPending;
    }

    public HashMap<String, Boolean> getPolicyStateMap() {
        return this.policyStateMap;
    }

    /**
     * Acts only when the current policyId is already a key, which refreshPolicy ensures on a
     * policy change. The map is then reduced to that one id mapped to true.
     */
    public void markPolicyStateSelected() {
        if (this.policyStateMap.containsKey(this.policyId)) {
            this.policyStateMap.clear();
            this.policyStateMap.put(this.policyId, true);
        }
    }

    /**
     * Copies the entries into the cache's own map, so later changes to the argument do not reach
     * the cache.
     */
    public void applyPolicySwitchMap(HashMap<String, Boolean> policySwitchMap, boolean mapApplied) {
        this.policySwitchMap.clear();
        this.policySwitchMap.putAll(policySwitchMap);
        this.mapApplied = mapApplied;
    }

    public HashMap<String, Boolean> getPolicySwitchMap() {
        return this.policySwitchMap;
    }

    public boolean isMapApplied() {
        return this.mapApplied;
    }

    public void clearPolicySwitchMap() {
        this.policySwitchMap.clear();
        this.mapApplied = false;
    }
}
