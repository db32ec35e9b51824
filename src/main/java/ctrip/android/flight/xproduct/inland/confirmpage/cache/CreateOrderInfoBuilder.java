/*
 * Copies the add-on product choices held on the confirm page's cache bean into an order creation
 * request. The constructor keeps the bean's X model only when it has the inland confirm type. The
 * entry method then runs seven parsers, one for each request list. Each parser turns one JSON
 * array from that model into typed models, and the entry method appends them to the matching
 * request list. While parsing, every parser records the raw JSON text and the parsed list in two
 * maps, and the entry method sends both in one trace after the last parser.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.cache;

import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.model.FlightInlandCreatOrderExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageUnselectInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPromotionSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandSubmitPaymentLimitInformationModel;
import ctrip.android.flight.business.inland.model.FlightValetDriverInformationModel;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXConfirmCreateOrderInterface;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 创建订单参数构造类
 *
 */

public class CreateOrderInfoBuilder implements FlightInlandXConfirmCreateOrderInterface {
    private FlightOrderConfirmCacheBean cacheBean;
    private FlightInlandConfirmXModel xModel;
    /**
     * Raw JSON text of each array read from the model, under keys such as "packageArray". The
     * parsers fill it and logOrderInfo sends it.
     */
    private HashMap<String, String> logBeforeMap = new HashMap<>();
    /**
     * Parsed lists under their own keys, such as "packageList", so the trace shows the source text
     * next to what it became. Both maps live as long as the builder and are never cleared, so a
     * second run replaces entries under the same keys instead of starting empty.
     */
    private HashMap<String, Object> logAfterMap = new HashMap<>();

    /**
     * A null bean, a null X model or a model of another type all leave xModel null. Every parser
     * then returns null and nothing is added to the request.
     */
    public CreateOrderInfoBuilder(FlightOrderConfirmCacheBean bean) {
        cacheBean = bean;
        if (cacheBean != null && cacheBean.xModel != null && cacheBean.xModel instanceof FlightInlandConfirmXModel) {
            xModel = (FlightInlandConfirmXModel) cacheBean.xModel;
        }
    }

    /**
     * 解析X产品需要的创建订单参数
     */
    public void parseXCreateOrderInfoFromConfirm(FlightOrderCreateV2Request requestBean) {
        // A null request does nothing, and no trace is sent either. Each call appends to the
        // request's lists with addAll, so running it twice on one request adds the same entries
        // again.
        if (requestBean != null) {
            ArrayList<FlightInlandPackageSettingModel> packageList = parsePackageList();
            // A null result means there was no model or nothing was parsed. Only non-null lists
            // are appended.
            if (packageList != null) {
                requestBean.packageList.addAll(packageList);
            }
            ArrayList<FlightInlandPackageSettingInformationModel> packageSettingInformationModels = parsePackageSettingList();
            if (packageSettingInformationModels != null) {
                requestBean.packageSettingList.addAll(packageSettingInformationModels);
            }
            ArrayList<FlightInlandPackageUnselectInformationModel> packageUnselectInformationModels = parsePackageUnselectList();
            if (packageUnselectInformationModels != null) {
                requestBean.packageUnselectList.addAll(packageUnselectInformationModels);
            }
            ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInformationModels = parseExtendInfoList();
            if (extendInformationModels != null) {
                requestBean.extendInfoList.addAll(extendInformationModels);
            }
            ArrayList<FlightValetDriverInformationModel> valetDriverInformationModels = parseValetDriverList();
            if (valetDriverInformationModels != null) {
                requestBean.valetDriverInforList.addAll(valetDriverInformationModels);
            }
            ArrayList<FlightInlandPromotionSettingModel> promotionSettingModels = parsePromotionList();
            if (promotionSettingModels != null) {
                requestBean.promotionList.addAll(promotionSettingModels);
            }
            ArrayList<FlightInlandSubmitPaymentLimitInformationModel> paymentLimitInformationModels = parsePaymentLimitList();
            if (paymentLimitInformationModels != null) {
                requestBean.paymentLimitInfoList.addAll(paymentLimitInformationModels);
            }
            // Runs last so the trace carries the entries from all seven parsers. Without a model
            // both maps are empty on a first call, and the trace is still sent.
            logOrderInfo();
        }
    }

    /**
     * Reads the package array from the model and parses each element as a package setting model.
     * The cast is unchecked, so the element type rests only on the class passed to the parser. The
     * raw text is recorded only when the array exists, and the parsed list only when the parser
     * returns one. The six parsers below follow the same pattern, each with its own model field,
     * element class and pair of log keys.
     */
    private ArrayList<FlightInlandPackageSettingModel> parsePackageList() {
        if (xModel == null) {
            return null;
        }
        JSONArray jArray = xModel.mPackageList.getJSONArray();
        ArrayList<FlightInlandPackageSettingModel> result = (ArrayList<FlightInlandPackageSettingModel>) FlightJsonParser
            .parseCollection(jArray, ArrayList.class, FlightInlandPackageSettingModel.class);
        if (jArray != null) {
            // toString gives the compact JSON text, so the trace holds the content the parser
            // read, not the parsed objects.
            logBeforeMap.put("packageArray", jArray.toString());
        }
        if (result != null) {
            logAfterMap.put("packageList", result);
        }
        return result;
    }

    private ArrayList<FlightInlandPackageSettingInformationModel> parsePackageSettingList() {
        if (xModel == null) {
            return null;
        }
        JSONArray jArray = xModel.mPackageSettingList.getJSONArray();
        ArrayList<FlightInlandPackageSettingInformationModel> result = (ArrayList<FlightInlandPackageSettingInformationModel>) FlightJsonParser.parseCollection(jArray, ArrayList.class, FlightInlandPackageSettingInformationModel.class);
        if (jArray != null) {
            logBeforeMap.put("packageSettingArray", jArray.toString());
        }
        if (result != null) {
            logAfterMap.put("packageSettingList", result);
        }
        return result;
    }

    /**
     * Unselected packages go to their own request list, packageUnselectList, separate from the
     * selected packageList.
     */
    private ArrayList<FlightInlandPackageUnselectInformationModel> parsePackageUnselectList() {
        if (xModel == null) {
            return null;
        }
        JSONArray jArray = xModel.mPackageUnSelectList.getJSONArray();
        ArrayList<FlightInlandPackageUnselectInformationModel> result = (ArrayList<FlightInlandPackageUnselectInformationModel>) FlightJsonParser.parseCollection(jArray, ArrayList.class, FlightInlandPackageUnselectInformationModel.class);
        if (jArray != null) {
            logBeforeMap.put("unSelectPackageArray", jArray.toString());
        }
        if (result != null) {
            logAfterMap.put("unSelectPackageList", result);
        }
        return result;
    }

    /**
     * Same pattern as the other parsers; its results go to the request's extendInfoList.
     */
    private ArrayList<FlightInlandCreatOrderExtendInformationModel> parseExtendInfoList() {
        if (xModel == null) {
            return null;
        }
        JSONArray orderInfo = xModel.mExtendInfoList.getJSONArray();
        ArrayList<FlightInlandCreatOrderExtendInformationModel> result = (ArrayList<FlightInlandCreatOrderExtendInformationModel>) FlightJsonParser.parseCollection(orderInfo, ArrayList.class, FlightInlandCreatOrderExtendInformationModel.class);
        if (orderInfo != null) {
            logBeforeMap.put("extendInformationArray", orderInfo.toString());
        }
        if (result != null) {
            logAfterMap.put("extendInformationModels", result);
        }
        return result;
    }

    /**
     * Results go to the request's valetDriverInforList.
     */
    private ArrayList<FlightValetDriverInformationModel> parseValetDriverList() {
        if (xModel == null) {
            return null;
        }
        JSONArray jArray = xModel.mValetDriverInforList.getJSONArray();
        ArrayList<FlightValetDriverInformationModel> result = (ArrayList<FlightValetDriverInformationModel>) FlightJsonParser.parseCollection(jArray, ArrayList.class, FlightValetDriverInformationModel.class);
        if (jArray != null) {
            logBeforeMap.put("valetDriverInfoArray", jArray.toString());
        }
        if (result != null) {
            logAfterMap.put("valetDriverInfoList", result);
        }
        return result;
    }

    private ArrayList<FlightInlandPromotionSettingModel> parsePromotionList() {
        if (xModel == null) {
            return null;
        }
        JSONArray jArray = xModel.mPromotionList.getJSONArray();
        ArrayList<FlightInlandPromotionSettingModel> result = (ArrayList<FlightInlandPromotionSettingModel>) FlightJsonParser.parseCollection(jArray, ArrayList.class, FlightInlandPromotionSettingModel.class);
        if (jArray != null) {
            logBeforeMap.put("promotionSettingArray", jArray.toString());
        }
        if (result != null) {
            logAfterMap.put("promotionSettingList", result);
        }
        return result;
    }

    /**
     * Results go to the request's paymentLimitInfoList; this is the last parser the entry method
     * runs.
     */
    private ArrayList<FlightInlandSubmitPaymentLimitInformationModel> parsePaymentLimitList() {
        if (xModel == null) {
            return null;
        }
        JSONArray jArray = xModel.mPaymentLimitInfoList.getJSONArray();
        ArrayList<FlightInlandSubmitPaymentLimitInformationModel> result = (ArrayList<FlightInlandSubmitPaymentLimitInformationModel>) FlightJsonParser.parseCollection(jArray, ArrayList.class, FlightInlandSubmitPaymentLimitInformationModel.class);
        if (jArray != null) {
            logBeforeMap.put("paymentLimitInformationArray", jArray.toString());
        }
        if (result != null) {
            logAfterMap.put("paymentLimitInformationList", result);
        }
        return result;
    }

    /**
     * Nests both maps under separate keys in one map and sends it as a single trace event, so the
     * before and after views of one order arrive together.
     */
    private void logOrderInfo() {
        HashMap<String, Object> trace = new HashMap<>();
        trace.put("dev_xn_x_confirm_order_info_before", logBeforeMap);
        trace.put("dev_xn_x_confirm_order_info_after", logAfterMap);
        CtripActionLogUtil.logTrace("dev_xn_x_confirm_order_info", trace);
    }
}
