/*
 * Moves confirm-page data between native order caches, a product-setting response, an RN side and
 * payment detail models, all through one FlightIntlConfirmXModel held as shared state. setXModel
 * must run first: until it supplies a non-null model, the fill methods return at once and every
 * getter returns an empty default ("", 0, or a new empty JSONArray or JSONObject). fillXModel
 * serializes response and order-cache fields into the model and then builds the passenger array.
 * fillFromRnJson calls cleanXModel and then copies the RN payload's fields. The price-detail
 * methods turn the stored priceDetail array into native display rows and then into payment detail
 * rows.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.bridge;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelForGlobal;
import ctrip.android.flight.order.common.model.OrderInfoViewModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写页Bridge
 */
public class ConfirmPageDataBridge {

    /**
     * Shared model that every method reads or writes; null until setXModel is called, and each
     * public method checks it before touching any field.
     */
    private FlightIntlConfirmXModel xModel;

    /**
     * Stores the reference as given, so later fills write into the caller's object; passing null
     * turns fills into no-ops and getters back to defaults.
     */
    public void setXModel(FlightIntlConfirmXModel xModel) {
        this.xModel = xModel;
    }

    /**
     * 填充XMdel的基础字段
     */
    public void fillXModel(@NotNull FlightXProductSetingV2Response xProductReseponse, @NotNull IntFlightOrderCacheBean orderCacheBean, @NotNull FlightIntlOrderConfirmCacheBean cacheBean) {
        // Without a model there is nowhere to write, so nothing is filled, including the passenger
        // list.
        if(xModel == null) return;
        // messagetoken
        xModel.mMessageToken = orderCacheBean.flightOrderResultInfoModel.orderMessageToken;
        // MainOrderID
        xModel.mMainOrderId = orderCacheBean.flightOrderResultInfoModel.mainOrderID;
        // 优惠活动相关TYPE
        xModel.mMainPushType = xProductReseponse.mainPushType;
        // 优惠活动flag
        xModel.mFlagMap = xProductReseponse.flagMap;
        // orderId-list
        JSONArray tempOrderIdArray = buildOrderIdArray(orderCacheBean.flightOrderResultInfoModel.orderInfoViewModelList);
        // Order ids go in as strings built by buildOrderIdArray, in the same order as
        // orderInfoViewModelList.
        xModel.mOrderIdList.setJSONArray(tempOrderIdArray);
        // useCarList
        JSONArray tempUseCarArray = FlightJsonParser.jsonifyServiceModelList(xProductReseponse.flightXProductSetingList);
        // The useCarList slot is filled from flightXProductSetingList, not from a list with a
        // matching name.
        xModel.mUseCarList.setJSONArray(tempUseCarArray);
        // packageNewList
        JSONArray tempPackageNewArray = FlightJsonParser.jsonifyServiceModelList(xProductReseponse.packageNewList);
        xModel.mPackageNewList.setJSONArray(tempPackageNewArray);
        // couponInfoList
        JSONArray tempCouponInfoArray = FlightJsonParser.jsonifyServiceModelList(xProductReseponse.couponInfoList);
        xModel.mCouponInfoList.setJSONArray(tempCouponInfoArray);
        // noteList
        JSONArray tempNoteArray = FlightJsonParser.jsonifyServiceModelList(xProductReseponse.noteList);
        xModel.mNoteList.setJSONArray(tempNoteArray);
        // HotelInfoList
        JSONArray tempHotelInfoArray = FlightJsonParser.jsonifyServiceModelList(xProductReseponse.hotelInfoList);
        xModel.mHotelInfoList.setJSONArray(tempHotelInfoArray);
        // HotelNoteInfoList
        JSONArray tempHotelNoteInfoArray = FlightJsonParser.jsonifyServiceModelList(xProductReseponse.hotelNoteInfoList);
        xModel.mHotelNoteInfoList.setJSONArray(tempHotelNoteInfoArray);
        // SortList
        JSONArray tempSortArray = FlightJsonParser.jsonifyServiceModelList(xProductReseponse.sortList);
        xModel.mSortList.setJSONArray(tempSortArray);
        // SegmentList
        JSONArray tempSegmentArray = FlightJsonParser.jsonifyServiceModelList(orderCacheBean.protoSegmentList);
        // Segments come from the order cache, not from the product-setting response like the lists
        // around it.
        xModel.mSegmentList.setJSONArray(tempSegmentArray);
        // multPricePackageList
        JSONArray tempMultiPricePackageArray = FlightJsonParser.jsonifyServiceModelList(xProductReseponse.multPricePackageList);
        xModel.mMultiPricePackageList.setJSONArray(tempMultiPricePackageArray);

        JSONObject tempCarShipModel = FlightJsonParser.jsonifyServiceModel(xProductReseponse.carShipInfoModel);
        xModel.mCarShipModel.setJSONObject(tempCarShipModel);
        // The passenger array is built last, from the confirm cache's passenger list, with ages
        // judged against the order cache's departDate.
        fillPassengerList(orderCacheBean, cacheBean);
    }

    /**
     * Appends each orderID with "" so the array holds strings, e.g. 123 becomes "123"; an empty
     * list gives an empty array.
     */
    private JSONArray buildOrderIdArray(ArrayList<OrderInfoViewModel> orderInfoViewModelList) {
        JSONArray array = new JSONArray();
        for (OrderInfoViewModel value : orderInfoViewModelList) {
            array.put(value.orderID + "");
        }
        return array;
    }

    private void fillPassengerList(@NotNull IntFlightOrderCacheBean orderCacheBean, @NotNull FlightIntlOrderConfirmCacheBean cacheBean){
        if(xModel == null) return;

        JSONArray array = new JSONArray();
        // The size is read once, and i doubles as both the output position and the guest guid
        // below.
        int passengerSize = cacheBean.passengerList.size();
        for (int i = 0; i < passengerSize; i++) {
            CtripPassengerModel model = cacheBean.passengerList.get(i);
            // Display name prefers nameCN and falls back to nameEN only when nameCN is empty or
            // null.
            String name;
            if (!StringUtil.emptyOrNull(model.nameCN)) {
                name = model.nameCN;
            } else {
                name = model.nameEN;
            }
            String nameCN = model.nameCN;
            String nameEN = model.nameEN;
            // Both name parts are uppercased before the empty-name check, so lastName and
            // firstName must be non-null for every passenger, including ones skipped below.
            String lastName = model.lastName.toUpperCase();
            String firstName = model.firstName.toUpperCase();

            // A passenger with neither a Chinese nor an English name gets no entry at its index.
            if (StringUtil.emptyOrNull(nameCN) && StringUtil.emptyOrNull(nameEN)) {
                continue;
            }
            int type;
            // Passenger type code: child gives 2, baby gives 3, anyone else gives 1. The child
            // test runs first, so a passenger matching both tests is sent as 2.
            if (FlightPersonUtil.isChildPerson(model, orderCacheBean.departDate)) {
                type = 2;
            } else if (FlightPersonUtil.isBabyPerson(model, orderCacheBean.departDate)) {
                type = 3;
            } else {
                type = 1;
            }
            int ticket;
            // Ticket code is the stored flightTicketType shifted up by one for 1 and 2 (1 becomes
            // 2, 2 becomes 3); every other value, e.g. 0, becomes 1.
            if (model.passengerExtendModel.flightTicketType == 1) {
                ticket = 2;
            } else if (model.passengerExtendModel.flightTicketType == 2) {
                ticket = 3;
            } else {
                ticket = 1;
            }

            String guid;
            // A logged-in member's passengers are keyed by inforID; for guests the guid is the
            // list index, e.g. "0", "1", "2".
            if (CtripLoginManager.isMemberLogin()) {
                guid = model.inforID + "";
            } else {
                guid = i + "";
            }

            // FlightIdCardType TICKET eIDCardType
            int idCardType = model.idCardChildModel.iDCardType;

            // IdCardNo
            String idCardNo = model.idCardChildModel.iDCardNo;

            // PolicySupportString
            String policySupportString = "";
            // Defaults to "" when the map is missing or has no entry for this passenger's card
            // type.
            if (model.passengerExtendModel.policySupportStringsMap != null &&
                    model.passengerExtendModel.policySupportStringsMap.containsKey(idCardType)) {
                policySupportString = model.passengerExtendModel.policySupportStringsMap.get(idCardType);
            }

            String birthday = model.birthday;

            JSONObject object = new JSONObject();
            try {
                object.put("guid", guid);
                object.put("name", name);
                object.put("nameCN", nameCN);
                object.put("nameEN", nameEN);
                object.put("lastName", lastName);
                object.put("firstName", firstName);
                object.put("type", type);
                object.put("ticket", ticket);
                object.put("idCardType", idCardType);
                object.put("idCardNo", idCardNo);
                object.put("policySupportString", policySupportString);
                object.put("birthday", birthday);
                // Writes at the source index i rather than appending, so a skipped passenger
                // leaves a padded gap. For example, with passenger 1 skipped, entries 0 and 2 sit
                // at positions 0 and 2 and position 1 is empty. A skipped last passenger adds
                // nothing.
                array.put(i, object);
            } catch (JSONException e) {
                // A JSON failure loses only this passenger's entry, and the loop continues with
                // the next one.
                FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            }
        }

        // The array replaces whatever mPassengerList held before.
        xModel.mPassengerList.setJSONArray(array);
    }

    /**
     * 获取MessageToken
     */
    public String getMessageToken() {
        // Falls back to "" without a model; the other getters likewise return "", 0 or a fresh
        // empty JSON container.
        return xModel == null ? "" : xModel.mMessageToken;
    }

    /**
     * 获取MainPushType
     */
    public int getMainPushType() {
        return xModel == null ? 0 : xModel.mMainPushType;
    }

    /**
     * 获取FlagMap
     */
    public long getFlagMap() {
        return xModel == null ? 0 : xModel.mFlagMap;
    }

    /**
     * 获取MainOrderId
     */
    public String getMainOrderId() {
        // The id is concatenated with "", so the caller always gets a string form of mMainOrderId.
        return xModel == null ? "" : xModel.mMainOrderId + "";
    }

    /**
     * 获取OrderId数组
     */
    public JSONArray getOrderIdList() {
        // The empty fallback is a new JSONArray on each call, so edits to it never reach a model.
        return xModel == null ? new JSONArray() : xModel.mOrderIdList.getJSONArray();
    }

    /**
     * 获取UseCarList
     */
    public JSONArray getUseCarList() {
        return xModel == null ? new JSONArray() : xModel.mUseCarList.getJSONArray();
    }

    /**
     * 获取PackageNewList
     */
    public JSONArray getPackageNewList() {
        return xModel == null ? new JSONArray() : xModel.mPackageNewList.getJSONArray();
    }

    /**
     * 获取CouponInfoList
     */
    public JSONArray getCouponInfoList() {
        return xModel == null ? new JSONArray() : xModel.mCouponInfoList.getJSONArray();
    }

    /**
     * 获取NoteList
     */
    public JSONArray getNoteList() {
        return xModel == null ? new JSONArray() : xModel.mNoteList.getJSONArray();
    }

    /**
     * 获取PassengerList
     */
    public JSONArray getPassengerList() {
        return xModel == null ? new JSONArray() : xModel.mPassengerList.getJSONArray();
    }

    /**
     * 获取SegmentList
     */
    public JSONArray getSegmentList() {
        return xModel == null ? new JSONArray() : xModel.mSegmentList.getJSONArray();
    }

    /**
     * 获取HotelInfoList
     */
    public JSONArray getHotelInfoList() {
        return xModel == null ? new JSONArray() : xModel.mHotelInfoList.getJSONArray();
    }

    /**
     * 获取HotelNoteInfoList
     */
    public JSONArray getHotelNoteInfoList() {
        return xModel == null ? new JSONArray() : xModel.mHotelNoteInfoList.getJSONArray();
    }

    /**
     * 获取SortList
     */
    public JSONArray getSortList() {
        return xModel == null ? new JSONArray() : xModel.mSortList.getJSONArray();
    }

    /**
     * 获取多个套餐
     */
    public JSONArray getMultiPricePackageList() {
        return xModel == null ? new JSONArray() : xModel.mMultiPricePackageList.getJSONArray();
    }

    /**
     * 获取CarShipInfoModel
     */
    public JSONObject getCarShipModel() {
        return xModel == null ? new JSONObject() : xModel.mCarShipModel.getJSONObject();
    }

    /**
     * 获取TraceCode
     */
    public String getTraceCode() {
        // mTraceCode is set only by fillFromRnJson, from the RN payload's traceCode key.
        return xModel == null ? "" : xModel.mTraceCode;
    }

    /**
     * 获取RN端传来的原始状态
     */
    public String getRNProductStatus() {
        // Returns the whole RN payload as a string, as saved at the end of fillFromRnJson.
        return xModel == null ? "" : xModel.mRNProductStatus;
    }

    /**
     * 获取ProductList
     */
    public JSONArray getProductList() {
        // mProductList is filled only from the RN payload's productList key.
        return xModel == null ? new JSONArray() : xModel.mProductList.getJSONArray();
    }

    /**
     * 获取priceDetail
     */
    public JSONArray getPriceDetail() {
        // The priceDetail array from the RN payload; getPriceDetailModels builds the native rows
        // from it.
        return xModel == null ? new JSONArray() : xModel.mPriceDetail.getJSONArray();
    }

    /**
     * 从RN端获取的数据填充进入XModel，注意顺序，分为3步执行：
     *      1. XModel-CleanData
     *      2. XModel-FillFields
     *      3. XModel-OtherFields
     */
    public void fillFromRnJson(JSONObject json) {
        // With no model the RN payload is dropped, and mRNProductStatus is not recorded either.
        if (xModel == null) return;

        // The clean step comes before any field is set, as step 1 of the order given above; moving
        // it later would run it over the values copied below.
        xModel.cleanXModel();

        // ----------------------------------------------1.0、主要的字段-----------------------------------------------------//
        // TotalPrice
        xModel.mTotalPrice.setJSONObject((JSONObject) FlightJsonParser.getFromJSON(json, "totalPrice", JSONObject.class));

        // PriceDetail
        xModel.mPriceDetail.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "priceDetail", JSONArray.class));

        // ValetDriverInforList
        xModel.mValetDriverInforList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "valetDriverInfor", JSONArray.class));

        //HotelInfoList(RN带出的字段非标准定义)
        xModel.mHotelInfoListFromRN.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "hotelInfoList", JSONArray.class));

        //PackageList(RN带出的字段非标准定义)
        xModel.mPackageList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "packageList", JSONArray.class));

        //PackageSettingList(RN带出的字段非标准定义)
        xModel.mPackageSettingList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "packageSettingList", JSONArray.class));

        //AddValuePurchaseList(RN带出的字段非标准定义)
        xModel.mAddValuePurchaseList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "addValuePurchaseList", JSONArray.class));

        //PackageUnSelectList(RN带出的字段非标准定义)
        xModel.mPackageUnSelectList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "packageUnSelectList", JSONArray.class));

        //ExtendInfoList(RN带出的字段非标准定义)
        xModel.mExtendInfoList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "extendInfoList", JSONArray.class));

        // ProductList
        xModel.mProductList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(json, "productList", JSONArray.class));

        // mTraceCode
        xModel.mTraceCode = (String) FlightJsonParser.getFromJSON(json, "traceCode", String.class);

        // mEmail
        xModel.mEmail = (String) FlightJsonParser.getFromJSON(json, "email", String.class, "");

        // toString would throw on a null payload, so the raw copy is stored only when there is
        // one.
        if (json != null) {
            // 保存一份RN端传递过来的数据
            xModel.mRNProductStatus = json.toString();
        }
    }

    /**
     * @return autoSubmit 是否自动触发提交流程
     */
    public boolean isAutoSubmit(JSONObject json) {
        // Reads the payload directly and does not depend on the model; a null result counts as
        // false.
        Boolean result = (Boolean) FlightJsonParser.getFromJSON(json, "autoSubmit", Boolean.class);
        return result == null ? false : result.booleanValue();
    }

    /**
     * @return TotalPriceValue
     */
    public long getTotalPriceValue() {
        if (xModel == null) return 0;
        // Reads priceValue from the totalPrice object stored by fillFromRnJson; a null result
        // gives 0.
        Long result = (Long) FlightJsonParser.getFromJSON(xModel.mTotalPrice.getJSONObject(), "priceValue", Long.class);
        return result == null ? 0 : result.longValue();
    }

    /**
     * 获取原生填写页应该显示的价格明细列表
     */
    public ArrayList<FlightOrderPriceDetailModelForGlobal> getPriceDetailModels() {
        // Rows are built from the stored priceDetail array on each call, so the result follows the
        // latest fillFromRnJson.
        ArrayList<FlightOrderPriceDetailModelForGlobal> priceDetailList = new ArrayList<>();
        JSONArray tempPriceDetail = getPriceDetail();
        // The length comes from FlightJsonParser; the loop runs only when the array is non-null
        // and has at least one element.
        int count = FlightJsonParser.getJArrayLength(tempPriceDetail);
        if (tempPriceDetail != null && count > 0) {
            for (int detailIndex = 0; detailIndex < count; detailIndex++) {
                try {
                    // An element that is not a JSONObject fails the cast, and the catch below
                    // skips only that element.
                    JSONObject tempPriceDetailObject = (JSONObject) tempPriceDetail.get(detailIndex);
                    if (tempPriceDetailObject != null) {
                        String comment = (String) FlightJsonParser.getFromJSON(tempPriceDetailObject, "name", String.class);
                        String price = (String) FlightJsonParser.getFromJSON(tempPriceDetailObject, "price", String.class);
                        String count2 = (String) FlightJsonParser.getFromJSON(tempPriceDetailObject, "count", String.class);
                        String info = (String) FlightJsonParser.getFromJSON(tempPriceDetailObject, "info", String.class);

                        FlightOrderPriceDetailModelForGlobal detailModel = new FlightOrderPriceDetailModelForGlobal();
                        // Each of the four strings is copied only when present, so a missing key
                        // leaves the model's own default in place.
                        if (comment != null) {
                            detailModel.labelStr = comment;
                        }
                        if (price != null) {
                            detailModel.valueStr = price;
                        }
                        if (count2 != null) {
                            detailModel.countStr = count2;
                        }
                        if (info != null) {
                            detailModel.infoStr = info;
                        }

                        // 按照业务的定义，其他价格明细
                        detailModel.type = 3;
                        priceDetailList.add(detailModel);
                    }
                } catch (Exception e) {
                    // Any failure on one element is logged and the loop moves on, so one bad row
                    // never empties the list.
                    LogUtil.e(e.getMessage());
                }
            }
        }
        return priceDetailList;
    }

    /**
     * 根据原生价格数据构建出来支付中的详情数据 PayOrderAdditionalDetailInfoModel
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> getAdditionalDetailInfos() {
        ArrayList<PayOrderAdditionalDetailInfoModel> additionalDetailInfoModels = new ArrayList<>();
        // Built on getPriceDetailModels, so the payment rows keep the same order and the same
        // skipped elements.
        ArrayList<FlightOrderPriceDetailModelForGlobal> priceDetailModels = getPriceDetailModels();
        if (priceDetailModels != null && priceDetailModels.size() > 0) {
            for (FlightOrderPriceDetailModelForGlobal priceDetailModel : priceDetailModels) {
                PayOrderAdditionalDetailInfoModel additionalDetailInfoModel = new PayOrderAdditionalDetailInfoModel();
                additionalDetailInfoModel.name = priceDetailModel.labelStr;
                // Price and count are joined with no separator, e.g. "100" and "x2" give "100x2".
                additionalDetailInfoModel.value = priceDetailModel.valueStr + priceDetailModel.countStr;
                additionalDetailInfoModels.add(additionalDetailInfoModel);
            }
        }
        return additionalDetailInfoModels;
    }
}
