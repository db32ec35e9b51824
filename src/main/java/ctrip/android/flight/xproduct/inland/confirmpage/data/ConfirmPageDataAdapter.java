/*
 * Turns an X-product settings reply and the flight detail and confirm caches into JSON held on a
 * FlightInlandConfirmXModel, and turns that stored JSON back into price-detail and payment models.
 * setConfirmModel must be called first: while the model is null, fill and update calls do nothing
 * and the plain getters return "", 0 or a new empty JSON value. fillConfirmModel stores the
 * pre-fill lists, token, policy ID, GUID and a passenger array built by fillPassengerList.
 * updateFromJson calls cleanXModel and then sets the price, package, product and trace fields from
 * a raw JSON reply. The price builders and updateSelectedPackageState read those fields, and the
 * latter writes a flag into the XProductCache singleton.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.data;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelV2;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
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
 * 国内确认页填单前X产品信息适配器，同当前FlightInlandConfirmXModel配合使用
 */
public class ConfirmPageDataAdapter {
    /**
     * Holds all data this adapter reads and writes; stays null until setConfirmModel is called,
     * and every method below checks it or goes through a getter that does.
     */
    private FlightInlandConfirmXModel confirmModel;

    public void setConfirmModel(FlightInlandConfirmXModel model) {
        confirmModel = model;
    }

    /**
     * Does nothing when no model is set; otherwise each response list is converted with
     * jsonifyServiceModelList and stored in the holder of the same meaning, replacing what that
     * holder had.
     */
    public void fillConfirmModel(@NotNull FlightXProductSetingV2Response response,
                                    @NotNull FlightDetailBaseCacheBean aDetailBean,
                                    @NotNull FlightOrderConfirmCacheBean aConfirmCache) {
        if(confirmModel != null) {
            // The message token comes from the detail bean's order result, not from the settings
            // response.
            confirmModel.mMessageToken = aDetailBean.flightOrderResultInfoModel.orderMessageToken;
            confirmModel.mMianPushType = response.mainPushType;

            JSONArray useCarInfo = FlightJsonParser.jsonifyServiceModelList(response.flightXProductSetingList);
            confirmModel.mUseCarList.setJSONArray(useCarInfo);

            JSONArray packageInfo = FlightJsonParser.jsonifyServiceModelList(response.packageNewList);
            confirmModel.mPackageNewList.setJSONArray(packageInfo);

            JSONArray couponInfoList = FlightJsonParser.jsonifyServiceModelList(response.couponInfoList);
            confirmModel.mCouponInfoList.setJSONArray(couponInfoList);

            JSONArray noteList = FlightJsonParser.jsonifyServiceModelList(response.noteList);
            confirmModel.mNoteList.setJSONArray(noteList);

            JSONArray hotelInfoList = FlightJsonParser.jsonifyServiceModelList(response.hotelInfoList);
            confirmModel.mHotelInfoList.setJSONArray(hotelInfoList);

            JSONArray hotelNoteList = FlightJsonParser.jsonifyServiceModelList(response.hotelNoteInfoList);
            confirmModel.mHotelNoteInfoList.setJSONArray(hotelNoteList);

            JSONArray sortList = FlightJsonParser.jsonifyServiceModelList(response.sortList);
            confirmModel.mSortList.setJSONArray(sortList);

            // Segments are taken from the detail bean's order view model, so they follow the
            // cached flight rather than the X-product reply.
            JSONArray segmentInfoList = FlightJsonParser.jsonifyServiceModelList(aDetailBean.flightDetailViewModel4Order.segmentList);
            confirmModel.mSegmentList.setJSONArray(segmentInfoList);

            // The member-rights list is already a JSONArray and is stored as returned, with no
            // conversion.
            JSONArray memberInterestList = aConfirmCache.flightMemberRightsModel.getServiceModelList();
            confirmModel.mInterestPackageList.setJSONArray(memberInterestList);

            // Passengers are built from the confirm cache after the lists above, and the policy ID
            // and GUID are set last.
            fillPassengerList(aDetailBean, aConfirmCache);

            confirmModel.mPolicyID = aDetailBean.flightOrderViewModel.policyID;
            confirmModel.mGUID = aDetailBean.gUID;
        }
    }

    /**
     * Builds one JSON object per passenger in the confirm cache that has a usable name and stores
     * the array as mPassengerList; each object carries guid, name, type, ticket, ID type and
     * number, policy string and birthday.
     */
    private void fillPassengerList(@NotNull FlightDetailBaseCacheBean aDetailBean,
                                        @NotNull FlightOrderConfirmCacheBean aConfirmCache) {
        if(confirmModel != null) {
            JSONArray passengerList = new JSONArray();
            int passengerCount = aConfirmCache.passengerList.size();
            for (int i = 0; i < passengerCount; i++) {
                CtripPassengerModel ctriPsgModel = aConfirmCache.passengerList.get(i);
                String useName = FlightPersonUtil.getPassengerUseNameForInland(ctriPsgModel);
                // A passenger with an empty or null use name is skipped, but the index i keeps
                // counting, so the put at index i below leaves that slot unfilled and later
                // passengers keep their original positions.
                if (StringUtil.emptyOrNull(useName)) {
                    continue;
                }

                int useType;
                // The child check runs before the baby check, so a passenger for whom both return
                // true gets 2; a baby-only passenger gets 3 and anyone else 1, all judged against
                // the detail bean's depart date.
                if (FlightPersonUtil.isChildPerson(ctriPsgModel, aDetailBean.departDate)) {
                    useType = 2;
                } else if (FlightPersonUtil.isBabyPerson(ctriPsgModel, aDetailBean.departDate)) {
                    useType = 3;
                } else {
                    useType = 1;
                }

                // flightTicketType 1 becomes 2, 2 becomes 3, and any other value, for example 0,
                // becomes 1.
                int ticketType;
                if (ctriPsgModel.passengerExtendModel.flightTicketType == 1) {
                    ticketType = 2;
                } else if (ctriPsgModel.passengerExtendModel.flightTicketType == 2) {
                    ticketType = 3;
                } else {
                    ticketType = 1;
                }

                String guid;
                // A logged-in member's passenger is keyed by inforID; otherwise the loop index is
                // used, so the third entry in passengerList gets "2".
                if (CtripLoginManager.isMemberLogin()) {
                    guid = ctriPsgModel.inforID + "";
                } else {
                    guid = i + "";
                }

                int idType = ctriPsgModel.idCardChildModel.iDCardType;
                String idNo = ctriPsgModel.idCardChildModel.iDCardNo;
				// The policy string is looked up with the ID card type as the key and stays ""
				// when the map is null or has no entry for that type.
				String policyString = "";
				if (ctriPsgModel.passengerExtendModel.policySupportStringsMap != null
						&& ctriPsgModel.passengerExtendModel.policySupportStringsMap.containsKey(idType)) {
					policyString = ctriPsgModel.passengerExtendModel.policySupportStringsMap.get(idType);
				}
                String birthday = ctriPsgModel.birthday;

                JSONObject item = new JSONObject();
                try {
                    item.put("guid", guid);
                    item.put("name", useName);
                    item.put("type", useType);
                    item.put("ticket", ticketType);
                    item.put("idCardType", idType);
                    item.put("idCardNo", idNo);
					item.put("policySupportString", policyString);
                    item.put("birthday", birthday);

                    // Placing the item at index i, not appending, keeps array positions aligned
                    // with passengerList positions.
                    passengerList.put(i, item);
                } catch (JSONException e) {
                    // A JSON error drops only this passenger; the loop goes on with the next one.
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
            // The built array replaces mPassengerList even when it is empty, for example when
            // every passenger lacked a name.
            confirmModel.mPassengerList.setJSONArray(passengerList);
        }
    }

    /**
     * Each getter from here falls back to "", 0 or a freshly created JSON value when no model is
     * set; that fresh value is not stored, so changes made to it are lost.
     */
    public String getMessageToken() {
        return confirmModel == null ? "" : confirmModel.mMessageToken;
    }

    public int getMainPushType() {
        return confirmModel == null ? 0 : confirmModel.mMianPushType;
    }

    public JSONArray getUseCarList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mUseCarList.getJSONArray();
    }

    public JSONArray getPackageNewList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mPackageNewList.getJSONArray();
    }

    public JSONArray getCouponInfoList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mCouponInfoList.getJSONArray();
    }

    public JSONArray getNoteList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mNoteList.getJSONArray();
    }

    public JSONArray getPassengerList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mPassengerList.getJSONArray();
    }

    public JSONArray getSegmentList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mSegmentList.getJSONArray();
    }

    public JSONArray getInterestPackageList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mInterestPackageList.getJSONArray();
    }

    public JSONArray getHotelInfoList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mHotelInfoList.getJSONArray();
    }

    public JSONArray getHotelNoteInfoList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mHotelNoteInfoList.getJSONArray();
    }

    public JSONArray getSortList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mSortList.getJSONArray();
    }

    /**
     * Flattens getPriceDetailList into payment rows: only the top-level entries are used, so
     * coupon children are not listed, and each value is the value string followed directly by the
     * count string, for example "50" and "x2" giving "50x2".
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> getAdditionalDetailList() {
        ArrayList<PayOrderAdditionalDetailInfoModel> additionalDetailInfoArrayList =
                new ArrayList<>();
        ArrayList<FlightOrderPriceDetailModelVX> mPriceDetailList = this.getPriceDetailList();
        if (mPriceDetailList != null && mPriceDetailList.size() > 0) {
            for (FlightOrderPriceDetailModelVX flightOrderPriceDetailModelVX : mPriceDetailList) {
                PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel =
                        new PayOrderAdditionalDetailInfoModel();
                payOrderAdditionalDetailInfoModel.name =
                        flightOrderPriceDetailModelVX.getGroupingTitle();
                payOrderAdditionalDetailInfoModel.value =
                        flightOrderPriceDetailModelVX.getValueStr()+flightOrderPriceDetailModelVX.getCountStr();
                additionalDetailInfoArrayList.add(payOrderAdditionalDetailInfoModel);
            }
        }
        return additionalDetailInfoArrayList;
    }

    /**
     * Reads the stored priceDetail array (set by updateFromJson) and builds one model per JSON
     * object from its name, price and count strings; an item with a non-empty childrenList becomes
     * a COUPONFORNOW group with one child per coupon, foldable and shown open.
     */
    public ArrayList<FlightOrderPriceDetailModelVX> getPriceDetailList() {
        ArrayList<FlightOrderPriceDetailModelVX> mPriceDetailList =
                new ArrayList<>();
        JSONArray prices = this.getPriceDetail();
        int pricesLength = FlightJsonParser.getJArrayLength(prices);
        if (prices != null && pricesLength > 0) {
            for (int i = 0; i < pricesLength; i++) {
                try {
                    // A non-object element fails this cast and is caught below, so only that item
                    // is left out.
                    JSONObject item = (JSONObject)prices.get(i);
                    if (item != null) {
                        String title = (String) FlightJsonParser.getFromJSON(item, "name", String.class);
                        String value = (String)FlightJsonParser.getFromJSON(item, "price", String.class);
                        String count = (String) FlightJsonParser.getFromJSON(item, "count", String.class);
                        //优惠券信息
                        JSONArray couponArray = (JSONArray) FlightJsonParser.getFromJSON(item, "childrenList", JSONArray.class);
                        FlightOrderPriceDetailModelVX flightPriceDetailModel = new FlightOrderPriceDetailModelV2();
                        // Missing keys leave the model's own default in place instead of setting
                        // null.
                        if(title != null){
                            flightPriceDetailModel.setGroupingTitle(title);
                        }
                        if(value != null){
                            flightPriceDetailModel.setValueStr(value);
                        }
                        if(count != null){
                            flightPriceDetailModel.setCountStr(count);
                        }

                        int couponLength = FlightJsonParser.getJArrayLength(couponArray);
                        // Only an item with at least one child is marked as a coupon group; an
                        // item with an empty or missing childrenList stays a plain row.
                        if (couponLength > 0 && couponArray != null) {
                           flightPriceDetailModel.typeEnum = XproductOrderPriceDetailTypeEnum.COUPONFORNOW;
                           for (int j = 0; j < couponLength; j++) {
                               // If any child is not a JSON object this throws, the catch below is
                               // reached before the add, and the whole parent item is dropped
                               // along with the children already appended.
                               JSONObject couponObj = couponArray.getJSONObject(j);
                               String couponTitle = (String) FlightJsonParser.getFromJSON(couponObj, "name", String.class);
                               String couponPrice = (String) FlightJsonParser.getFromJSON(couponObj, "price", String.class);
                               String couponCount = (String)FlightJsonParser.getFromJSON(couponObj, "count", String.class);
                               FlightOrderPriceDetailModelVX couponDetailModel = new FlightOrderPriceDetailModelV2();
                                if(couponTitle != null){
                                    couponDetailModel.setGroupingTitle(couponTitle);
                                }
                                if(couponPrice != null){
                                    couponDetailModel.setValueStr(couponPrice);
                                }
                                if(couponCount != null){
                                    couponDetailModel.setCountStr(couponCount);
                                }
                               flightPriceDetailModel.appendChild(couponDetailModel);
                           }
                           flightPriceDetailModel.setIsFoldable(true);
                           flightPriceDetailModel.setIsDefaultFold(false);
                       }
                        mPriceDetailList.add(flightPriceDetailModel);
                    }
                } catch(Exception e) {
                    // Errors are only logged, and the loop continues with the next index.
                    LogUtil.e(e.getMessage());
                }
            }
        }
        return mPriceDetailList;
    }

    /**
     * Returns at most one foldable MEMBERRIGHT group, and only when memberInterestDetail has a
     * non-empty priceDetail array; the group title, display total and numeric total come from
     * memberInterest, totalPrice and totalPriceNum.
     */
    public ArrayList<FlightOrderPriceDetailModelVX> getMemberInterestPriceList(){
        ArrayList<FlightOrderPriceDetailModelVX> mPriceDetailList =
                new ArrayList<>();
        JSONObject memberInterestDetail = this.getMemberInterestDetail();
        JSONArray priceDetailArray = (JSONArray)FlightJsonParser.getFromJSON(memberInterestDetail, "priceDetail", JSONArray.class);
        int priceDetailArrayLength = FlightJsonParser.getJArrayLength(priceDetailArray);
        if(priceDetailArrayLength > 0){
            FlightOrderPriceDetailModelVX flightPriceDetailModel = new FlightOrderPriceDetailModelV2();
            flightPriceDetailModel.setIsFoldable(true);
            String groupingTitle = (String)FlightJsonParser.getFromJSON(memberInterestDetail, "memberInterest", String.class);
            if(groupingTitle != null){
                flightPriceDetailModel.setGroupingTitle(groupingTitle);
            }
            String valueStr = (String)FlightJsonParser.getFromJSON(memberInterestDetail, "totalPrice", String.class);
            if(valueStr != null){
                flightPriceDetailModel.setValueStr(valueStr);
            }
            Long value = (Long)FlightJsonParser.getFromJSON(memberInterestDetail, "totalPriceNum", Long.class);
            if(value != null){
                flightPriceDetailModel.setValue(value);
            }
            List<FlightOrderPriceDetailModelVX> childrenList = new ArrayList<>();
            for(int i = 0; i < priceDetailArrayLength; i++){
                // Entries that come back null are skipped, so the child count can be lower than
                // the array length.
                JSONObject priceDetailChild = FlightJsonParser.getFromJArray(priceDetailArray, i);
                if(priceDetailChild != null){
                    FlightOrderPriceDetailModelVX priceDetailModel = new FlightOrderPriceDetailModelV2();
                    String nameStr = (String)FlightJsonParser.getFromJSON(priceDetailChild, "name", String.class);
                    // Unlike getPriceDetailList, empty strings as well as nulls are ignored here,
                    // so an empty name leaves the child's default title.
                    if(!StringUtil.emptyOrNull(nameStr)){
                        priceDetailModel.setGroupingTitle(nameStr);
                    }
                    String valueStr1 = (String)FlightJsonParser.getFromJSON(priceDetailChild, "price", String.class);
                    if(!StringUtil.emptyOrNull(valueStr1)){
                        priceDetailModel.setValueStr(valueStr1);
                    }
                    String countStr = (String)FlightJsonParser.getFromJSON(priceDetailChild, "count", String.class);
                    if(!StringUtil.emptyOrNull(countStr)){
                        priceDetailModel.setCountStr(countStr);
                    }
                    childrenList.add(priceDetailModel);
                }
            }
            // The collected children replace the group's list in one call after the loop, rather
            // than being appended one by one.
            flightPriceDetailModel.setChildrenList(childrenList);
            flightPriceDetailModel.setXproductOrderPriceDetailTypeEnum(XproductOrderPriceDetailTypeEnum.MEMBERRIGHT);
            mPriceDetailList.add(flightPriceDetailModel);
        }
        return mPriceDetailList;
    }

    /**
     * Returns a single MEMBERRIGHT payment row from memberInterest and totalPrice, or an empty
     * list when either is empty or missing.
     */
    public List<PayOrderAdditionalDetailInfoModel> getMemberInterestAdditionalList() {
        List<PayOrderAdditionalDetailInfoModel> additionalDetailInfoArrayList =
                new ArrayList<>();
        JSONObject memberInterestDetail = this.getMemberInterestDetail();
        PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel = new PayOrderAdditionalDetailInfoModel();
        String groupingTitle = (String)FlightJsonParser.getFromJSON(memberInterestDetail, "memberInterest", String.class);
        payOrderAdditionalDetailInfoModel.tag = XproductOrderPriceDetailTypeEnum.MEMBERRIGHT.toString();
        if(!StringUtil.emptyOrNull(groupingTitle)){
            payOrderAdditionalDetailInfoModel.name = groupingTitle;
        }
        String valueStr = (String)FlightJsonParser.getFromJSON(memberInterestDetail, "totalPrice", String.class);
        if(!StringUtil.emptyOrNull(valueStr)){
            payOrderAdditionalDetailInfoModel.value = valueStr;
        }
        // Both name and value must be non-empty, so a member-interest detail with a title but no
        // total adds nothing.
        if(!StringUtil.emptyOrNull(payOrderAdditionalDetailInfoModel.name)
                && !StringUtil.emptyOrNull(payOrderAdditionalDetailInfoModel.value)){
            additionalDetailInfoArrayList.add(payOrderAdditionalDetailInfoModel);
        }
        return additionalDetailInfoArrayList;
    }

    /**
     * This and the getters below read data that updateFromJson sets, not fillConfirmModel.
     */
    public JSONObject getTotalPrice() {
        return confirmModel == null ? new JSONObject() : confirmModel.mTotalPrice.getJSONObject();
    }

    public JSONArray getPriceDetail() {
        return confirmModel == null ? new JSONArray() : confirmModel.mPriceDetail.getJSONArray();
    }

    public JSONArray getPackageList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mPackageList.getJSONArray();
    }

    public JSONArray getPackageSettingList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mPackageSettingList.getJSONArray();
    }

    public JSONArray getPackageUnSelectList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mPackageUnSelectList.getJSONArray();
    }

    public JSONArray getExtendInfoList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mExtendInfoList.getJSONArray();
    }

    public JSONArray getValetDriverInfoList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mValetDriverInforList.getJSONArray();
    }

    public JSONObject getMemberInterestDetail() {
        return confirmModel == null ? new JSONObject()
                : confirmModel.mMemberInterestDetail.getJSONObject();
    }

    public JSONArray getProductList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mProductList.getJSONArray();
    }

    public JSONArray getPromotionList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mPromotionList.getJSONArray();
    }

    public JSONArray getPaymentLimitInfoList() {
        return confirmModel == null ? new JSONArray() : confirmModel.mPaymentLimitInfoList.getJSONArray();
    }

    public String getTraceCode() {
        return confirmModel == null ? "" : confirmModel.mTraceCode;
    }

    public String getPolicyId() {
        return confirmModel == null ? "" : confirmModel.mPolicyID;
    }

    public String getGuid(){ return confirmModel == null ? "" : confirmModel.mGUID; }

    /**
     * Holds the whole raw reply as a string, as stored by updateFromJson.
     */
    public String getRnProductStatus() {
        return confirmModel == null ? "" : confirmModel.mRNProductStatus;
    }

    /**
     * 用返回的原始JSON更新X产品数据
     * @param jsonObject 原始JSONObject
     */
    public void updateFromJson(JSONObject jsonObject) {
        // Nothing happens without a model; cleanXModel runs before any field is set, so whatever
        // it resets is refilled only from this reply.
        if(confirmModel != null) {
            confirmModel.cleanXModel();

            confirmModel.mTotalPrice.setJSONObject((JSONObject) FlightJsonParser.getFromJSON(jsonObject, "totalPrice", JSONObject.class));
            confirmModel.mPriceDetail.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(jsonObject, "priceDetail", JSONArray.class));
            confirmModel.mPackageList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(jsonObject, "packageList", JSONArray.class));
            confirmModel.mPackageSettingList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(jsonObject, "packageSettingList", JSONArray.class));
            confirmModel.mPackageUnSelectList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(jsonObject, "packageUnSelectList", JSONArray.class));
            confirmModel.mExtendInfoList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(jsonObject, "extendInfoList", JSONArray.class));
            // The reply key valetDriverInfor feeds mValetDriverInforList.
            confirmModel.mValetDriverInforList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(jsonObject, "valetDriverInfor", JSONArray.class));
            confirmModel.mPromotionList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(jsonObject, "promotionList", JSONArray.class));
            confirmModel.mPaymentLimitInfoList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(jsonObject, "paymentLimitInfoList", JSONArray.class));
            confirmModel.mMemberInterestDetail.setJSONObject((JSONObject) FlightJsonParser.getFromJSON(jsonObject, "memberInterestDetail", JSONObject.class));

            confirmModel.mProductList.setJSONArray((JSONArray) FlightJsonParser.getFromJSON(jsonObject, "productList", JSONArray.class));
            confirmModel.mTraceCode = (String) FlightJsonParser.getFromJSON(jsonObject, "traceCode", String.class);
            // With a null reply the status string is not set and keeps whatever cleanXModel left.
            if (jsonObject != null) {
                confirmModel.mRNProductStatus = jsonObject.toString();
            }
        }
    }

    /**
     * Sets the use-car flag in XProductCache from the stored product list; it is reset to false
     * first, so an empty or missing list, or one with no match, leaves it false.
     */
    public void updateSelectedPackageState() {
        JSONArray productList = this.getProductList();
        int productLength = FlightJsonParser.getJArrayLength(productList);
        XProductCache.getInstance().setUseCarSelected(false);
        for (int i = 0; i < productLength; i++) {
            JSONObject product = FlightJsonParser.getFromJArray(productList, i);
            Integer type = (Integer) FlightJsonParser.getFromJSON(product, "packageSubType", Integer.class);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(product, "isSelected", Boolean.class);
            // Null checks come before the comparisons so the Integer and Boolean are not unboxed
            // when null; the first product with packageSubType 999 and isSelected true sets the
            // flag and ends the loop.
            if (type!=null&&type == 999&&isSelected!=null&&isSelected) {
                XProductCache.getInstance().setUseCarSelected(true);
                break;
            }
        }
    }

}
