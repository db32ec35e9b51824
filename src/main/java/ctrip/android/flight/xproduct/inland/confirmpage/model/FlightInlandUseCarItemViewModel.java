/*
 * Holds one airport pickup or drop-off car item on the inland flight confirm page, from setup
 * through editing in a separate RN page. setup fills it from a price item, the order cache bean
 * and the settings response. It applies the notes first so that the time rule exists, then binds a
 * flight segment and policy and derives use-car times, contact data, passenger counts and the
 * coupon promotion. createRNContextObject writes the state into one JSONObject for the RN page,
 * and parseRNContext reads the edited object back into the same fields. isMatchHistoryRecord
 * compares this item with a saved one to decide whether the saved choice still fits.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.model;

import com.alibaba.fastjson.JSON;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightCouponPolicyInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageNoteInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageRemarkInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponPolicyInformationModel;
import ctrip.android.flight.business.common.model.VehicleInformationModel;
import ctrip.android.flight.business.inland.model.FlightCarContactInformationModel;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.order.common.model.FlightVehicleInfoModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.flight.order.inland.model.FlightSegmentBaseViewModel;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.common.model.FlightUseCarAddressViewModel;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.common.model.FlightUseCarPromotionInfoModel;
import ctrip.android.flight.xproduct.common.model.FlightUseCarSuperBusInfoModel;
import ctrip.android.flight.xproduct.common.util.FlightUseCarCouponUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and changed in place by setup, updateValidPsgCount and parseRNContext, so
 * a caller that reads fields must call setup first.
 */
public class FlightInlandUseCarItemViewModel extends ViewModel {
    // Boolean 值
    public boolean isValid = false;	// 已经初始化成功,可以生成对象
    /**
     * Written back from the "selected" key in parseRNContext, and a history record only matches
     * when the saved item has this flag set.
     */
    public boolean isSelected = false;	// 已经选择

    // 基本信息属性
    public int tripType = 0;	// 单程,往返
    /**
     * selectSegment, selectPolicy, the drop-off time block in setup and the airport fields in
     * createRNContextObject all branch on this value, with 1 choosing the arrival side and 2 the
     * departure side.
     */
    public int useCarType = 1;	//接送类型:1--接机；2--送机
    public int serviceType = 1;	//服务类型
    public PriceType unitPrice = new PriceType();		//用车产品价格-》单价
    public String responseJsonString = "";		//用车产品程对应的用车项产品的原始response数据
    public String packageString = "";		//接送机补充数据
    public String logoImgURL = "";		//接送机logo链接地址
    public ArrayList<FlightXProductConfirmPageRemarkInformationModel> remarkList = new ArrayList<>();		//用车项下的接送机备注信息
    // 提示信息
    public String pickupCarProductDesc = "";		//接机产品介绍
    public String dropoffCarProductDesc = "";	//送机产品介绍
    /**
     * Filled from note type 111 by applyNotes and passed as the rule to the three
     * FlightUseCarCouponUtil time calculations for drop-off.
     */
    public String useCarTimeRule = "";

    // 用户输入信息
    public FlightUseCarAddressViewModel useCarAddressInfoModel = new FlightUseCarAddressViewModel();		//接送机点位地址的相关信息,用于用车时的上车点;/下车点
    public FlightVehicleInfoModel vehicleInfoModel = new FlightVehicleInfoModel();			//接送机车型信息
    public ArrayList<FlightVehicleInfoModel> vehicleInfoList = new ArrayList<>();		//接送机车型信息列表
    public FlightUseCarCouponInfoModel couponInfoModel = new FlightUseCarCouponInfoModel();	// 优惠券信息模型
    public String useCarDateTime = "";			//用车时间:接机场景,航班降落时间
    /**
     * Set only for drop-off items in setup; for pickup it keeps its empty default and is still
     * sent to the RN page.
     */
    public String earliestUseCarDateTime = "";
    public String latestUseCarDateTime = "";
    /**
     * Never set by setup; it only comes from the RN page through parseRNContext and is sent back
     * out unchanged by createRNContextObject.
     */
    public String priceMark = "";
    // 可逆的数据成员
    public FlightSegmentBaseViewModel segmentModel = new FlightSegmentBaseViewModel();	// 产品绑定的航班信息
    public FlightPolicyInfoViewModel policyModel = new FlightPolicyInfoViewModel();	// 产品绑定的政策信息
    /**
     * Filled by setup with the first passenger's name and the order's contact mobile number.
     */
    public FlightCarContactInformationModel carContactInfoModel = new FlightCarContactInformationModel();
    public FlightUseCarSuperBusInfoModel superBusInfoModel = new FlightUseCarSuperBusInfoModel();   //专车车大巴车业务
    public FlightUseCarPromotionInfoModel promotionModel = new FlightUseCarPromotionInfoModel();    //接送机优惠券优惠信息

    // MARK: -- Class Methods --
    public void setup(FlightXProductConfirmPagePriceItemInfomationModel model,
                      FlightDetailBaseCacheBean cacheBean, boolean isReturnedFirst,
                      FlightXProductSetingV2Response response) {
        if(model == null || cacheBean == null) return;
        // Must run before the drop-off branch below, because it fills useCarTimeRule, which the
        // three time calculations read.
        this.applyNotes(response.noteList);
        // Both selections switch on the cache bean's trip type; for a type other than OW or RT
        // they return null, and the read of arriveDateTime below then fails.
        this.segmentModel = this.selectSegment(model.extendType, isReturnedFirst, cacheBean);
        this.policyModel = this.selectPolicy(model.extendType, isReturnedFirst, cacheBean);
        // save data
        this.isValid = true;
        this.tripType = model.tripType;
        this.useCarType = model.extendType;
        this.serviceType = model.serviceType;
        this.unitPrice = model.unitPrice;
        this.responseJsonString = model.responseJsonString;
        this.packageString = model.packageString;
        this.logoImgURL = model.logoImgURL;
        this.remarkList = model.remarkList;
        // A pickup starts at the landing time of the bound segment; the drop-off branch below
        // replaces this value.
        this.useCarDateTime = segmentModel.arriveDateTime;// 默认接机,即航班的arrive time
        // 如果是送机，该临值需要重新计算
        if(this.useCarType == 2) {
            String departDateTime = this.segmentModel.departDateTime;
            this.useCarDateTime = FlightUseCarCouponUtil.calcLatestBookTime(departDateTime, this.useCarTimeRule);
            this.earliestUseCarDateTime = FlightUseCarCouponUtil.calcEffectiveTime(departDateTime, this.useCarTimeRule);
            this.latestUseCarDateTime = FlightUseCarCouponUtil.calcTipTime(departDateTime, this.useCarTimeRule);
            // 用车时间不早于最早用车时间
            Calendar earliestTime = DateUtil.getCalendarByDateTimeStr(this.earliestUseCarDateTime);
            Calendar useCarTime = DateUtil.getCalendarByDateTimeStr(this.useCarDateTime);
            if (earliestTime.compareTo(useCarTime) > 0) {
                this.useCarDateTime = this.earliestUseCarDateTime;
            }
        }
        // 初始化一些有效信息
        carContactInfoModel.passengerName = FlightPersonUtil.getPassengerUseNameForInland(cacheBean.flightOrderViewModel.passengerListV2.get(0));
        carContactInfoModel.phone = cacheBean.flightOrderViewModel.contactMobile;
        // Ages are judged at the bound segment's departure time, and the bus seat count starts
        // equal to the number of adults and children.
        superBusInfoModel.validPsgCount = countValidPassengers(cacheBean.flightOrderViewModel.passengerListV2,segmentModel.departDateTime);
        superBusInfoModel.airBusCount = superBusInfoModel.validPsgCount;

        //筛选Coupon优惠信息
        for (FlightXProductCouponInformationModel couponInfoModel : response.couponInfoList) {
            //券列表中CouponType = 3 的是接送机优惠券信息
            if(couponInfoModel.type == 3) {
                for (FlightCouponPolicyInformationModel couponPolicyInfo : couponInfoModel.couponPolicyInfoList) {
                    if(couponPolicyInfo.segmentNo == this.tripType && couponPolicyInfo.xproductItemType
                            == this.useCarType) {
                        //将筛选到的优惠券信息赋值给（接送机）优惠信息实体中的优惠券信息模型
                        promotionModel.setViewModelFormServiceModel(couponInfoModel);
                    }
                }
            }
        }
    }

    // 根据产品类型确定绑定的行程数据
    private FlightSegmentBaseViewModel selectSegment(int xProductType,
                                                     boolean isReturnedFirst,
                                                     FlightDetailBaseCacheBean cacheBean) {
        // For OW, tempModel is the last outbound segment and segmentModel the first. For RT, the
        // two come from opposite legs, chosen by isReturnedFirst. Pickup (type 1) takes tempModel.
        // For example, an OW trip A→B, B→C binds pickup to B→C and drop-off to A→B. Empty segment
        // lists make get throw.
        FlightSegmentBaseViewModel segmentModel = null;
        FlightSegmentBaseViewModel tempModel = null;
        List<FlightSegmentBaseViewModel> goSegments = cacheBean.flightDetailViewModel4Order.flightSegmentListForGo;
        List<FlightSegmentBaseViewModel> retSegments = cacheBean.flightDetailViewModel4Order.flightSegmentListForReturn;
        // 确定回程和去程的行程模型
        switch (cacheBean.tripType) {
            case OW:
                tempModel = goSegments.get(goSegments.size() - 1);
                segmentModel = goSegments.get(0);
                break;
            case RT:
                if(isReturnedFirst) {
                    tempModel = retSegments.get(retSegments.size() - 1);
                    segmentModel = goSegments.get(0);
                }
                else {
                    tempModel = goSegments.get(goSegments.size() - 1);
                    segmentModel = retSegments.get(0);
                }
                break;
            // With any other trip type both stay null, and the method returns null.
            default:
                break;
        }
        // 如果是接机，确定返程的最后一个行程
        if(xProductType == 1) {
            segmentModel = tempModel;
        }
        return segmentModel;
    }
    // 根据产品类型确定绑定的政策
    private FlightPolicyInfoViewModel selectPolicy(int xProductType,
                                                   boolean isReturnedFirst,
                                                   FlightDetailBaseCacheBean cacheBean) {
        // Follows the same leg choice as selectSegment. Pickup takes retPolicyModel and every
        // other type takes goPolicyModel. For OW both point to the selected outbound policy, and
        // for RT isReturnedFirst decides which selected policy each variable holds.
        FlightPolicyInfoViewModel goPolicyModel = null;
        FlightPolicyInfoViewModel retPolicyModel = null;
        FlightPolicyInfoViewModel policyModel = null;
        // 确定回程和去程的政策模型
        switch (cacheBean.tripType) {
            case OW:
                retPolicyModel = goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
                break;
            case RT:
                if(isReturnedFirst) {
                    retPolicyModel = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
                    goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
                }
                else {
                    retPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
                    goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
                }
                break;
            default:
                break;
        }
        // 如果是接机，确定返程的最后一个行程
        if(xProductType == 1) {
            policyModel = retPolicyModel;
        }
        else {
            policyModel = goPolicyModel;
        }
        return policyModel;
    }
    // 解析提示信息
    private void applyNotes(ArrayList<FlightXProductConfirmPageNoteInformationModel> notes) {
        // Only note types 107, 108 and 111 are used; others are ignored, and a later note of the
        // same type overwrites an earlier one.
        for(FlightXProductConfirmPageNoteInformationModel noteModel : notes) {
            switch (noteModel.noteType) {
                case 107:
                    this.pickupCarProductDesc = noteModel.noteContent;
                    break;
                case 108:
                    this.dropoffCarProductDesc = noteModel.noteContent;
                    break;
                case 111:
                    this.useCarTimeRule = noteModel.noteContent;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Recounts adults and children for a changed passenger list at the bound segment's departure
     * time; airBusCount is left as it was.
     */
    public void updateValidPsgCount(ArrayList<CtripPassengerModel> passengerModels) {

        superBusInfoModel.validPsgCount = countValidPassengers(passengerModels,segmentModel.departDateTime);
    }

    //专车，专车大巴车业务规则 只支持成人和儿童乘坐
    protected int countValidPassengers(ArrayList<CtripPassengerModel> passengerListV2,String dateTime) {
        // The adult check and the child check each add one when true, so a passenger for whom
        // neither holds adds nothing. For example, two passengers passing the adult check, one
        // passing the child check and one passing neither give 3.
        int validPsgCount = 0;
        for (CtripPassengerModel passenger : passengerListV2) {
                if(FlightPersonUtil.isAdultPerson(passenger,dateTime)){
                    validPsgCount++;
                }
                validPsgCount = FlightPersonUtil.isChildPerson(passenger,dateTime) ? ++validPsgCount : validPsgCount;
        }
        return validPsgCount;
    }
    // 勾选状态
    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * Both items must be valid and the target selected. The flight number, times, airport codes
     * and terminal ids must be equal, the target's use time must give DateUtil.calcTwoDateTime
     * against now a value of at least 30, and the promotion type and coupon code must match. Only
     * when the target vehicle is an air bus is the recount of the given passengers compared with
     * the saved validPsgCount; the && chain stops at the first false test.
     */
    public boolean isMatchHistoryRecord(FlightInlandUseCarItemViewModel targetUseCarItemViewModel,
                                        ArrayList<CtripPassengerModel> passengers) {
        FlightSegmentBaseViewModel targetSegment = targetUseCarItemViewModel.segmentModel;
        return this.isValid && targetUseCarItemViewModel.isValid && targetUseCarItemViewModel.isSelected()
                && this.segmentModel.flightNo.equals(targetSegment.flightNo)
                && this.segmentModel.departDateTime.equals(targetSegment.departDateTime)
                && this.segmentModel.arriveDateTime.equals(targetSegment.arriveDateTime)
                && this.segmentModel.departureAirportCode.equals(targetSegment.departureAirportCode)
                && this.segmentModel.arrivalAirportCode.equals(targetSegment.arrivalAirportCode)
                && this.segmentModel.departureTerminalID.equals(targetSegment.departureTerminalID)
                && this.segmentModel.arrivalTerminalID.equals(targetSegment.arrivalTerminalID)
                && DateUtil.calcTwoDateTime(targetUseCarItemViewModel.useCarDateTime, DateUtil.getCurrentTime()) >= 30
                // 优惠信息一样
                && promotionModel.promotionType == targetUseCarItemViewModel.promotionModel.promotionType
                && promotionModel.couponCode.equals(targetUseCarItemViewModel.promotionModel.couponCode)
                // 大巴时，如果上次选择的成人和儿童数目和这次不一样，则历史记录不匹配
                && (!targetUseCarItemViewModel.vehicleInfoModel.isAirBus()
                || countValidPassengers(passengers,segmentModel.departDateTime) == targetUseCarItemViewModel.superBusInfoModel.validPsgCount);
    }
    
    // 生成RN上下文
    public JSONObject createRNContextObject(int viewModel4NonSelectedFlightID,
                                            FlightCityModel spotCityModel,
                                            ArrayList<FlightUseCarCouponInfoModel> couponList) {
        // 先确定初始选中车型和优惠券的角标索引
        int initialSelectedCouponIndex = -1;
        int initialSelectedVehTypeIndex = -1;
        // 确定优惠券索引（当前或者没选中时，都查询到，没有角标已经设置为-1了）
        for(FlightUseCarCouponInfoModel infoModel : couponList) {
            // The coupon is matched by coupon code and the vehicle below by vehicle type, both
            // against the item's current choice.
            boolean isSameCouponModelType = infoModel.couponCode.equals(this.couponInfoModel.couponCode);
            initialSelectedCouponIndex = isSameCouponModelType ? couponList.indexOf(infoModel) : initialSelectedCouponIndex;
        }
        // 确定初始选中车型的角标
        for(FlightVehicleInfoModel vehicleModel : this.vehicleInfoList) {
            boolean isSameVehicleModelType = (vehicleModel.vehicleType == this.vehicleInfoModel.vehicleType);
            initialSelectedVehTypeIndex = isSameVehicleModelType ? vehicleInfoList.indexOf(vehicleModel) : initialSelectedVehTypeIndex;
        }

        JSONObject configMapObject = new JSONObject();
        // 航班相关信息
        JSONObject segmentObject = new JSONObject();
        FlightJsonParser.putToJSON(configMapObject, "segmentInfo", segmentObject);
        // 航班号
        FlightJsonParser.putToJSON(segmentObject, "flightNo", segmentModel.flightNo);
        // 舱等
        String flightClassValue = FlightUseCarCouponUtil.cabinCodeOf(policyModel.flightGradeModel.classGrade);
        FlightJsonParser.putToJSON(segmentObject, "flightClass", flightClassValue);
        // 起飞城市id
        FlightJsonParser.putToJSON(segmentObject, "departCityID", segmentModel.departCityId);
        // 起飞城市名
        FlightJsonParser.putToJSON(segmentObject, "departCityName", segmentModel.departCityName);
        // 始发机场code
        FlightJsonParser.putToJSON(segmentObject, "departAirportCode", segmentModel.departureAirportCode);
        // 始发机场航站楼名
        FlightJsonParser.putToJSON(segmentObject, "departTerminalName", segmentModel.departureTerminal4Display);
        // 起飞机场航站楼id
        FlightJsonParser.putToJSON(segmentObject, "departTerminalID", segmentModel.departureTerminalID);
        // 到达城市id
        FlightJsonParser.putToJSON(segmentObject, "arriveCityID", segmentModel.arriveCityId);
        // 到达城市名字
        FlightJsonParser.putToJSON(segmentObject, "arriveCityName", segmentModel.arriveCityName);
        // 目的机场code
        FlightJsonParser.putToJSON(segmentObject, "arriveAirportCode", segmentModel.arrivalAirportCode);
        // 目的机场航站楼名
        FlightJsonParser.putToJSON(segmentObject, "arriveTerminalName", segmentModel.arrivalTerminal4Display);
        // 目的机场航站楼
        FlightJsonParser.putToJSON(segmentObject, "arriveTerminalID", segmentModel.arrivalTerminalID);
        // 航班起飞时间
        FlightJsonParser.putToJSON(segmentObject, "departDateTime", segmentModel.departDateTime);
        // 航班到达时间
        FlightJsonParser.putToJSON(segmentObject, "arriveDateTime", segmentModel.arriveDateTime);

        // 大巴车相关信息
        JSONObject superBusInfoObject = new JSONObject();
        // Carries the chosen bus line and seat count; parseRNContext reads these same three keys
        // back.
        FlightJsonParser.putToJSON(configMapObject, "superBusInfo", superBusInfoObject);
        // 大巴车模型的时间信息
        FlightJsonParser.putToJSON(superBusInfoObject,"beginTime",superBusInfoModel.selectBusLineBeginTime);
        // 大巴车模型的线路skuCode信息
        FlightJsonParser.putToJSON(superBusInfoObject,"lineSkuCode",superBusInfoModel.selectBusLineSkuCode);
        // 大巴车模型对应的人数
        FlightJsonParser.putToJSON(superBusInfoObject,"seatCount",superBusInfoModel.airBusCount);
        // 成人和儿童的人数
        FlightJsonParser.putToJSON(configMapObject,"adultAndChildCount",superBusInfoModel.validPsgCount);

        // 优惠券信息
        if (promotionModel.promotionType > 0) {
            JSONObject couponInfo = new JSONObject();
            // 获取优惠券的type
            int type = 3;
            FlightJsonParser.putToJSON(couponInfo, "couponType", type);
            // 优惠券code
            FlightJsonParser.putToJSON(couponInfo, "couponCode", promotionModel.couponCode);
            // 优惠额类型
            FlightJsonParser.putToJSON(couponInfo, "unitType", promotionModel.promotionType);

            JSONArray policyInfo = new JSONArray();
            // Each promotion policy becomes one JSON object holding its segment number and item
            // type, stored at the same index i in the array.
            for (int i = 0; i < promotionModel.policyInfo.size(); i++) {

                FlightXProductCouponPolicyInformationModel policyInfoModel = promotionModel.policyInfo.get(i);
                JSONObject policyModel = new JSONObject();

                FlightJsonParser.putToJSON(policyModel,"segmentNo",policyInfoModel.segmentNo);

                FlightJsonParser.putToJSON(policyModel,"xproductItemType",policyInfoModel.xproductItemType);

                FlightJsonParser.putToJArray(policyInfo,i,policyModel);
            }
            FlightJsonParser.putToJSON(couponInfo, "policyList", policyInfo);

            FlightJsonParser.putToJSON(configMapObject, "promotionInfo", couponInfo);
        }

        // 可选车型
        JSONArray vehicleInfoList = new JSONArray();
        // 初始选中车型
        FlightJsonParser.putToJSON(configMapObject, "selectedVehicleIndex", initialSelectedVehTypeIndex);
        
        FlightJsonParser.putToJSON(configMapObject, "vehicleInfoList", vehicleInfoList);
        // Each vehicle is turned into a fastjson string and parsed into an org.json object; if
        // parsing throws JSONException, an empty object is still added, so array positions stay
        // aligned with selectedVehicleIndex.
        for(FlightVehicleInfoModel vehicleModel : this.vehicleInfoList) {
            JSONObject vehicleInfo = new JSONObject();
            try {
                String json =JSON.toJSONString(vehicleModel);
                vehicleInfo = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            vehicleInfoList.put(vehicleInfo);
        }

        JSONObject theUseCarAddressObject = new JSONObject();
        // Sends the current pickup or drop-off point; parseRNContext reads back every key here
        // except cityName.
        FlightJsonParser.putToJSON(configMapObject, "useCarAddress", theUseCarAddressObject);
        // 城市名
        FlightJsonParser.putToJSON(theUseCarAddressObject, "cityName", this.useCarAddressInfoModel.cityName);
        // 起始上车点地图页面的地址
        FlightJsonParser.putToJSON(theUseCarAddressObject, "addressTitle", this.useCarAddressInfoModel.addressTitle);
        // 地址详情
        FlightJsonParser.putToJSON(theUseCarAddressObject, "addressDetail", this.useCarAddressInfoModel.addressDetail);
        // 纬度
        FlightJsonParser.putToJSON(theUseCarAddressObject, "latitude", this.useCarAddressInfoModel.latitude);
        // 经度
        FlightJsonParser.putToJSON(theUseCarAddressObject, "longitude", this.useCarAddressInfoModel.longitude);
        // 加密的位置信息
        FlightJsonParser.putToJSON(theUseCarAddressObject, "encryptLocation", this.useCarAddressInfoModel.encryptLocation);

        // 单文档模式id
        FlightJsonParser.putToJSON(configMapObject, "id", viewModel4NonSelectedFlightID);
        // 用车类型
        FlightJsonParser.putToJSON(configMapObject, "useCarType", this.useCarType);
        // 城市名称
        FlightJsonParser.putToJSON(configMapObject, "cityName", spotCityModel.cityName);
        // 用车时间
        FlightJsonParser.putToJSON(configMapObject, "useCarDateTime", this.useCarDateTime);
        // 往返类型
        FlightJsonParser.putToJSON(configMapObject, "tripType", this.tripType);
        // 服务类型
        FlightJsonParser.putToJSON(configMapObject, "serviceType", this.serviceType);
        // 是否选中
        FlightJsonParser.putToJSON(configMapObject, "selected", this.isSelected);
        // 城市code
        FlightJsonParser.putToJSON(configMapObject, "cityCode", spotCityModel.cityCode);
        // 机场code
        String purAirportCode = this.useCarType == 1 ?
                this.segmentModel.arrivalAirportCode : this.segmentModel.departureAirportCode;
        FlightJsonParser.putToJSON(configMapObject, "airportCode", purAirportCode);
        // 机场名称
        String purAirportName = this.useCarType == 1 ?
                this.segmentModel.arrivalAirport4Display : this.segmentModel.departureAirport4Display;
        FlightJsonParser.putToJSON(configMapObject, "airportName", purAirportName);
        // 机场航站楼
        String purAirportTerminal = this.useCarType == 1 ?
                this.segmentModel.arrivalTerminal4Display : this.segmentModel.departureTerminal4Display;
        FlightJsonParser.putToJSON(configMapObject, "airportTerminal", purAirportTerminal);
        // 航班起降的时间
        String purFlightDateTime = this.useCarType == 1 ?
                this.segmentModel.arriveDateTime : this.segmentModel.departDateTime;
        FlightJsonParser.putToJSON(configMapObject, "flightDateTime", purFlightDateTime);

        FlightJsonParser.putToJSON(configMapObject, "priceMark", this.priceMark);

        FlightJsonParser.putToJSON(configMapObject, "earliestUseCarTime", this.earliestUseCarDateTime);
        FlightJsonParser.putToJSON(configMapObject, "latestUseCarTime", this.latestUseCarDateTime);
        // 优惠券初始化
        FlightJsonParser.putToJSON(configMapObject, "xCouponIndex", initialSelectedCouponIndex);
        // response的json字符串
        FlightJsonParser.putToJSON(configMapObject, "responseJsonString", this.responseJsonString);
        return configMapObject;
    }
    // 解析
    public void parseRNContext(JSONObject configMapObject,
                               ArrayList<FlightUseCarCouponInfoModel> theAvailableCouponList) {
        // 是否选中
        Boolean isSelected = (Boolean)FlightJsonParser.getFromJSON(configMapObject, "selected", Boolean.class);
        if(isSelected != null) {
            this.isSelected = isSelected;
        }
        // The five address values are replaced with whatever the page returns, including null;
        // cityName in the address model is not read back.
        JSONObject theUseCarAddressObject = (JSONObject) FlightJsonParser
                .getFromJSON(configMapObject, "useCarAddress", JSONObject.class);
        // 起始上车点地图页面的地址
        this.useCarAddressInfoModel.addressTitle = (String) FlightJsonParser
                .getFromJSON(theUseCarAddressObject, "addressTitle", String.class);
        // 地址详情
        this.useCarAddressInfoModel.addressDetail = (String) FlightJsonParser
                .getFromJSON(theUseCarAddressObject, "addressDetail", String.class);
        // 纬度
        this.useCarAddressInfoModel.latitude = (String) FlightJsonParser
                .getFromJSON(theUseCarAddressObject, "latitude", String.class);
        // 经度
        this.useCarAddressInfoModel.longitude = (String) FlightJsonParser
                .getFromJSON(theUseCarAddressObject, "longitude", String.class);
        // 加密的位置信息
        this.useCarAddressInfoModel.encryptLocation = (String) FlightJsonParser
                .getFromJSON(theUseCarAddressObject, "encryptLocation", String.class);
        // Overwrites the use time from setup with the value the page returns, even when it is
        // null.
        this.useCarDateTime = (String) FlightJsonParser.getFromJSON(configMapObject, "useCarDateTime", String.class);

        //大巴车大巴车人数

        JSONObject superBusInfo = (JSONObject) FlightJsonParser.getFromJSON(configMapObject,"superBusInfo", JSONObject.class);
        // The cast unboxes the returned Integer, so a null result here, or for the two indexes
        // below, would throw.
        this.superBusInfoModel.airBusCount = (int)FlightJsonParser.getFromJSON(superBusInfo, "seatCount", Integer.class);
        // 历史记录中保存的大巴车线路skucode
        this.superBusInfoModel.selectBusLineSkuCode = (String)FlightJsonParser.getFromJSON(superBusInfo,"lineSkuCode",String.class);
        // 历史记录中保存的大巴车线路开始时间
        this.superBusInfoModel.selectBusLineBeginTime = (String)FlightJsonParser.getFromJSON(superBusInfo,"beginTime",String.class);

        this.priceMark = (String)FlightJsonParser.getFromJSON(configMapObject,"priceMark", String.class);

        JSONArray theVehicleInfoModelObj = (JSONArray) FlightJsonParser
                .getFromJSON(configMapObject, "vehicleInfoList", JSONArray.class);
        // The vehicle list is cleared and rebuilt from the returned array. A null entry is
        // skipped, which shifts the later vehicles to lower indexes.
        int selectedVehicleIndex = (int) FlightJsonParser.getFromJSON(configMapObject, "selectedVehicleIndex", Integer.class);
        this.vehicleInfoList.clear();
        if(theVehicleInfoModelObj != null) {
            for(int i = 0; i < theVehicleInfoModelObj.length(); i++) {
                JSONObject vehicleInfoObject = FlightJsonParser.getFromJArray(theVehicleInfoModelObj, i);
                FlightVehicleInfoModel vehicleInfoModel = new FlightVehicleInfoModel();
                if(vehicleInfoObject != null) {
                    String json = vehicleInfoObject.toString();
                    // Each entry goes from org.json text through fastjson into the service model,
                    // and then into a new view model.
                    VehicleInformationModel theServiceModel = JSON.parseObject(json, VehicleInformationModel.class);
                    vehicleInfoModel.setViewModelFromServiceModel(theServiceModel);
                    this.vehicleInfoList.add(vehicleInfoModel);
                }
            }
        }
        // An index outside the rebuilt list, such as -1, keeps the vehicle that was chosen before.
        if(selectedVehicleIndex >= 0 && selectedVehicleIndex < this.vehicleInfoList.size()) {
            this.vehicleInfoModel = this.vehicleInfoList.get(selectedVehicleIndex);
        }
        // 优惠券
        int xCouponIndex = (Integer)FlightJsonParser.getFromJSON(configMapObject, "xCouponIndex", Integer.class);
        // A coupon index outside the available list, including -1, clears the coupon to an empty
        // model.
        if(xCouponIndex >= 0 && xCouponIndex < theAvailableCouponList.size()) {
            this.couponInfoModel = theAvailableCouponList.get(xCouponIndex);
        }
        else {
            this.couponInfoModel = new FlightUseCarCouponInfoModel();
        }
        // 大巴车不用选优惠券
        if(this.vehicleInfoModel.isAirBus()) {
            FlightUseCarCouponUtil.setCouponUsed(theAvailableCouponList, this.couponInfoModel.couponCode,
                    false);
            this.couponInfoModel = new FlightUseCarCouponInfoModel();
        }
    }

}
