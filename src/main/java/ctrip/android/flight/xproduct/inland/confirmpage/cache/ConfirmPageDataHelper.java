/*
 * Keeps one FlightInlandConfirmXModel and moves confirm-page data into it and back out. The model
 * must be set through setConfirmModel first; until then both fill methods do nothing and every
 * getter returns an empty string, JSONArray or JSONObject. fillConfirmModel copies product-setting
 * lists, flight segments, member-rights services and a built passenger list from the response and
 * cache beans. fillPriceData clears the model and stores the price sections of a JSON payload. The
 * remaining methods read those stored sections back, either raw or turned into price-detail
 * display models, payment detail rows and a summed invoice price.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.cache;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelV2;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认页数据帮助类
 */
public class ConfirmPageDataHelper {
    /**
     * Single holder for all stored data; every getter and fill method checks it for null before
     * touching it.
     */
    private FlightInlandConfirmXModel confirmModel;

    /**
     * Must be called before either fill method, otherwise their writes are skipped. Replacing it
     * switches every later getter to the new model's data.
     */
    public void setConfirmModel(FlightInlandConfirmXModel confirmModel) {
        this.confirmModel = confirmModel;
    }

    /**
     * Converts each service-model list with jsonifyServiceModelList and stores the resulting
     * JSONArray in the matching holder. Takes the message token, policy ID and GUID from the
     * detail cache bean and the passenger list from the confirm cache bean. Does nothing when no
     * model is set.
     */
    public void fillConfirmModel(@NotNull FlightXProductSetingV2Response setingV2ResponseModel,
                                 @NotNull FlightDetailBaseCacheBean detailBaseCacheBean,
                                 @NotNull FlightOrderConfirmCacheBean confirmCacheBean) {
        if (null != confirmModel) {
            confirmModel.mMessageToken = detailBaseCacheBean.flightOrderResultInfoModel.orderMessageToken;
            // The one jsonArray variable is reused for each list in turn, and each result is
            // handed to its own holder before the next assignment.
            JSONArray jsonArray = FlightJsonParser.jsonifyServiceModelList(setingV2ResponseModel.flightXProductSetingList);
            confirmModel.mUseCarList.setJSONArray(jsonArray);
            jsonArray = FlightJsonParser.jsonifyServiceModelList(setingV2ResponseModel.packageNewList);
            confirmModel.mPackageNewList.setJSONArray(jsonArray);
            jsonArray = FlightJsonParser.jsonifyServiceModelList(setingV2ResponseModel.couponInfoList);
            confirmModel.mCouponInfoList.setJSONArray(jsonArray);
            jsonArray = FlightJsonParser.jsonifyServiceModelList(setingV2ResponseModel.noteList);
            confirmModel.mNoteList.setJSONArray(jsonArray);
            jsonArray = FlightJsonParser.jsonifyServiceModelList(setingV2ResponseModel.hotelInfoList);
            confirmModel.mHotelInfoList.setJSONArray(jsonArray);
            jsonArray = FlightJsonParser.jsonifyServiceModelList(setingV2ResponseModel.hotelNoteInfoList);
            confirmModel.mHotelNoteInfoList.setJSONArray(jsonArray);
            jsonArray = FlightJsonParser.jsonifyServiceModelList(setingV2ResponseModel.sortList);
            confirmModel.mSortList.setJSONArray(jsonArray);
            jsonArray = FlightJsonParser.jsonifyServiceModelList(detailBaseCacheBean.flightDetailViewModel4Order.segmentList);
            confirmModel.mSegmentList.setJSONArray(jsonArray);
            // The member-rights model already supplies its service list, so it is stored without
            // the jsonify step used for the other lists.
            confirmModel.mInterestPackageList.setJSONArray(confirmCacheBean.flightMemberRightsModel.getServiceModelList());

            fillPassengerList(detailBaseCacheBean, confirmCacheBean);//FillPassengerList
            confirmModel.mPolicyID = detailBaseCacheBean.flightOrderViewModel.policyID;
            confirmModel.mGUID = detailBaseCacheBean.gUID;
        }
    }

    /**
     * Builds one JSON object per passenger, with the keys guid, name, type, ticket, idCardType,
     * idCardNo, policySupportString and birthday. The finished array replaces mPassengerList.
     */
    private void fillPassengerList(@NotNull FlightDetailBaseCacheBean detailBaseCacheBean,
                                   @NotNull FlightOrderConfirmCacheBean confirmCacheBean) {
        if (null != confirmModel) {
            JSONArray passengerListJsonArray = new JSONArray();
            int passengerCount = confirmCacheBean.passengerList.size();
            for (int i = 0; i < passengerCount; i++) {
                CtripPassengerModel passenger = confirmCacheBean.passengerList.get(i);
                String name = FlightPersonUtil.getPassengerUseNameForInland(passenger);
                // A passenger with no usable name is skipped. Later entries are still written at
                // their original index i, so that slot is left unused. For example, if passengers
                // 0 and 2 have names and 1 does not, only indexes 0 and 2 receive objects.
                if (StringUtil.emptyOrNull(name)) {
                    continue;
                }
                // The child test runs first, so a passenger who matches both child and baby for
                // the departure date gets 2. A baby gets 3, and anyone else gets 1.
                int type = FlightPersonUtil.isChildPerson(passenger, detailBaseCacheBean.departDate) ? 2 : (FlightPersonUtil
                        .isBabyPerson(passenger, detailBaseCacheBean.departDate) ? 3 : 1);
                // Remaps the stored ticket type: 1 becomes 2, 2 becomes 3, and any other value,
                // including 0, becomes 1.
                int ticket = passenger.passengerExtendModel.flightTicketType == 1 ? 2 : (passenger.passengerExtendModel
                        .flightTicketType == 2 ? 3 : 1);
                // A logged-in member's passenger is identified by inforID. Otherwise the loop
                // index is used, so guests become "0", "1" and so on.
                String guid = CtripLoginManager.isMemberLogin() ? "" + passenger.inforID : ("" + i);
                int idCardType = passenger.idCardChildModel.iDCardType;
                String idCardNo = passenger.idCardChildModel.iDCardNo;
                String policySupportString = "";
                // The policy text is looked up by the passenger's ID card type. It stays an empty
                // string when the map is null or has no entry for that type.
                if (null != passenger.passengerExtendModel.policySupportStringsMap && passenger
                        .passengerExtendModel.policySupportStringsMap.containsKey(idCardType)) {
                    policySupportString = passenger.passengerExtendModel.policySupportStringsMap.get(idCardType);
                }
                String birthday = passenger.birthday;

                JSONObject jsonObject = new JSONObject();
                // A JSONException only logs, so that one passenger is left out and the loop goes
                // on.
                try {
                    jsonObject.put("guid", guid);
                    jsonObject.put("name", name);
                    jsonObject.put("type", type);
                    jsonObject.put("ticket", ticket);
                    jsonObject.put("idCardType", idCardType);
                    jsonObject.put("idCardNo", idCardNo);
                    jsonObject.put("policySupportString", policySupportString);
                    jsonObject.put("birthday", birthday);
                    passengerListJsonArray.put(i, jsonObject);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                }
            }
            // Replaces the previous passenger list even when every passenger was skipped.
            confirmModel.mPassengerList.setJSONArray(passengerListJsonArray);
        }
    }

    /**
     * Like the other getters, returns an empty value instead of null when no model is set, so
     * callers can use the result without checking.
     */
    public String getMessageToken() {
        return null == confirmModel ? "" : confirmModel.mMessageToken;
    }

    public JSONArray getUseCarList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mUseCarList.getJSONArray();
    }

    public JSONArray getPackageNewList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mPackageNewList.getJSONArray();
    }

    public JSONArray getCouponInfoList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mCouponInfoList.getJSONArray();
    }

    public JSONArray getNoteList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mNoteList.getJSONArray();
    }

    public JSONArray getPassengerList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mPassengerList.getJSONArray();
    }

    public JSONArray getSegmentList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mSegmentList.getJSONArray();
    }

    public JSONArray getInterestPackageList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mInterestPackageList.getJSONArray();
    }

    public JSONArray getHotelInfoList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mHotelInfoList.getJSONArray();
    }

    public JSONArray getHotelNoteInfoList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mHotelNoteInfoList.getJSONArray();
    }

    public JSONArray getSortList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mSortList.getJSONArray();
    }

    /**
     * Flattens only the top-level price detail groups into payment rows; child entries are
     * ignored. The value joins the price string and the count string with no separator, so price
     * "50" and count "x2" become "50x2".
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> getAdditionalDetailList() {
        ArrayList<PayOrderAdditionalDetailInfoModel> resultArray = new ArrayList<>();
        ArrayList<FlightOrderPriceDetailModelVX> priceDetailList = getPriceDetailVXList();
        if (null != priceDetailList && priceDetailList.size() > 0) {
            for (FlightOrderPriceDetailModelVX priceDetailModel : priceDetailList) {
                PayOrderAdditionalDetailInfoModel additionalDetailInfoModel = new PayOrderAdditionalDetailInfoModel();
                additionalDetailInfoModel.name = priceDetailModel.getGroupingTitle();
                additionalDetailInfoModel.value = priceDetailModel.getValueStr() + priceDetailModel.getCountStr();
                resultArray.add(additionalDetailInfoModel);
            }
        }
        return resultArray;
    }

    /**
     * 拼装订单支付页面卓识使用Model
     */
    public ArrayList<FlightOrderPriceDetailModelVX> getPriceDetailVXList() {
        // Reads the stored priceDetail array and makes one model per object from its name, price
        // and count. Entries that have a non-empty childrenList become COUPONFORNOW groups holding
        // one child model per inner object.
        ArrayList<FlightOrderPriceDetailModelVX> modelArrayList =
                new ArrayList<>();
        //原数据
        JSONArray jsonArray = getPriceDetail();
        int jsonLen = FlightJsonParser.getJArrayLength(jsonArray);
        if (null != jsonArray && jsonLen > 0) {
            for (int index = 0; index < jsonLen; index++) {
                try {
                    // Any exception for an entry, such as a failed cast, is caught by the catch
                    // below. Only that entry is dropped and the loop moves on to the next index.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                    if (null != jsonObject) {
                        String name = (String) FlightJsonParser.getFromJSON(jsonObject, "name", String.class);
                        String memberInterest = (String) FlightJsonParser.getFromJSON(jsonObject, "price", String.class);
                        String count = (String) FlightJsonParser.getFromJSON(jsonObject, "count", String.class);
                        JSONArray childArrayList = (JSONArray) FlightJsonParser.getFromJSON(jsonObject, "childrenList", JSONArray.class);
                        FlightOrderPriceDetailModelVX priceModel = new FlightOrderPriceDetailModelV2();
                        // Missing fields are left unset, so the model keeps its own defaults; only
                        // null is tested here, not empty strings.
                        if (null != name) {
                            priceModel.setGroupingTitle(name);
                        }
                        if (null != memberInterest) {
                            priceModel.setValueStr(memberInterest);
                        }
                        if (null != count) {
                            priceModel.setCountStr(count);
                        }

                        int childArrayListLen = 0;
                        childArrayListLen = FlightJsonParser.getJArrayLength(childArrayList);
                        // Only entries with at least one child get the COUPONFORNOW type and fold
                        // settings; others stay plain rows.
                        if (childArrayListLen > 0) {
                            if (null != childArrayList) {
                                priceModel.typeEnum = XproductOrderPriceDetailTypeEnum.COUPONFORNOW;
                                //子组
                                for (int innerIndex = 0; innerIndex < childArrayListLen; innerIndex++) {
                                    // getJSONObject throws when a child is not an object. That
                                    // exception reaches the outer catch, so the whole parent entry
                                    // is dropped, not just the child.
                                    JSONObject innerObject = childArrayList.getJSONObject(innerIndex);
                                    String innerName =
                                            (String) FlightJsonParser.getFromJSON(innerObject, "name", String.class);
                                    String innerPrice =
                                            (String) FlightJsonParser.getFromJSON(innerObject, "price", String.class);
                                    String innerCount =
                                            (String) FlightJsonParser.getFromJSON(innerObject, "count", String.class);
                                    FlightOrderPriceDetailModelVX innerModel =
                                            new FlightOrderPriceDetailModelV2();
                                    if (null != innerName) {
                                        innerModel.setGroupingTitle(innerName);
                                    }
                                    if (null != innerPrice) {
                                        innerModel.setValueStr(innerPrice);
                                    }
                                    if (null != innerCount) {
                                        innerModel.setCountStr(innerCount);
                                    }
                                    priceModel.appendChild(innerModel);
                                }
                                // The group can be folded but starts expanded.
                                priceModel.setIsFoldable(true);
                                priceModel.setIsDefaultFold(false);
                            }
                        }
                        modelArrayList.add(priceModel);
                    }
                } catch (Exception ex) {
                    LogUtil.e(ex.getMessage());
                }
            }
        }
        return modelArrayList;
    }

    /**
     * 拼装 会员权益 价格明细List
     */
    public ArrayList<FlightOrderPriceDetailModelVX> getMemberRightPriceDetails() {
        // Returns at most one model, and only when memberInterestDetail has a non-empty
        // priceDetail array. Otherwise the list is empty.
        ArrayList<FlightOrderPriceDetailModelVX> modelArrayList =
                new ArrayList<>();
        JSONObject jsonObject = getMemberInterestDetail();
        JSONArray priceDetailList =
                (JSONArray) FlightJsonParser.getFromJSON(jsonObject, "priceDetail", JSONArray.class);
        int innerLen = FlightJsonParser.getJArrayLength(priceDetailList);
        if (innerLen > 0) {
            FlightOrderPriceDetailModelVX outerModel = new FlightOrderPriceDetailModelV2();
            outerModel.setIsFoldable(true);
            // The outer title, display price and numeric value come from memberInterest,
            // totalPrice and totalPriceNum. Each is set only when present with the expected type.
            String memberInterest =
                    (String) FlightJsonParser.getFromJSON(jsonObject, "memberInterest", String.class);
            if (null != memberInterest) {
                outerModel.setGroupingTitle(memberInterest);
            }
            String totalPrice =
                    (String) FlightJsonParser.getFromJSON(jsonObject, "totalPrice", String.class);
            if (null != totalPrice) {
                outerModel.setValueStr(totalPrice);
            }
            Long totalPriceNum =
                    (Long) FlightJsonParser.getFromJSON(jsonObject, "totalPriceNum", Long.class);
            if (null != totalPriceNum) {
                outerModel.setValue(totalPriceNum);
            }
            List<FlightOrderPriceDetailModelVX> innerModelList = new ArrayList<>();
            for (int innerIndex = 0; innerIndex < innerLen; innerIndex++) {
                // Entries that are not objects come back null and are skipped, so the child count
                // can be smaller than innerLen.
                JSONObject obj = FlightJsonParser.getFromJArray(priceDetailList, innerIndex);
                if (null != obj) {
                    FlightOrderPriceDetailModelVX innerModel =
                            new FlightOrderPriceDetailModelV2();
                    String name =
                            (String) FlightJsonParser.getFromJSON(obj, "name", String.class);
                    // Unlike getPriceDetailVXList, empty strings are treated like missing values
                    // here and leave the child's defaults.
                    if (!StringUtil.emptyOrNull(name)) {
                        innerModel.setGroupingTitle(name);
                    }
                    String price =
                            (String) FlightJsonParser.getFromJSON(obj, "price", String.class);
                    if (!StringUtil.emptyOrNull(price)) {
                        innerModel.setValueStr(price);
                    }
                    String count =
                            (String) FlightJsonParser.getFromJSON(obj, "count", String.class);
                    if (!StringUtil.emptyOrNull(count)) {
                        innerModel.setCountStr(count);
                    }
                    innerModelList.add(innerModel);
                }
            }
            // The children are attached as one list, and the MEMBERRIGHT type lets the group be
            // told apart from other price rows.
            outerModel.setChildrenList(innerModelList);
            outerModel.setXproductOrderPriceDetailTypeEnum(XproductOrderPriceDetailTypeEnum.MEMBERRIGHT);
            modelArrayList.add(outerModel);
        }
        return modelArrayList;
    }

    /**
     * 拼装 会员权益 支付附加明细List
     */
    public List<PayOrderAdditionalDetailInfoModel> getMemberRightAdditionalDetails() {
        // Builds a single payment row tagged MEMBERRIGHT from memberInterest and totalPrice. It
        // does not depend on priceDetail being present.
        List<PayOrderAdditionalDetailInfoModel> additionalDetailInfoModelArrayList = new ArrayList<>();
        JSONObject jsonObject = getMemberInterestDetail();
        PayOrderAdditionalDetailInfoModel memberRightModel =
                new PayOrderAdditionalDetailInfoModel();
        String memberInterest =
                (String) FlightJsonParser.getFromJSON(jsonObject, "memberInterest", String.class);
        memberRightModel.tag = XproductOrderPriceDetailTypeEnum.MEMBERRIGHT.toString();
        if (!StringUtil.emptyOrNull(memberInterest)) {
            memberRightModel.name = memberInterest;
        }
        String totalPrice = (String) FlightJsonParser.getFromJSON(jsonObject, "totalPrice", String.class);
        if (!StringUtil.emptyOrNull(totalPrice)) {
            memberRightModel.value = totalPrice;
        }
        // The row is returned only when both the name and the value were set from non-empty
        // strings above. Otherwise the list is empty.
        if (!StringUtil.emptyOrNull(memberRightModel.name) && !StringUtil.emptyOrNull(memberRightModel.value)) {
            additionalDetailInfoModelArrayList.add(memberRightModel);
        }
        return additionalDetailInfoModelArrayList;
    }

    /**
     * Adds up totalPrice.priceValue over selected products whose packageSubType either passes
     * ispackageTypeNeedInvoice for the given list or equals 999. For example, two qualifying
     * selected products priced 1200 and 800 give 2000. Unselected products and products missing
     * packageSubType or isSelected add nothing.
     */
    public long sumInvoicePackagePrice(ArrayList<String> invoicePackageTypeList) {
        long sum = 0;
        JSONArray jsonArray = getProductList();
        int jsonArrayLen = FlightJsonParser.getJArrayLength(jsonArray);
        if (jsonArrayLen > 0) {
            for (int index = 0; index < jsonArrayLen; index++) {
                JSONObject jsonObject = FlightJsonParser.getFromJArray(jsonArray, index);
                Integer packageSubType =
                        (Integer) FlightJsonParser.getFromJSON(jsonObject, "packageSubType", Integer.class);
                Boolean isSelected =
                        (Boolean) FlightJsonParser.getFromJSON(jsonObject, "isSelected", Boolean.class);
                if (null != packageSubType && null != isSelected && isSelected && (FlightCommonBizUtil
                        .ispackageTypeNeedInvoice(packageSubType,
                                invoicePackageTypeList) || packageSubType == 999)) {
                    JSONObject totalPriceObject =
                            (JSONObject) FlightJsonParser.getFromJSON(jsonObject, "totalPrice", JSONObject.class);
                    Long price = (Long) FlightJsonParser.getFromJSON(totalPriceObject, "priceValue", Long.class);
                    // A product with no numeric priceValue adds nothing, so the sum is 0 when no
                    // product qualifies.
                    if (null != price) {
                        sum += price;
                    }
                }

            }
        }
        return sum;
    }

    public JSONObject getTotalPrice() {
        return null == confirmModel ? new JSONObject() : confirmModel.mTotalPrice.getJSONObject();
    }

    public JSONArray getPriceDetail() {
        return null == confirmModel ? new JSONArray() : confirmModel.mPriceDetail.getJSONArray();
    }

    public JSONArray getPackageList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mPackageList.getJSONArray();
    }

    public JSONArray getPackageSettingList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mPackageSettingList.getJSONArray();
    }

    public JSONArray getPackageUnSelectList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mPackageUnSelectList.getJSONArray();
    }

    public JSONArray getExtendInfoList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mExtendInfoList.getJSONArray();
    }

    public JSONArray getValetDriverInforList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mValetDriverInforList.getJSONArray();
    }

    public JSONObject getMemberInterestDetail() {
        return null == confirmModel ? new JSONObject() : confirmModel.mMemberInterestDetail.getJSONObject();
    }

    public JSONArray getProductList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mProductList.getJSONArray();
    }

    public JSONArray getPromotionList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mPromotionList.getJSONArray();
    }

    public JSONArray getPaymentLimitInfoList() {
        return null == confirmModel ? new JSONArray() : confirmModel.mPaymentLimitInfoList.getJSONArray();
    }

    public String getTraceCode() {
        return null == confirmModel ? "" : confirmModel.mTraceCode;
    }

    public String getPolicyID() {
        return null == confirmModel ? "" : confirmModel.mPolicyID;
    }

    public String getGUID() {
        return null == confirmModel ? "" : confirmModel.mGUID;
    }

    public String getRNProductStatus() {
        return null == confirmModel ? "" : confirmModel.mRNProductStatus;
    }

    /**
     * Calls cleanXModel first, then stores each price section under its key in p. Every section is
     * overwritten from this one payload. When p is null, mRNProductStatus is not written here and
     * keeps whatever cleanXModel leaves.
     */
    public void fillPriceData(JSONObject p) {
        if (null != confirmModel) {
            confirmModel.cleanXModel();
            confirmModel.mTotalPrice.setJSONObject((JSONObject) FlightJsonParser.getFromJSON(p, "totalPrice", JSONObject.class));
            confirmModel.mPriceDetail.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(p, "priceDetail", JSONArray.class));
            confirmModel.mPackageList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(p, "packageList", JSONArray.class));
            confirmModel.mPackageSettingList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(p, "packageSettingList", JSONArray.class));
            confirmModel.mPackageUnSelectList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(p, "packageUnSelectList", JSONArray.class));
            confirmModel.mExtendInfoList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(p, "extendInfoList", JSONArray.class));
            // The JSON key is valetDriverInfor, without the List suffix the field name has.
            confirmModel.mValetDriverInforList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(p, "valetDriverInfor", JSONArray.class));
            confirmModel.mPromotionList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(p, "promotionList", JSONArray.class));
            confirmModel.mPaymentLimitInfoList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(p, "paymentLimitInfoList", JSONArray.class));
            confirmModel.mMemberInterestDetail.setJSONObject((JSONObject) FlightJsonParser.getFromJSON(p, "memberInterestDetail", JSONObject.class));
            confirmModel.mProductList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(p, "productList", JSONArray.class));
            confirmModel.mTraceCode = (String) FlightJsonParser.getFromJSON(p, "traceCode", String.class);
            if (null != p) {
                // Keeps the whole payload as a string, so getRNProductStatus returns every key,
                // including keys not stored in their own fields.
                confirmModel.mRNProductStatus = p.toString();
            }
        }
    }

}
