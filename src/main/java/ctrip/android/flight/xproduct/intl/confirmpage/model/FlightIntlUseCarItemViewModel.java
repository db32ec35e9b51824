/*
 * Holds one airport pickup or drop-off car product for an international flight order and carries
 * it between the confirm page and an RN page. setup fills it from a local price item, the service
 * response and the order cache: it finds the linked flight segment, computes the use-car times and
 * picks the matching promotion. createRNContextObject turns the state into a JSONObject, and
 * parseRNContext reads the user's choices back from such an object. Vehicle and coupon travel as
 * list indexes, so both calls need the coupon list in the same order, and vehicleInfoList must be
 * unchanged in between.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.model;

import com.alibaba.fastjson.JSON;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightCouponPolicyInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageNoteInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageRemarkInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponPolicyInformationModel;
import ctrip.android.flight.business.common.model.VehicleInformationModel;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.order.common.model.FlightVehicleInfoModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.FlightGradeViewModel;
import ctrip.android.flight.order.intl.model.IntlFlightPolicyInfoViewModel;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.common.model.FlightUseCarAddressViewModel;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.common.model.FlightUseCarPromotionInfoModel;
import ctrip.android.flight.xproduct.common.util.FlightUseCarCouponUtil;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One car item per segment and direction; isValid stays false until setup runs with non-null
 * inputs.
 */
public class FlightIntlUseCarItemViewModel extends ViewModel {

    public boolean isValid = false;                                   // 是否可用
    public String productName = "";                                   // 接送机产品名字
    public boolean isSelected = false;                                // 是否选中
    /**
     * Used as tripType - 1 to index the order's segment list, so it must lie between 1 and that
     * list's size.
     */
    public int tripType = 0;                                          // 航段序号（从1开始）
    /**
     * Picks the segment (last leg for 1, first leg otherwise) and whether arrival or departure
     * airport, terminal and time go into the RN context.
     */
    public int useCarType = 1;                                        // ( 1：接机， 2：送机)
    public int serviceType = 2;                                       // 服务类型
    public PriceType unitPrice = new PriceType();                     // 接送机产品单价
    /**
     * Copied from the price item in setup and written unchanged into the RN context.
     */
    public String responseJsonString = "";                            // 单个接送机product对应的json字符串
    public String packageString = "";                                 // packageString
    public String logoImgURL = "";                                     // 接送机产品运营商的logo
    public ArrayList<FlightXProductConfirmPageRemarkInformationModel> remarkList = new ArrayList<>();    // 备注列表
    public String pickupCarProductDesc = "";                          // 产品说明
    public String dropoffCarProductDesc = "";                         // 产品说明
    /**
     * Set from note type 21 in parseNoteList and given to FlightUseCarCouponUtil to derive the
     * drop-off times.
     */
    public String useCarTimeRule = "";                                // 用车时间规则

    public FlightUseCarAddressViewModel useCarAddressInfoModel = new FlightUseCarAddressViewModel();             // 用车地址
    public FlightVehicleInfoModel vehicleInfoModel = new FlightVehicleInfoModel();                             // 当前用车车型
    public ArrayList<FlightVehicleInfoModel> vehicleInfoList = new ArrayList<>();                              // 车型列表
    public FlightUseCarCouponInfoModel couponInfoModel = new FlightUseCarCouponInfoModel();                    // 优惠券信息

    /**
     * Pickup defaults to the segment's arrival time; drop-off is computed from departure;
     * parseRNContext overwrites it with the user's choice.
     */
    public String useCarDateTime = "";                                        // 用车日期
    public String earliestUseCarDateTime = "";                                // 最早用车时间
    public String latestUseCarDateTime = "";                                  // 最晚用车时间
    /**
     * Only set by parseRNContext and sent back out by createRNContextObject.
     */
    public String priceMark = "";                                             // 价格标识

    public IntlFlightSegmentDetailViewModel segmentModel = new IntlFlightSegmentDetailViewModel(); // 关联的航段
    public IntlFlightPolicyInfoViewModel policyModel = new IntlFlightPolicyInfoViewModel(); // 关联的政策信息，查询舱等时用到
    /**
     * Filled in setup from type-3 coupons whose policy matches this segment and car type; its
     * promotionType decides whether promotionInfo is sent.
     */
    public FlightUseCarPromotionInfoModel promotionModel = new FlightUseCarPromotionInfoModel();//优惠券信息

    /**
     * serviceModel is not checked here and must be non-null with non-null noteList and
     * couponInfoList whenever localmodel and the cache bean are non-null.
     */
    public void setup(FlightXProductConfirmPagePriceItemInfomationModel localmodel,
        FlightXProductSetingV2Response serviceModel, IntFlightOrderCacheBean flightOrderCacheBean,boolean is3KTicketBooking) {
        //获取flightNoteList
        if(null!=localmodel&&null!=flightOrderCacheBean){
            // Must come before the drop-off branch, because it sets useCarTimeRule, which the
            // three time calculations read.
            parseNoteList(serviceModel.noteList);
            // Pickup (extendType 1) takes the trip's last leg, drop-off the first, so the car
            // meets the final arrival or the first departure.
            segmentModel = findSegmentDetail(localmodel.tripType,localmodel.extendType,flightOrderCacheBean);
            // Kept so findFlightClassByFlightNo can look up the cabin class of the segment's
            // flight number.
            policyModel = flightOrderCacheBean.policyInfoViewModel;
            isValid = true;
            productName = localmodel.name;
            tripType = localmodel.tripType;
            useCarType = localmodel.extendType;
            serviceType = localmodel.serviceType;
            unitPrice = localmodel.unitPrice;
            responseJsonString = localmodel.responseJsonString;
            packageString = localmodel.packageString;
            logoImgURL = localmodel.logoImgURL;
            remarkList = localmodel.remarkList;
            // Pickup case: the car time is the arrival time of the chosen segment and no earliest
            // or latest bound is set.
            useCarDateTime = segmentModel.arriveDateTime;

            // Drop-off case: all three times derive from departure with the same rule string.
            if(useCarType== 2 ){
                String departDateTime = segmentModel.departDateTime;// 送机按起飞时间计算用车时间
                useCarDateTime = FlightUseCarCouponUtil.calcLatestBookTime(departDateTime,useCarTimeRule);
                earliestUseCarDateTime = FlightUseCarCouponUtil.calcEffectiveTime(departDateTime,useCarTimeRule);
                latestUseCarDateTime = FlightUseCarCouponUtil.calcTipTime(departDateTime,useCarTimeRule);
                // Clamps the proposed time so it is never before the earliest allowed one; if the
                // proposal is 08:00 and the earliest is 09:00, useCarDateTime becomes 09:00.
                if(DateUtil.getCalendarByDateTimeStr(earliestUseCarDateTime).compareTo(DateUtil.getCalendarByDateTimeStr(useCarDateTime))>0){
                    useCarDateTime = earliestUseCarDateTime;
                }
            }

            //解析优惠券
            for(FlightXProductCouponInformationModel couponInformation:serviceModel.couponInfoList){
                // Type 3 is the same coupon type written as couponType in createRNContextObject.
                if(couponInformation.type  == 3){
                    for(FlightCouponPolicyInformationModel couponPolicyInformation: couponInformation.couponPolicyInfoList){
                        // A coupon applies only when one of its policies names this segment number
                        // and this car type; setViewModelFormServiceModel runs once per matching
                        // policy, so a later matching coupon is applied after an earlier one.
                        if(couponPolicyInformation.segmentNo == tripType && couponPolicyInformation.xproductItemType == useCarType){
                            promotionModel.setViewModelFormServiceModel(couponInformation);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the first or last leg of one trip; a trip with legs A-B and B-C gives B-C for pickup
     * and A-B for drop-off.
     */
    private IntlFlightSegmentDetailViewModel findSegmentDetail(int tripType, int extendType,
        IntFlightOrderCacheBean flightOrderCacheBean) {
        // tripType is 1-based while segmentList is 0-based, so tripType 2 reads index 1.
        ArrayList<IntlFlightSegmentDetailViewModel> segmentDetailList = flightOrderCacheBean.segmentList.get(tripType - 1);
        return 1 == extendType ? segmentDetailList.get(segmentDetailList.size() - 1) : segmentDetailList.get(0);
    }

    /**
     * Only note types 18, 19 and 21 are kept; a repeated type overwrites the earlier content, so
     * the last one in the list wins.
     */
    private void parseNoteList(ArrayList<FlightXProductConfirmPageNoteInformationModel> noteList) {
        for (FlightXProductConfirmPageNoteInformationModel noteInformation : noteList){
            switch (noteInformation.noteType){
                case 18:pickupCarProductDesc = noteInformation.noteContent;break;
                case 19:dropoffCarProductDesc = noteInformation.noteContent;break;
                case 21:useCarTimeRule = noteInformation.noteContent;break;
                default:break;
            }
        }
    }

    /**
     * Matches a stored item to this one: both valid, the stored one selected, the same flight
     * number, times and airports, the same promotion type and coupon code, and the difference
     * DateUtil.calcTwoDateTime gives between the stored use-car time and now at least 30.
     * isSelected is checked only on otherModel.
     */
    public boolean isMatchHistoryRecord(FlightIntlUseCarItemViewModel otherModel) {
        // 同一航班、历史用车时间未过期且优惠券一致
        return isValid && otherModel.isValid && otherModel.isSelected && segmentModel.flightNo.equals(otherModel.segmentModel.flightNo) &&
                segmentModel.departDateTime.equals(otherModel.segmentModel.departDateTime) &&
                segmentModel.arriveDateTime.equals(otherModel.segmentModel.arriveDateTime) &&
                segmentModel.departureAirportCode.equals(otherModel.segmentModel.departureAirportCode) &&
                segmentModel.arrivalAirportCode.equals(otherModel.segmentModel.arrivalAirportCode) &&
                DateUtil.calcTwoDateTime(otherModel.useCarDateTime,DateUtil.getCurrentTime()) >=30 &&
                promotionModel.promotionType == otherModel.promotionModel.promotionType &&
                promotionModel.couponCode.equals(otherModel.promotionModel.couponCode);
    }

    /**
     * Linear search of the policy's grade list; the first entry with an equal flight number gives
     * its classGrade enum name, and no match gives an empty string.
     */
    public String findFlightClassByFlightNo(String flightNo) {
        for (FlightGradeViewModel gradeViewModel:policyModel.flightGradeList
             ) {
            if(gradeViewModel.flightNo.equals(flightNo)){
                return gradeViewModel.classGrade.name();
            }
        }
        return "";
    }

    /**
     * Builds the object sent to the RN page; itemId and the city model's name and code come from
     * the caller, not from this item.
     */
    public JSONObject createRNContextObject(int itemId, FlightCityModel mapSearchCityModel,
        ArrayList<FlightUseCarCouponInfoModel> couponInfoList) {
        // -1 is sent when no coupon code or vehicle type matches, and parseRNContext treats any
        // out-of-range index as no choice.
        int selectedVehicleIndex = -1, selectedXCouponIndex = -1;
        // 查找选中优惠券的index
        for (FlightUseCarCouponInfoModel couponInfoItem : couponInfoList){
            // Each pass overwrites the index on a match, so the last matching entry decides the
            // value, which indexOf then resolves through equals.
            selectedXCouponIndex = couponInfoItem.couponCode.equals(couponInfoModel.couponCode) ? couponInfoList.indexOf(couponInfoItem) : selectedXCouponIndex ;
        }
        //  查找index
        for (FlightVehicleInfoModel vehicleInfoItem : vehicleInfoList
             ) {
            // Same scan for the current vehicle type within vehicleInfoList.
            selectedVehicleIndex = vehicleInfoItem.vehicleType == vehicleInfoModel.vehicleType ?  vehicleInfoList.indexOf(vehicleInfoItem) : selectedVehicleIndex;
        }
        JSONObject result = new JSONObject();         // 用车对象
        JSONObject flightInfoObject = new JSONObject(); // 航班对象
        // The nested segment object is attached first and filled in the block below;
        // vehicleInfoList and useCarAddress follow the same order.
        FlightJsonParser.putToJSON(result, "segmentInfo", flightInfoObject);
        {
            FlightJsonParser.putToJSON(flightInfoObject, "flightNo", segmentModel.flightNo);
            FlightJsonParser.putToJSON(flightInfoObject, "flightClass", findFlightClassByFlightNo(segmentModel.flightNo));
            FlightJsonParser.putToJSON(flightInfoObject, "departCityID", segmentModel.departCityId);
            FlightJsonParser.putToJSON(flightInfoObject, "departCityName", segmentModel.departCityName);
            FlightJsonParser.putToJSON(flightInfoObject, "departAirportCode", segmentModel.departureAirportCode);
            FlightJsonParser.putToJSON(flightInfoObject, "departTerminalName", segmentModel.departureTerminal4Display);
            // Terminal IDs are always sent as empty strings; only terminal names carry data.
            FlightJsonParser.putToJSON(flightInfoObject, "departTerminalID", "");
            FlightJsonParser.putToJSON(flightInfoObject, "arriveCityID", segmentModel.arriveCityId);
            FlightJsonParser.putToJSON(flightInfoObject, "arriveCityName", segmentModel.arriveCityName);
            FlightJsonParser.putToJSON(flightInfoObject, "arriveAirportCode", segmentModel.arrivalAirportCode);
            FlightJsonParser.putToJSON(flightInfoObject, "arriveTerminalName", segmentModel.arrivalTerminal4Display);
            FlightJsonParser.putToJSON(flightInfoObject, "arriveTerminalID", "");
            FlightJsonParser.putToJSON(flightInfoObject, "departDateTime", segmentModel.departDateTime);
            FlightJsonParser.putToJSON(flightInfoObject, "arriveDateTime", segmentModel.arriveDateTime);
        }
        // promotionInfo is left out entirely when promotionType is 0 or below, so the RN side sees
        // no such key.
        if(promotionModel.promotionType > 0){
            JSONObject couponInfoObject = new JSONObject();
            FlightJsonParser.putToJSON(couponInfoObject, "couponType", 3);
            FlightJsonParser.putToJSON(couponInfoObject, "couponCode", promotionModel.couponCode);
            FlightJsonParser.putToJSON(couponInfoObject, "unitType", promotionModel.promotionType);
            JSONArray couponPolicyArray = new JSONArray();
            // Each policy is written at its own list position i, keeping segmentNo and
            // xproductItemType pairs in the order of policyInfo.
            for (int i = 0;i < promotionModel.policyInfo.size();i++) {
                FlightXProductCouponPolicyInformationModel couponPolicyModel = promotionModel.policyInfo.get(i);
                JSONObject couponPolicyModelJSONObject = new JSONObject();
                FlightJsonParser.putToJSON(couponPolicyModelJSONObject, "segmentNo", couponPolicyModel.segmentNo);
                FlightJsonParser.putToJSON(couponPolicyModelJSONObject, "xproductItemType", couponPolicyModel.xproductItemType);
                FlightJsonParser.putToJArray(couponPolicyArray,i,couponPolicyModelJSONObject);
            }
            FlightJsonParser.putToJSON(couponInfoObject, "policyList", couponPolicyArray);
            FlightJsonParser.putToJSON(result, "promotionInfo",  couponInfoObject);
        }

        JSONArray vehicleInfoArrray = new JSONArray();
        {
            // This index refers to positions in vehicleInfoArrray, which is built from
            // vehicleInfoList in the same order just below.
            FlightJsonParser.putToJSON(result, "selectedVehicleIndex", selectedVehicleIndex);
            FlightJsonParser.putToJSON(result, "vehicleInfoList", vehicleInfoArrray);
            for (FlightVehicleInfoModel vehicleInfoModel : vehicleInfoList) {
                JSONObject vehicleModelJSONObject = new JSONObject();
                try {
                    // Each vehicle is serialized with fastjson and re-parsed into an org.json
                    // object; if parsing fails, the empty object is still added, so array
                    // positions stay in line with selectedVehicleIndex.
                    vehicleModelJSONObject = new JSONObject(JSON.toJSONString(vehicleInfoModel));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vehicleInfoArrray.put(vehicleModelJSONObject);
            }
        }

        // Only this block writes cityName into the address; parseRNContext reads back the other
        // five fields but not cityName.
        JSONObject useCarAddressInfo = new JSONObject();
        {
            FlightJsonParser.putToJSON(result, "useCarAddress", useCarAddressInfo);
            FlightJsonParser.putToJSON(useCarAddressInfo, "cityName", useCarAddressInfoModel.cityName);
            FlightJsonParser.putToJSON(useCarAddressInfo, "addressTitle", useCarAddressInfoModel.addressTitle);
            FlightJsonParser.putToJSON(useCarAddressInfo, "addressDetail", useCarAddressInfoModel.addressDetail);
            FlightJsonParser.putToJSON(useCarAddressInfo, "latitude", useCarAddressInfoModel.latitude);
            FlightJsonParser.putToJSON(useCarAddressInfo, "longitude", useCarAddressInfoModel.longitude);
            FlightJsonParser.putToJSON(useCarAddressInfo, "encryptLocation", useCarAddressInfoModel.encryptLocation);
        }

        FlightJsonParser.putToJSON(result, "id", itemId);
        FlightJsonParser.putToJSON(result, "useCarType", useCarType);
        FlightJsonParser.putToJSON(result, "cityName", mapSearchCityModel.cityName);
        FlightJsonParser.putToJSON(result, "useCarDateTime", useCarDateTime);
        FlightJsonParser.putToJSON(result, "tripType", tripType);
        FlightJsonParser.putToJSON(result, "serviceType", serviceType);
        FlightJsonParser.putToJSON(result, "selected", isSelected);
        FlightJsonParser.putToJSON(result, "cityCode", mapSearchCityModel.cityCode);
        // Pickup uses the arrival airport, terminal and time; drop-off uses the departure side,
        // consistent with the leg findSegmentDetail chose.
        FlightJsonParser.putToJSON(result, "airportCode", useCarType == 1 ? segmentModel.arrivalAirportCode : segmentModel.departureAirportCode);
        FlightJsonParser.putToJSON(result, "airportName", useCarType == 1 ? segmentModel.arrivalAirport4Display : segmentModel.departureAirport4Display);
        FlightJsonParser.putToJSON(result, "airportTerminal", useCarType == 1 ? segmentModel.arrivalTerminal4Display : segmentModel.departureTerminal4Display);
        FlightJsonParser.putToJSON(result, "flightDateTime", useCarType == 1 ? segmentModel.arriveDateTime : segmentModel.departDateTime);
        FlightJsonParser.putToJSON(result, "priceMark", priceMark);
        FlightJsonParser.putToJSON(result, "earliestUseCarTime", earliestUseCarDateTime);
        FlightJsonParser.putToJSON(result, "latestUseCarTime", latestUseCarDateTime);
        // Index into the couponInfoList passed to this call; parseRNContext maps it back through
        // the list it receives.
        FlightJsonParser.putToJSON(result, "xCouponIndex", selectedXCouponIndex);
        // Sends the product's original JSON string so the RN page gets the full service data.
        FlightJsonParser.putToJSON(result, "responseJsonString", responseJsonString);
        return result;
    }

    /**
     * Applies the RN page's result: selection, address, time, price mark, the rebuilt vehicle list
     * with its chosen vehicle, and the chosen coupon.
     */
    public void parseRNContext(JSONObject jsonObject, ArrayList<FlightUseCarCouponInfoModel> couponInfoList) {
        // isSelected changes only when the key is present, so a missing key keeps the earlier
        // value.
        Boolean isSelectedValue = FlightJsonParser.getFromJSON(jsonObject, "selected", Boolean.class);
        if(isSelectedValue != null)
            isSelected = isSelectedValue;

        JSONObject addressInfoModelValue = FlightJsonParser.getFromJSON(jsonObject, "useCarAddress", JSONObject.class);
        {
            // Unlike selected, these address fields, useCarDateTime and priceMark are assigned
            // whatever the parser returns, with no presence check.
            useCarAddressInfoModel.addressTitle = FlightJsonParser.getFromJSON(addressInfoModelValue, "addressTitle", String.class);
            useCarAddressInfoModel.addressDetail = FlightJsonParser.getFromJSON(addressInfoModelValue, "addressDetail", String.class);
            useCarAddressInfoModel.latitude = FlightJsonParser.getFromJSON(addressInfoModelValue, "latitude", String.class);
            useCarAddressInfoModel.longitude = FlightJsonParser.getFromJSON(addressInfoModelValue, "longitude", String.class);
            useCarAddressInfoModel.encryptLocation = FlightJsonParser.getFromJSON(addressInfoModelValue, "encryptLocation", String.class);
        }
        useCarDateTime = FlightJsonParser.getFromJSON(jsonObject, "useCarDateTime", String.class);
        priceMark = FlightJsonParser.getFromJSON(jsonObject, "priceMark", String.class);

        JSONArray vehicleArrayJSON = FlightJsonParser.getFromJSON(jsonObject, "vehicleInfoList", JSONArray.class);
        // The result is unboxed to int, so selectedVehicleIndex must be present as an integer.
        int selectedvehicleInfoIndex =  FlightJsonParser.getFromJSON(jsonObject, "selectedVehicleIndex", Integer.class);

        // Cleared first so the list is replaced rather than appended to; null entries are skipped,
        // which moves later vehicles to lower positions than the sent index assumes.
        vehicleInfoList.clear();
        if (vehicleArrayJSON != null){
            for (int i =0;i<vehicleArrayJSON.length();i++){
                JSONObject vehicleInfoItem = FlightJsonParser.getFromJArray(vehicleArrayJSON, i);
                FlightVehicleInfoModel vehicleInfoViewModel = new FlightVehicleInfoModel();
                if(vehicleInfoItem != null){
                    // Each item goes through fastjson into the service model and then into a view
                    // model, the reverse of the serialization in createRNContextObject.
                    VehicleInformationModel vehicleInformationModel = JSON.parseObject(vehicleInfoItem.toString(), VehicleInformationModel.class);
                    vehicleInfoViewModel.setViewModelFromServiceModel(vehicleInformationModel);
                    vehicleInfoList.add(vehicleInfoViewModel);
                }
            }
        }
        // An index of -1 or beyond the rebuilt list keeps the previous vehicleInfoModel.
        if(selectedvehicleInfoIndex >= 0 && selectedvehicleInfoIndex < vehicleInfoList.size()){
            vehicleInfoModel = vehicleInfoList.get(selectedvehicleInfoIndex);
        }

        // 用车优惠券
        int selectedXCouponIndex = FlightJsonParser.getFromJSON(jsonObject, "xCouponIndex", Integer.class);
        // Unlike the vehicle, an out-of-range coupon index resets couponInfoModel to a new empty
        // object; xCouponIndex must be present, since it is unboxed to int.
        if(selectedXCouponIndex >= 0 && selectedXCouponIndex < couponInfoList.size()){
            couponInfoModel = couponInfoList.get(selectedXCouponIndex);
        } else {
            couponInfoModel = new FlightUseCarCouponInfoModel();
        }
    }
}
