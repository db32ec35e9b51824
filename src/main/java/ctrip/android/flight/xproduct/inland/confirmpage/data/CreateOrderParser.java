/*
 * Turns the JSON arrays stored in the inland confirm x model into typed lists, appends them to an
 * order request, and logs the raw and parsed forms. The model is taken from the cache bean's
 * xModel at construction. If xModel is not a FlightInlandConfirmXModel, the model stays null,
 * every build method returns null and nothing is appended. parseXModifyOrderInfo calls the seven
 * build methods in turn. Each one parses one array, records the array's text in beforeInfoMap and
 * the parsed list in afterInfoMap, and returns the list. logConfirmOrderInfo then sends both maps
 * as a single trace.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.data;

import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.model.FlightInlandCreatOrderExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageUnselectInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPromotionSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandSubmitPaymentLimitInformationModel;
import ctrip.android.flight.business.inland.model.FlightValetDriverInformationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXCreateOrderInterface;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class CreateOrderParser implements FlightInlandXCreateOrderInterface {

    /**
     * Null when the cache bean or its xModel is missing or of another type; every build method
     * checks this first and returns null.
     */
    private FlightInlandConfirmXModel confirmModel;
    private FlightOrderConfirmCacheBean cacheBean;
    /**
     * Raw JSON text of each array read, under a fixed key per list; a later call writing the same
     * key replaces the earlier text.
     */
    private HashMap<String, String> beforeInfoMap;
    /**
     * Parsed lists, keyed in parallel with beforeInfoMap, so the trace shows each array before and
     * after parsing.
     */
    private HashMap<String, Object> afterInfoMap;


    /**
     * The maps are created before the model check, so logConfirmOrderInfo always logs non-null
     * maps even when no model was found.
     */
    public CreateOrderParser(FlightOrderConfirmCacheBean bean) {
        beforeInfoMap = new HashMap<>();
        afterInfoMap = new HashMap<>();

        cacheBean = bean;
        // The cast happens only for a FlightInlandConfirmXModel; any other xModel leaves
        // confirmModel null.
        if (cacheBean != null && cacheBean.xModel != null && cacheBean.xModel instanceof FlightInlandConfirmXModel) {
            confirmModel = (FlightInlandConfirmXModel) cacheBean.xModel;
        }
    }

    @Override
    public void parseXCreateOrderInfo(FlightOrderCreateV2Request request) {

    }

    @Override
    public void parseXProductSettingInfo(CtripBusinessBean response) {

    }

    @Override
    public void parseXCouponInfo(CtripBusinessBean response) {

    }

    /**
     * The lists are appended rather than replaced, so entries already on the request stay ahead of
     * the new ones. A null request returns before any build step, so nothing is logged for it.
     */
    @Override
    public void parseXModifyOrderInfo(FlightOrderCreateV2Request request) {
        if (request == null) {
            return;
        }

        // package switch info
        ArrayList<FlightInlandPackageSettingModel> packageList = buildPackageList();
        // A null list is skipped so addAll is never handed null; the same guard follows each build
        // call below.
        if (packageList != null) {
            request.packageList.addAll(packageList);
        }

        // package setting info
        ArrayList<FlightInlandPackageSettingInformationModel> packageSettingList = buildPackageSettingList();
        if (packageSettingList != null) {
            request.packageSettingList.addAll(packageSettingList);
        }

        // unselected package info
        ArrayList<FlightInlandPackageUnselectInformationModel> unselectList = buildUnselectPackageList();
        if (unselectList != null) {
            request.packageUnselectList.addAll(unselectList);
        }

        ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoList = buildExtendInfoList();
        if (extendInfoList != null) {
            request.extendInfoList.addAll(extendInfoList);
        }

        //driver info
        ArrayList<FlightValetDriverInformationModel> valetDriverInfoList = buildValetDriverList();
        if (valetDriverInfoList != null) {
            request.valetDriverInforList.addAll(valetDriverInfoList);
        }

        // promotion info
        ArrayList<FlightInlandPromotionSettingModel> promotionList = buildPromotionList();
        if (promotionList != null) {
            request.promotionList.addAll(promotionList);
        }

        // payment limit info
        ArrayList<FlightInlandSubmitPaymentLimitInformationModel> limitList = buildPaymentLimitList();
        if (limitList != null) {
            request.paymentLimitInfoList.addAll(limitList);
        }

        // Runs after all seven build steps so both maps hold every list's entries. With no model,
        // the trace carries two empty maps.
        logConfirmOrderInfo();
    }

    /**
     * Reads the package array, parses it into FlightInlandPackageSettingModel items and records
     * both forms. The six build methods after it follow the same pattern, each with its own model
     * field, item type and pair of map keys.
     */
    private ArrayList<FlightInlandPackageSettingModel> buildPackageList() {
        if (confirmModel == null) {
            return null;
        }

        JSONArray packageArray = confirmModel.mPackageList.getJSONArray();
        ArrayList<FlightInlandPackageSettingModel> packageList =
                (ArrayList<FlightInlandPackageSettingModel>) FlightJsonParser.parseCollection(packageArray, ArrayList.class, FlightInlandPackageSettingModel.class);

        // Each map entry is written only for a non-null value, so a missing array adds no before
        // key and a null parse result adds no after key.
        if (packageArray != null) {
            beforeInfoMap.put("packageArray", packageArray.toString());
        }

        if (packageList != null) {
            afterInfoMap.put("packageList", packageList);
        }

        return packageList;
    }

    private ArrayList<FlightInlandPackageSettingInformationModel> buildPackageSettingList() {
        if (confirmModel == null) {
            return null;
        }

        // Reads mPackageSettingList; the local keeps the name packageArray, but its before key is
        // packageSettingArray.
        JSONArray packageArray = confirmModel.mPackageSettingList.getJSONArray();
        ArrayList<FlightInlandPackageSettingInformationModel> packageSettingList =
                (ArrayList<FlightInlandPackageSettingInformationModel>) FlightJsonParser.parseCollection(packageArray, ArrayList.class, FlightInlandPackageSettingInformationModel.class);

        if (packageArray != null) {
            beforeInfoMap.put("packageSettingArray", packageArray.toString());
        }

        if (packageSettingList != null) {
            afterInfoMap.put("packageSettingList", packageSettingList);
        }

        return packageSettingList;
    }

    private ArrayList<FlightInlandPackageUnselectInformationModel> buildUnselectPackageList() {
        if (confirmModel == null) {
            return null;
        }

        // Unselected packages are logged under unSelectPackageArray and unSelectPackageList.
        JSONArray unselectPackageArray = confirmModel.mPackageUnSelectList.getJSONArray();
        ArrayList<FlightInlandPackageUnselectInformationModel> unselectList =
                (ArrayList<FlightInlandPackageUnselectInformationModel>) FlightJsonParser.parseCollection(unselectPackageArray, ArrayList.class, FlightInlandPackageUnselectInformationModel.class);

        if (unselectPackageArray != null) {
            beforeInfoMap.put("unSelectPackageArray", unselectPackageArray.toString());
        }

        if (unselectList != null) {
            afterInfoMap.put("unSelectPackageList", unselectList);
        }

        return unselectList;
    }

    private ArrayList<FlightInlandCreatOrderExtendInformationModel> buildExtendInfoList() {
        if (confirmModel == null) {
            return null;
        }

        // Extend info arrays are logged under extendInformationArray, and the parsed models under
        // extendInformationModels.
        JSONArray extendInfoArray = confirmModel.mExtendInfoList.getJSONArray();
        ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoList =
                (ArrayList<FlightInlandCreatOrderExtendInformationModel>) FlightJsonParser.parseCollection(extendInfoArray, ArrayList.class, FlightInlandCreatOrderExtendInformationModel.class);

        if (extendInfoArray != null) {
            beforeInfoMap.put("extendInformationArray", extendInfoArray.toString());
        }

        if (extendInfoList != null) {
            afterInfoMap.put("extendInformationModels", extendInfoList);
        }

        return extendInfoList;
    }

    private ArrayList<FlightValetDriverInformationModel> buildValetDriverList() {
        if (confirmModel == null) {
            return null;
        }

        // Valet driver entries come from mValetDriverInforList and are appended to the request's
        // valetDriverInforList.
        JSONArray driverInfoArray = confirmModel.mValetDriverInforList.getJSONArray();
        ArrayList<FlightValetDriverInformationModel> driverInfoList =
                (ArrayList<FlightValetDriverInformationModel>) FlightJsonParser.parseCollection(driverInfoArray, ArrayList.class, FlightValetDriverInformationModel.class);

        if (driverInfoArray != null) {
            beforeInfoMap.put("valetDriverInfoArray", driverInfoArray.toString());
        }

        if (driverInfoList != null) {
            afterInfoMap.put("valetDriverInfoList", driverInfoList);
        }

        return driverInfoList;
    }

    private ArrayList<FlightInlandPromotionSettingModel> buildPromotionList() {
        if (confirmModel == null) {
            return null;
        }

        // Promotion settings are recorded under promotionSettingArray and promotionSettingList.
        JSONArray promotionArray = confirmModel.mPromotionList.getJSONArray();
        ArrayList<FlightInlandPromotionSettingModel> promotionList =
                (ArrayList<FlightInlandPromotionSettingModel>) FlightJsonParser.parseCollection(promotionArray, ArrayList.class, FlightInlandPromotionSettingModel.class);

        if (promotionArray != null) {
            beforeInfoMap.put("promotionSettingArray", promotionArray.toString());
        }

        if (promotionList != null) {
            afterInfoMap.put("promotionSettingList", promotionList);
        }

        return promotionList;
    }

    private ArrayList<FlightInlandSubmitPaymentLimitInformationModel> buildPaymentLimitList() {
        if (confirmModel == null) {
            return null;
        }

        // Payment limit info is the last list built, so it is the final entry added before the
        // trace is sent.
        JSONArray paymentLimitArray = confirmModel.mPaymentLimitInfoList.getJSONArray();
        ArrayList<FlightInlandSubmitPaymentLimitInformationModel> paymentLimitList =
                (ArrayList<FlightInlandSubmitPaymentLimitInformationModel>) FlightJsonParser.parseCollection(paymentLimitArray, ArrayList.class, FlightInlandSubmitPaymentLimitInformationModel.class);

        if (paymentLimitArray != null) {
            beforeInfoMap.put("paymentLimitInformationArray", paymentLimitArray.toString());
        }

        if (paymentLimitList != null) {
            afterInfoMap.put("paymentLimitInformationList", paymentLimitList);
        }

        return paymentLimitList;
    }

    /**
     * Nests the two maps under separate keys of one trace event, so a single log entry holds the
     * whole before-and-after picture of the request.
     */
    private void logConfirmOrderInfo() {
        HashMap<String, Object> ubtInfoMap = new HashMap<>();
        ubtInfoMap.put("dev_xn_x_confirm_order_info_before", beforeInfoMap);
        ubtInfoMap.put("dev_xn_x_confirm_order_info_after", afterInfoMap);
        CtripActionLogUtil.logTrace("dev_xn_x_confirm_order_info", ubtInfoMap);
    }

}
