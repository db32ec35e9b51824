/*
 * Fills the X-product part of an international modify-order request from confirm-page data. The
 * constructor keeps the order cache bean, wrapped in an XCreateOrderParser, and the confirm bean's
 * xModel when it is a FlightIntlConfirmXModel. Only parseXModifyOrderInfo has a body. In full mode
 * it turns each xModel JSON list into typed models, appends them to the request, writes the hotel
 * confirm-sale price and logs a before/after trace. In partial mode it leaves the work to the
 * parser and the car group view model. The two log maps are instance state, written by the valet
 * and hotel helpers and read by logOrderInfo.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.bridge;

import ctrip.android.flight.business.common.FlightXProductSetingV2Request;
import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.business.global.model.FlightCreatOrderExtendInformationModel;
import ctrip.android.flight.business.global.model.FlightHotelOrderInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlPackageUnselectInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.flight.business.global.model.FlightIntlValetDriverInformationModel;
import ctrip.android.flight.business.global.model.FlightPackageSettingModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXCreateOrderInterface;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.IntlHotelOrderResultModel;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;
import ctrip.android.flight.xproduct.intl.orderpage.data.XCreateOrderParser;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmCreateOrderBridge implements FlightIntlXCreateOrderInterface {

    private FlightIntlOrderConfirmCacheBean confirmCacheBean;

    /**
     * Chooses the branch in parseXModifyOrderInfo: full xModel filling when true, parser plus car
     * group when false.
     */
    private boolean isFullModify;

    private IntFlightOrderCacheBean orderCacheBean;

    private FlightIntlConfirmXModel xModel;

    /**
     * Created only when orderCacheBean is non-null, so both branches check it before use.
     */
    private XCreateOrderParser orderPageHelper;

    /**
     * beforeLogMap keeps the raw JSON text and afterLogMap keeps the parsed lists. Only
     * parseValetDriverList and parseHotelInfoList write to them. Neither map is cleared, so a
     * later call on the same instance overwrites the same keys.
     */
    private HashMap<String, String> beforeLogMap = new HashMap<>();
    private HashMap<String, Object> afterLogMap = new HashMap<>();

    public ConfirmCreateOrderBridge(IntFlightOrderCacheBean orderCacheBean, FlightIntlOrderConfirmCacheBean confirmCacheBean, boolean isFullModify) {
        this.orderCacheBean = orderCacheBean;
        this.confirmCacheBean = confirmCacheBean;
        this.isFullModify = isFullModify;
        if (this.orderCacheBean != null) {
            orderPageHelper = new XCreateOrderParser(this.orderCacheBean);
        }
        // xModel stays null unless this cast applies. Every parse helper then returns null, and
        // the request lists receive nothing from xModel.
        if (this.confirmCacheBean != null
                && this.confirmCacheBean.xModel != null
                && this.confirmCacheBean.xModel instanceof FlightIntlConfirmXModel) {
            xModel = (FlightIntlConfirmXModel) this.confirmCacheBean.xModel;
        }
    }

    /**
     * Has no body. For this bridge, only parseXModifyOrderInfo adds anything to a request.
     */
    @Override
    public void parseXCreateOrderInfo(IntlFlightOrderCreateRequest requestModel) {

    }

    @Override
    public void parseXProductSettingInfo(FlightXProductSetingV2Request requestModel) {

    }

    @Override
    public void parseXCouponInfo(CtripBusinessBean businessModel) {

    }

    @Override
    public void parseXModifyOrderInfo(IntlFlightOrderCreateRequest requestModel) {
        // The request, the order cache bean and the confirm cache bean must all be non-null;
        // otherwise the request is left untouched.
        if (requestModel != null && orderCacheBean != null && confirmCacheBean != null) {
            if (isFullModify) { //完整填充
                // Full mode appends to the request in this order: valet drivers, hotels, the
                // parser's own filling, packages, package settings, add-value purchases,
                // unselected packages, extend info.
                ArrayList<FlightIntlValetDriverInformationModel> valetDriverInforList = parseValetDriverList();
                if (valetDriverInforList != null) {
                    requestModel.valetDriverInforList.addAll(valetDriverInforList);
                }
                ArrayList<FlightHotelOrderInformationModel> hotelInfoList = parseHotelInfoList();
                if (hotelInfoList != null) {
                    requestModel.hotelInfoList.addAll(hotelInfoList);
                    // The confirm-sale price and room count are written only when the hotel list
                    // parsed to a non-null value.
                    applyHotelConfirmSale(orderCacheBean.hotelOrderResultModel);
                }
                // Called in both branches; here it runs after the valet and hotel lists are
                // appended and before the package lists.
                if (orderPageHelper != null) {
                    orderPageHelper.parseXCreateOrderInfo(requestModel);
                }
                ArrayList<FlightBasicPackageSettingModel> packageList = parsePackageList();
                if (packageList != null) {
                    requestModel.packageList.addAll(packageList);
                }
                ArrayList<FlightPackageSettingModel> packageSettingList = parsePackageSettingList();
                if (packageSettingList != null) {
                    requestModel.packageSettingList.addAll(packageSettingList);
                }
                ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> addValuePurchaseList = parseAddValuePurchaseList();
                if (addValuePurchaseList != null) {
                    requestModel.addValuePurchaseList.addAll(addValuePurchaseList);
                }
                ArrayList<FlightIntlPackageUnselectInformationModel> packageUnselectList = parsePackageUnselectList();
                if (packageUnselectList != null) {
                    requestModel.packageUnselectList.addAll(packageUnselectList);
                }
                ArrayList<FlightCreatOrderExtendInformationModel> extendInfoList = parseExtendInfoList();
                if (extendInfoList != null) {
                    requestModel.extendInfoList.addAll(extendInfoList);
                }
                // Runs after every list is parsed, so the trace holds the valet and hotel data
                // gathered during this call.
                logOrderInfo();
            } else {
                if (orderPageHelper != null) {
                    orderPageHelper.parseXCreateOrderInfo(requestModel);
                }
                // Partial mode appends no xModel lists. Besides the parser, only the car group
                // view model writes into the request.
                confirmCacheBean.useCarGroupViewModel.fillModifyOrderRequest(requestModel);
            }
        }
    }

    /**
     * 取第一个套餐子类型为996的商品，将其售价和房间数写入酒店订单结果
     */
    private void applyHotelConfirmSale(IntlHotelOrderResultModel hotelOrderResultModel) {
        // The loop stops at the first product whose packageSubType is 996, so later matches are
        // ignored. For subtypes [1, 996, 996], only index 1 is used. With no match,
        // hotelOrderResultModel is left unchanged.
        JSONArray productListArray = xModel.mProductList.getJSONArray();
        int productCount = FlightJsonParser.getJArrayLength(productListArray);
        for (int i = 0; i < productCount; i++) {
            JSONObject productObject = (JSONObject) FlightJsonParser.getFromJArray(productListArray, i);
            int subType = FlightJsonParser.getFromJSON(productObject, "packageSubType", Integer.class);
            if (subType != 996) {
                continue;
            }
            int hotelRoomCount = FlightJsonParser.getFromJSON(productObject, "hotelRoomCount", Integer.class);
            JSONObject priceObject = (JSONObject) FlightJsonParser.getFromJSON(productObject, "salePrice", JSONObject.class);
            // The sale price is read as a long from salePrice.priceValue and wrapped in a new
            // PriceType.
            long price = FlightJsonParser.getFromJSON(priceObject, "priceValue", Long.class);
            hotelOrderResultModel.originalHotelPriceConfirmSale = new PriceType(price);
            hotelOrderResultModel.roomCountConfirmSale = hotelRoomCount;
            break;
        }
    }

    /**
     * Returns null when xModel is null. Otherwise it records the raw JSON under
     * "valetDriverInfoArray" and the parsed list under "valetDriverInforList"; the two keys
     * differ.
     */
    private ArrayList<FlightIntlValetDriverInformationModel> parseValetDriverList() {
        if (xModel == null) {
            return null;
        }
        JSONArray jsonArray = xModel.mValetDriverInforList.getJSONArray();
        ArrayList<FlightIntlValetDriverInformationModel> arrayList = FlightJsonParser.parseCollection(jsonArray, ArrayList.class, FlightIntlValetDriverInformationModel.class);
        if (jsonArray != null) {
            beforeLogMap.put("valetDriverInfoArray", jsonArray.toString());
        }
        if (arrayList != null) {
            afterLogMap.put("valetDriverInforList", arrayList);
        }
        return arrayList;
    }

    /**
     * Reads the hotel list from mHotelInfoListFromRN and logs it under "hotelInfoArray" (raw) and
     * "hotelInfoList" (parsed).
     */
    private ArrayList<FlightHotelOrderInformationModel> parseHotelInfoList() {
        if (xModel == null) {
            return null;
        }
        JSONArray jsonArray = xModel.mHotelInfoListFromRN.getJSONArray();
        ArrayList<FlightHotelOrderInformationModel> arrayList = FlightJsonParser.parseCollection(jsonArray, ArrayList.class, FlightHotelOrderInformationModel.class);
        if (jsonArray != null) {
            beforeLogMap.put("hotelInfoArray", jsonArray.toString());
        }
        if (arrayList != null) {
            afterLogMap.put("hotelInfoList", arrayList);
        }
        return arrayList;
    }

    /**
     * This helper and the ones after it only convert JSON to typed lists; they write nothing to
     * the log maps.
     */
    private ArrayList<FlightBasicPackageSettingModel> parsePackageList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mPackageList.getJSONArray(), ArrayList.class, FlightBasicPackageSettingModel.class);
    }

    private ArrayList<FlightPackageSettingModel> parsePackageSettingList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mPackageSettingList.getJSONArray(), ArrayList.class, FlightPackageSettingModel.class);
    }

    private ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> parseAddValuePurchaseList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mAddValuePurchaseList.getJSONArray(), ArrayList.class, FlightIntlSaveAddValuePurchaseInfoModel.class);
    }

    private ArrayList<FlightIntlPackageUnselectInformationModel> parsePackageUnselectList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mPackageUnSelectList.getJSONArray(), ArrayList.class, FlightIntlPackageUnselectInformationModel.class);
    }

    private ArrayList<FlightCreatOrderExtendInformationModel> parseExtendInfoList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mExtendInfoList.getJSONArray(), ArrayList.class,
                FlightCreatOrderExtendInformationModel.class);
    }

    /**
     * Nests both maps under two keys inside a single trace event named
     * "dev_xn_x_confirm_order_info".
     */
    private void logOrderInfo() {
        HashMap<String, Object> logVal = new HashMap<>();
        logVal.put("dev_xn_x_confirm_order_info_before", beforeLogMap);
        logVal.put("dev_xn_x_confirm_order_info_after", afterLogMap);
        CtripActionLogUtil.logTrace("dev_xn_x_confirm_order_info", logVal);
    }
}
