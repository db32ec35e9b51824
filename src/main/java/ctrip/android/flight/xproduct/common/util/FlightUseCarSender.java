/*
 * Builds car-service price and address search requests for flight order confirmation and sends
 * them through the SOTP sender framework. Requests come either from native order view models
 * (international and inland) or from JSON parameters passed in with a React Native Callback. Each
 * search method creates a SenderResultModel, fills a request bean, wraps it in the shared
 * BusinessRequestEntity and hands both to senderService with a SenderCallBack. The native methods
 * write results back into the view model they captured, while the JSON methods answer through the
 * Callback. Two helper builders turn the selected or default shuttle-bus line into the request's
 * extend-info list.
 */
package ctrip.android.flight.xproduct.common.util;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.FlightUseCarAddressSearchRequest;
import ctrip.android.flight.business.common.FlightUseCarAddressSearchResponse;
import ctrip.android.flight.business.common.FlightUseCarPriceSearchRequest;
import ctrip.android.flight.business.common.FlightUseCarPriceSearchResponse;
import ctrip.android.flight.business.common.model.CarPriceDefaultSearchItemInformationModel;
import ctrip.android.flight.business.common.model.FlightCarBasicInformationModel;
import ctrip.android.flight.business.common.model.FlightInlandUseCarCouponInformationModel;
import ctrip.android.flight.business.common.model.FlightSuperBusInformationModel;
import ctrip.android.flight.business.common.model.FlightUseCarPassengerInformationModel;
import ctrip.android.flight.business.common.model.FlightVehicleExtendInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponPolicyInformationModel;
import ctrip.android.flight.business.common.model.VehicleInformationModel;
import ctrip.android.flight.data.db.FlightDBUtils;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.order.common.model.FlightVehicleInfoModel;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.inland.model.FlightSegmentBaseViewModel;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.common.model.FlightUseCarAddressViewModel;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.common.model.FlightUseCarPromotionInfoModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarItemViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarItemViewModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.util.EnumUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Sender so every search can use createSenderResult and senderService; apart from the
 * shared instance it declares no fields, so all per-call data travels in the method parameters and
 * in the view model or Callback captured by each anonymous SenderCallBack.
 */
public class FlightUseCarSender extends Sender {

    /**
     * Lazily created shared instance, set on the first getInstance call and reused after that.
     */
    private static FlightUseCarSender instance;

    /**
     * Creates the instance on first use and returns the same object afterwards; the null check has
     * no locking around it.
     */
    public static FlightUseCarSender getInstance() {
        if (instance == null) {
            instance = new FlightUseCarSender();
        }
        return instance;
    }

    /**
     * Private so that callers can only obtain the sender through getInstance.
     */
    private FlightUseCarSender() {
    }

    // 查询国际用车价格
    public SenderResultModel searchIntlUseCarPrice(final FlightIntlOrderConfirmCacheBean cacheBean, final
    FlightIntlUseCarItemViewModel useCarViewModel) {
        // The result model is returned to the caller straight away; the view model only changes
        // later, when senderSuccess runs for this request.
        SenderResultModel result = createSenderResult("sendIntlFlightUseCarPriceSearch");
        FlightUseCarPriceSearchRequest request = new FlightUseCarPriceSearchRequest();
        request.gUID = cacheBean.gUID;
        // The parameter JSON of the chosen vehicle takes priority; when no vehicle is chosen or
        // its string is null or empty, the view model's own response JSON is sent instead.
        if (useCarViewModel.vehicleInfoModel != null && !StringUtil.emptyOrNull(useCarViewModel
                .vehicleInfoModel.paramJsonString)) {
            request.requestJsonString = useCarViewModel.vehicleInfoModel.paramJsonString;
        } else {
            request.requestJsonString = useCarViewModel.responseJsonString;
        }
        CarPriceDefaultSearchItemInformationModel carPriceDefaultSearchItem = new
                CarPriceDefaultSearchItemInformationModel();
        carPriceDefaultSearchItem.useCarDate = useCarViewModel.useCarDateTime;
        carPriceDefaultSearchItem.tripType = useCarViewModel.tripType;
        carPriceDefaultSearchItem.extendType = useCarViewModel.useCarType;
        carPriceDefaultSearchItem.serviceType = useCarViewModel.serviceType;
        // When useCarType is 1 the arrival airport and arrival terminal of the segment are sent;
        // for any other value the departure airport and terminal are used, so both fields always
        // come from the same end of the flight.
        carPriceDefaultSearchItem.airportCode = useCarViewModel.useCarType == 1 ? useCarViewModel.segmentModel
                .arrivalAirportCode : useCarViewModel.segmentModel.departureAirportCode;
        carPriceDefaultSearchItem.bulidingID = useCarViewModel.useCarType == 1 ? useCarViewModel.segmentModel
                .arrivalTerminal4Display : useCarViewModel.segmentModel.departureTerminal4Display;
        carPriceDefaultSearchItem.flightInfoModel.filghtNo = useCarViewModel.segmentModel.flightNo;
        // The flight class is looked up on the view model by flight number rather than read from
        // the segment.
        carPriceDefaultSearchItem.flightInfoModel.flightClass = useCarViewModel.findFlightClassByFlightNo
                (useCarViewModel.segmentModel.flightNo);
        FlightCarBasicInformationModel departInfo = new FlightCarBasicInformationModel();
        FlightCarBasicInformationModel arrivalInfo = new FlightCarBasicInformationModel();
        IntlFlightSegmentDetailViewModel segmentDetailViewModel = useCarViewModel.segmentModel;
        // Type 1 marks the departure record and type 2 the arrival record; for this international
        // search the terminal ID is sent empty and only the display terminal name is filled.
        departInfo.type = 1;
        departInfo.cityID = String.valueOf(segmentDetailViewModel.departCityId);
        departInfo.cityName = segmentDetailViewModel.departCityName;
        departInfo.airportCode = segmentDetailViewModel.departureAirportCode;
        departInfo.terminalID = "";
        departInfo.terminalName = segmentDetailViewModel
                .departureTerminal4Display;
        departInfo.fDateTime = segmentDetailViewModel.departDateTime;

        arrivalInfo.type = 2;
        arrivalInfo.cityID = String.valueOf(segmentDetailViewModel.arriveCityId);
        arrivalInfo.cityName = segmentDetailViewModel.arriveCityName;
        arrivalInfo.airportCode = segmentDetailViewModel.arrivalAirportCode;
        arrivalInfo.terminalID = "";
        arrivalInfo.terminalName = segmentDetailViewModel
                .arrivalTerminal4Display;
        arrivalInfo.fDateTime = segmentDetailViewModel.arriveDateTime;

        // Exactly one search item is sent, and its flight list holds the departure record first
        // and the arrival record second.
        carPriceDefaultSearchItem.flightInfoModel.flightBasicInfoList.add(departInfo);
        carPriceDefaultSearchItem.flightInfoModel.flightBasicInfoList.add(arrivalInfo);
        request.carPriceDefaultSearchInfoList.add(carPriceDefaultSearchItem);
        // vehicleType is only overwritten when a vehicle has been chosen; otherwise the request
        // keeps whatever default the request bean starts with.
        if (useCarViewModel.vehicleInfoModel != null) {
            request.vehicleType = useCarViewModel.vehicleInfoModel.vehicleType;
        }

        FlightUseCarAddressViewModel addressViewModel = useCarViewModel.useCarAddressInfoModel;
        // Both address and addressDetail receive the address detail text; addressViewModel must
        // not be null or these lines throw before anything is sent.
        request.carUserInputSearchInfoModel.address = addressViewModel.addressDetail;
        request.carUserInputSearchInfoModel.cityName = addressViewModel.cityName;
        request.carUserInputSearchInfoModel.latitude = addressViewModel.latitude;
        request.carUserInputSearchInfoModel.longitude = addressViewModel.longitude;
        request.carUserInputSearchInfoModel.addressTitle = addressViewModel.addressTitle;
        request.carUserInputSearchInfoModel.addressDetail = addressViewModel.addressDetail;
        request.carUserInputSearchInfoModel.encryptLocation = addressViewModel.encryptLocation;

        FlightUseCarPromotionInfoModel promotionInfoModel = useCarViewModel.promotionModel;
        // A promotion with promotionType above 0 wins over the plain coupon: it is sent as coupon
        // code type 3, with the promotion type carried as unitType.
        if (promotionInfoModel != null && promotionInfoModel.promotionType > 0) {
            FlightInlandUseCarCouponInformationModel couponInformationModel = new
                    FlightInlandUseCarCouponInformationModel();
            couponInformationModel.couponcodeType = 3;
            couponInformationModel.couponcode = promotionInfoModel.couponCode;
            couponInformationModel.unitType = promotionInfoModel.promotionType;
            ArrayList<FlightXProductCouponPolicyInformationModel> policyInfoModel = new ArrayList<>();
            // Each policy is copied into a new model holding only segmentNo and xproductItemType,
            // so other fields of the source policies are not sent.
            for (FlightXProductCouponPolicyInformationModel item : promotionInfoModel.policyInfo) {
                FlightXProductCouponPolicyInformationModel model1 = new FlightXProductCouponPolicyInformationModel();
                model1.segmentNo = item.segmentNo;
                model1.xproductItemType = item.xproductItemType;
                policyInfoModel.add(model1);
            }
            couponInformationModel.couponPolicyInfoList = policyInfoModel;
            request.couponInfoList.add(couponInformationModel);
        } else {
            // Without a promotion the plain coupon is used and couponInfoModel must be non-null;
            // the top-level couponcode is sent as stored, while the list entry is passed through
            // splitKeyPrefix first.
            request.couponcode = useCarViewModel.couponInfoModel.couponCode;
            FlightInlandUseCarCouponInformationModel couponInformationModel = new
                    FlightInlandUseCarCouponInformationModel();
            couponInformationModel.couponcodeType = useCarViewModel.couponInfoModel.type;
            couponInformationModel.couponcode = FlightUseCarCouponUtil.splitKeyPrefix
                    (useCarViewModel.couponInfoModel.couponCode);
            request.couponInfoList.add(couponInformationModel);
        }

        // One passenger record per passenger in the cache bean, using the English name; the type
        // is found by adding 1 to flightTicketType, so a ticket type of 0 looks up enum value 1
        // and a type of 1 looks up value 2.
        for (CtripPassengerModel item : cacheBean.passengerList) {
            FlightUseCarPassengerInformationModel model = new FlightUseCarPassengerInformationModel();
            model.passengerName = item.nameEN;
            model.passengerType = (BasicPassengerTypeEnum) EnumUtil.
                    getEnumByValue(item.passengerExtendModel.flightTicketType + 1, BasicPassengerTypeEnum.class);
            request.passengerInfoList.add(model);
        }

        // The shared BusinessRequestEntity is reused for every request and carries this request
        // bean into senderService.
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        businessRequestEntity.setRequestBean(request);

        senderService(result, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                FlightUseCarPriceSearchResponse response = (FlightUseCarPriceSearchResponse) businessResponseEntity
                        .getResponseBean();
                // On success the price mark and vehicle list on the view model are replaced; null
                // vehicles are skipped, so a response of three entries with one null leaves two
                // view models.
                useCarViewModel.priceMark = response.queryResultModel.priceMark;
                ArrayList<FlightVehicleInfoModel> useCarVehicleList = new ArrayList<>();
                for (VehicleInformationModel item : response.queryResultModel.vehicleInfoList) {
                    if (item != null) {
                        FlightVehicleInfoModel viewModel = new FlightVehicleInfoModel();
                        viewModel.setViewModelFromServiceModel(item);
                        useCarVehicleList.add(viewModel);
                    }
                }
                useCarViewModel.vehicleInfoList = useCarVehicleList;
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        }, businessRequestEntity);

        return result;
    }

    /**
     * Follows the same steps as the international search, with these differences: the class comes
     * from the policy grade, real terminal IDs and Chinese names are sent, the top-level coupon
     * code is stripped, and air-bus vehicles add extend info.
     */
    public SenderResultModel searchInlandUseCarPrice(final FlightOrderConfirmCacheBean cacheBean,
                                                     final
                                                     FlightInlandUseCarItemViewModel useCarViewModel) {
        SenderResultModel result = createSenderResult("sendFlightUseCarPriceSearch");

        FlightUseCarPriceSearchRequest request = new FlightUseCarPriceSearchRequest();
        request.gUID = cacheBean.gUID;
        if (useCarViewModel.vehicleInfoModel != null && !StringUtil.emptyOrNull(useCarViewModel
                .vehicleInfoModel.paramJsonString)) {
            request.requestJsonString = useCarViewModel.vehicleInfoModel.paramJsonString;
        } else {
            request.requestJsonString = useCarViewModel.responseJsonString;
        }
        CarPriceDefaultSearchItemInformationModel carPriceDefaultSearchItem = new
                CarPriceDefaultSearchItemInformationModel();
        carPriceDefaultSearchItem.useCarDate = useCarViewModel.useCarDateTime;
        carPriceDefaultSearchItem.tripType = useCarViewModel.tripType;
        carPriceDefaultSearchItem.extendType = useCarViewModel.useCarType;
        carPriceDefaultSearchItem.serviceType = useCarViewModel.serviceType;
        carPriceDefaultSearchItem.airportCode = useCarViewModel.useCarType == 1 ? useCarViewModel.segmentModel
                .arrivalAirportCode : useCarViewModel.segmentModel.departureAirportCode;
        carPriceDefaultSearchItem.bulidingID = useCarViewModel.useCarType == 1 ? useCarViewModel.segmentModel
                .arrivalTerminal4Display : useCarViewModel.segmentModel.departureTerminal4Display;
        carPriceDefaultSearchItem.flightInfoModel.filghtNo = useCarViewModel.segmentModel.flightNo;
        // The class is derived with cabinCodeOf from the policy's class grade, so policyModel and
        // its flightGradeModel must be present.
        carPriceDefaultSearchItem.flightInfoModel.flightClass = FlightUseCarCouponUtil.cabinCodeOf
                (useCarViewModel.policyModel.flightGradeModel.classGrade);

        FlightCarBasicInformationModel departInfo = new FlightCarBasicInformationModel();
        FlightCarBasicInformationModel arrivalInfo = new FlightCarBasicInformationModel();
        FlightSegmentBaseViewModel segmentDetailViewModel = useCarViewModel.segmentModel;
        departInfo.type = 1;
        departInfo.cityID = String.valueOf(segmentDetailViewModel.departCityId);
        departInfo.cityName = segmentDetailViewModel.departCityName;
        departInfo.airportCode = segmentDetailViewModel.departureAirportCode;
        // Inland segments carry terminal IDs, so both records send them together with the display
        // names.
        departInfo.terminalID = segmentDetailViewModel
                .departureTerminalID;
        departInfo.terminalName = segmentDetailViewModel
                .departureTerminal4Display;
        departInfo.fDateTime = segmentDetailViewModel.departDateTime;

        arrivalInfo.type = 2;
        arrivalInfo.cityID = String.valueOf(segmentDetailViewModel.arriveCityId);
        arrivalInfo.cityName = segmentDetailViewModel.arriveCityName;
        arrivalInfo.airportCode = segmentDetailViewModel.arrivalAirportCode;
        arrivalInfo.terminalID = segmentDetailViewModel
                .arrivalTerminalID;
        arrivalInfo.terminalName = segmentDetailViewModel
                .arrivalTerminal4Display;
        arrivalInfo.fDateTime = segmentDetailViewModel.arriveDateTime;

        carPriceDefaultSearchItem.flightInfoModel.flightBasicInfoList.add(departInfo);
        carPriceDefaultSearchItem.flightInfoModel.flightBasicInfoList.add(arrivalInfo);
        request.carPriceDefaultSearchInfoList.add(carPriceDefaultSearchItem);
        if (useCarViewModel.vehicleInfoModel != null) {
            request.vehicleType = useCarViewModel.vehicleInfoModel.vehicleType;
        }

        FlightUseCarAddressViewModel addressViewModel = useCarViewModel.useCarAddressInfoModel;
        request.carUserInputSearchInfoModel.address = addressViewModel.addressDetail;
        request.carUserInputSearchInfoModel.cityName = addressViewModel.cityName;
        request.carUserInputSearchInfoModel.latitude = addressViewModel.latitude;
        request.carUserInputSearchInfoModel.longitude = addressViewModel.longitude;
        request.carUserInputSearchInfoModel.addressTitle = addressViewModel.addressTitle;
        request.carUserInputSearchInfoModel.addressDetail = addressViewModel.addressDetail;
        request.carUserInputSearchInfoModel.encryptLocation = addressViewModel.encryptLocation;

        FlightUseCarPromotionInfoModel promotionInfoModel = useCarViewModel.promotionModel;
        // The promotion branch matches the international search: type 3, promotionType as
        // unitType, and only segmentNo and xproductItemType copied from each policy.
        if (promotionInfoModel != null && promotionInfoModel.promotionType > 0) {
            FlightInlandUseCarCouponInformationModel couponInformationModel = new
                    FlightInlandUseCarCouponInformationModel();
            couponInformationModel.couponcodeType = 3;
            couponInformationModel.couponcode = promotionInfoModel.couponCode;
            couponInformationModel.unitType = promotionInfoModel.promotionType;
            ArrayList<FlightXProductCouponPolicyInformationModel> policyInfoModel = new ArrayList<>();
            for (FlightXProductCouponPolicyInformationModel item : promotionInfoModel.policyInfo) {
                FlightXProductCouponPolicyInformationModel model1 = new FlightXProductCouponPolicyInformationModel();
                model1.segmentNo = item.segmentNo;
                model1.xproductItemType = item.xproductItemType;
                policyInfoModel.add(model1);
            }
            couponInformationModel.couponPolicyInfoList = policyInfoModel;
            request.couponInfoList.add(couponInformationModel);
        } else {
            FlightUseCarCouponInfoModel couponInfoModel = useCarViewModel.couponInfoModel;
            // Here both the top-level couponcode and the list entry pass through splitKeyPrefix,
            // so the two always carry the same stripped code.
            request.couponcode = FlightUseCarCouponUtil.splitKeyPrefix(couponInfoModel.couponCode);
            FlightInlandUseCarCouponInformationModel couponInformationModel = new
                    FlightInlandUseCarCouponInformationModel();
            couponInformationModel.couponcodeType = couponInfoModel.type;
            couponInformationModel.couponcode = FlightUseCarCouponUtil.splitKeyPrefix(couponInfoModel.couponCode);
            request.couponInfoList.add(couponInformationModel);
        }

        for (CtripPassengerModel item : cacheBean.passengerList) {
            FlightUseCarPassengerInformationModel model = new FlightUseCarPassengerInformationModel();
            // Inland passengers are sent by Chinese name; the type lookup uses flightTicketType
            // plus 1, as in the international search.
            model.passengerName = item.nameCN;
            model.passengerType = (BasicPassengerTypeEnum) EnumUtil.
                    getEnumByValue(item.passengerExtendModel.flightTicketType + 1, BasicPassengerTypeEnum.class);
            request.passengerInfoList.add(model);
        }
        // Extend info is only built for an air-bus vehicle; buildExtendInfoList reads
        // superBusInfoModel from the view model, so that must be set in this case.
        if (useCarViewModel.vehicleInfoModel != null && useCarViewModel.vehicleInfoModel.isAirBus()) {
            request.extendInfoList = buildExtendInfoList(useCarViewModel);
        }

        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        businessRequestEntity.setRequestBean(request);

        senderService(result, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                FlightUseCarPriceSearchResponse response = (FlightUseCarPriceSearchResponse) businessResponseEntity
                        .getResponseBean();
                // Success handling is the same as for the international search: priceMark is
                // copied and vehicleInfoList is rebuilt without null entries.
                useCarViewModel.priceMark = response.queryResultModel.priceMark;
                ArrayList<FlightVehicleInfoModel> useCarVehicleList = new ArrayList<>();
                for (VehicleInformationModel item : response.queryResultModel.vehicleInfoList) {
                    if (item != null) {
                        FlightVehicleInfoModel viewModel = new FlightVehicleInfoModel();
                        viewModel.setViewModelFromServiceModel(item);
                        useCarVehicleList.add(viewModel);
                    }
                }
                useCarViewModel.vehicleInfoList = useCarVehicleList;
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // Failure leaves the inland view model untouched.
                return false;
            }
        }, businessRequestEntity);

        return result;
    }

    /**
     * Reads every request field from a JSON object instead of a view model and answers through the
     * React Native Callback, either the whole response as JSON or a failure map.
     */
    public SenderResultModel searchUseCarPriceFromJs(final JSONObject param, final Callback callback) {
        SenderResultModel result = createSenderResult("sendFlightUseCarPriceSearch");

        FlightUseCarPriceSearchRequest request = new FlightUseCarPriceSearchRequest();
        // A missing required key or a failed lookup throws inside this block; the exception is
        // printed and filling stops there, and the request is still sent afterwards with only the
        // fields set before the failure.
        try {
            request.gUID = param.getString("GUID");
            // vehicleParamString is optional and read through FlightJsonParser, while
            // responseJsonString uses getString, which throws when the key is missing.
            String vehicleParamString = (String) FlightJsonParser.getFromJSON(param, "vehicleParamString",
                    String.class);
            String responseJsonString = param.getString("responseJsonString");
            if (!StringUtil.emptyOrNull(vehicleParamString)) {
                request.requestJsonString = vehicleParamString;
            } else {
                request.requestJsonString = responseJsonString;
            }

            JSONObject segmentInfo = param.getJSONObject("segmentInfo");
            // The city record for the airport code decides serviceType below; a null record would
            // throw when countryEnum is read.
            FlightCityModel regionCityModel = FlightDBUtils.getWorldFlightCityModelByStr(4, param.getString("airportCode"));
            CarPriceDefaultSearchItemInformationModel carPriceDefaultSearchItem = new
                    CarPriceDefaultSearchItemInformationModel();
            carPriceDefaultSearchItem.useCarDate = param.getString("useCarDateTime");
            carPriceDefaultSearchItem.tripType = param.getInt("tripType");
            carPriceDefaultSearchItem.extendType = param.getInt("useCarType");
            // serviceType is 1 when the airport's city is domestic and 2 for any other country
            // value.
            carPriceDefaultSearchItem.serviceType = regionCityModel.countryEnum == FlightCityModel.CountryEnum.Domestic ? 1 : 2;
            carPriceDefaultSearchItem.airportCode = param.getString("airportCode");
            carPriceDefaultSearchItem.bulidingID = param.getString("airportTerminal");
            carPriceDefaultSearchItem.flightInfoModel.filghtNo = segmentInfo.getString("flightNo");
            carPriceDefaultSearchItem.flightInfoModel.flightClass = segmentInfo.getString("flightClass");

            FlightCarBasicInformationModel departInfo = new FlightCarBasicInformationModel();
            // City ID and name for each end come from the local city database looked up by airport
            // code, not from the JSON segment.
            FlightCityModel departCityModel = FlightDBUtils.getWorldFlightCityModelByStr(4, segmentInfo.getString("departAirportCode"));
            departInfo.type = 1;
            departInfo.cityID = String.valueOf(departCityModel.cityID);
            departInfo.cityName = departCityModel.cityName;
            departInfo.airportCode = segmentInfo.getString("departAirportCode");
            String departTerminalID = (String) FlightJsonParser.getFromJSON(segmentInfo, "departTerminalID",
                    String.class);
            // A missing departure terminal ID is sent as an empty string instead of null.
            departInfo.terminalID = departTerminalID == null ? "" : departTerminalID;
            departInfo.terminalName = segmentInfo.getString("departTerminalName");
            departInfo.fDateTime = segmentInfo.getString("departDateTime");

            FlightCarBasicInformationModel arrivalInfo = new FlightCarBasicInformationModel();
            FlightCityModel arrivalCityModel = FlightDBUtils.getWorldFlightCityModelByStr(4, segmentInfo.getString("arriveAirportCode"));
            arrivalInfo.type = 2;
            arrivalInfo.cityID = String.valueOf(arrivalCityModel.cityID);
            arrivalInfo.cityName = arrivalCityModel.cityName;
            arrivalInfo.airportCode = segmentInfo.getString("arriveAirportCode");
            String arrivalTerminalID = (String) FlightJsonParser.getFromJSON(segmentInfo,
                    "arriveTerminalID", String.class);
            // Same empty-string default for a missing arrival terminal ID.
            arrivalInfo.terminalID = arrivalTerminalID == null ? "" : arrivalTerminalID;
            arrivalInfo.terminalName = segmentInfo.getString("arriveTerminalName");
            arrivalInfo.fDateTime = segmentInfo.getString("arriveDateTime");

            carPriceDefaultSearchItem.flightInfoModel.flightBasicInfoList.add(departInfo);
            carPriceDefaultSearchItem.flightInfoModel.flightBasicInfoList.add(arrivalInfo);
            request.carPriceDefaultSearchInfoList.add(carPriceDefaultSearchItem);
            // Negative vehicle types are clamped to 0, so -1 becomes 0 and 5 stays 5; a missing
            // key throws and ends filling here.
            request.vehicleType = param.getInt("vehicleType") >= 0 ? param.getInt("vehicleType") : 0;

            // Both address and addressDetail are filled from the addressDetail key, as in the
            // native searches.
            JSONObject useCarAddress = param.getJSONObject("useCarAddress");
            request.carUserInputSearchInfoModel.address = useCarAddress.getString("addressDetail");
            request.carUserInputSearchInfoModel.cityName = useCarAddress.getString("cityName");
            request.carUserInputSearchInfoModel.latitude = useCarAddress.getString("latitude");
            request.carUserInputSearchInfoModel.longitude = useCarAddress.getString("longitude");
            request.carUserInputSearchInfoModel.addressTitle = useCarAddress.getString("addressTitle");
            request.carUserInputSearchInfoModel.addressDetail = useCarAddress.getString("addressDetail");
            request.carUserInputSearchInfoModel.encryptLocation = useCarAddress.getString("encryptLocation");

            // Coupon data is taken from the first source that applies: a promotion with unitType
            // above 0, else a couponInfoList array, else single couponType and couponCode keys on
            // the parameter object.
            JSONObject promotionInfo = (JSONObject) FlightJsonParser.getFromJSON(param, "promotionInfo",
                    JSONObject.class);
            Integer unitType = (Integer) FlightJsonParser.getFromJSON(promotionInfo, "unitType",
                    Integer.class);
            // A promotion is sent as coupon code type 3 with its unitType; its couponCode is sent
            // unchanged.
            if (unitType != null && unitType > 0) {
                String couponCode = (String) FlightJsonParser.getFromJSON(promotionInfo, "couponCode",
                        String.class);
                FlightInlandUseCarCouponInformationModel couponInformationModel = new
                        FlightInlandUseCarCouponInformationModel();
                couponInformationModel.couponcodeType = 3;
                couponInformationModel.couponcode = couponCode;
                couponInformationModel.unitType = unitType;
                JSONArray promotionArray = (JSONArray) FlightJsonParser.getFromJSON(promotionInfo,
                        "policyList", JSONArray.class);
                // policyList is optional; without it couponPolicyInfoList is left as the coupon
                // model created it.
                if (promotionArray != null) {
                    int policyLength = FlightJsonParser.getJArrayLength(promotionArray);
                    ArrayList<FlightXProductCouponPolicyInformationModel> policyInfoModel = new ArrayList<>();
                    for (int i = 0; i < policyLength; i++) {
                        FlightXProductCouponPolicyInformationModel model1 = new FlightXProductCouponPolicyInformationModel();
                        JSONObject policyInfo = (JSONObject) promotionArray.get(i);
                        model1.segmentNo = (Integer) FlightJsonParser.getFromJSON(policyInfo, "segmentNo",
                                Integer.class);
                        model1.xproductItemType = (Integer) FlightJsonParser.getFromJSON(policyInfo,
                                "xproductItemType", Integer.class);
                        policyInfoModel.add(model1);
                    }
                    couponInformationModel.couponPolicyInfoList = policyInfoModel;
                }
                request.couponInfoList.add(couponInformationModel);
            } else if (param.has("couponInfoList")) { //多张优惠券
                JSONArray couponInfoList = (JSONArray) FlightJsonParser.getFromJSON(param,
                        "couponInfoList", JSONArray.class);
                ArrayList<FlightInlandUseCarCouponInformationModel> couponInfoModels = new ArrayList<>();
                for (int i = 0; i < FlightJsonParser.getJArrayLength(couponInfoList); i++) {
                    JSONObject coupon = FlightJsonParser.getFromJArray(couponInfoList, i);
                    if (coupon != null) {
                        FlightInlandUseCarCouponInformationModel couponInformationModel = new
                                FlightInlandUseCarCouponInformationModel();
                        Integer couponType = (Integer) FlightJsonParser.getFromJSON(coupon,
                                "couponType", Integer.class);
                        // A missing couponType is sent as 0, and because the strip check below
                        // also needs a non-null type, the code is then sent unchanged.
                        couponInformationModel.couponcodeType = couponType == null ? 0 : couponType;
                        String couponCode = (String) FlightJsonParser.getFromJSON(coupon, "couponCode",
                                String.class);
                        if (couponType != null && 4 != couponType) {   //类型4的券码不做处理
                            couponCode = FlightUseCarCouponUtil.splitKeyPrefix(couponCode);
                        }
                        couponInformationModel.couponcode = couponCode;
                        couponInfoModels.add(couponInformationModel);
                    }
                }
                request.couponInfoList.addAll(couponInfoModels);
            } else {
                // Fallback for a single coupon described by couponType and couponCode directly on
                // the parameter object, with the same type defaulting and stripping rules as the
                // array case.
                FlightInlandUseCarCouponInformationModel couponInformationModel = new
                        FlightInlandUseCarCouponInformationModel();
                Integer couponType = (Integer) FlightJsonParser.getFromJSON(param, "couponType",
                        Integer.class);
                couponInformationModel.couponcodeType = couponType == null ? 0 : couponType;
                String couponCode = (String) FlightJsonParser.getFromJSON(param, "couponCode",
                        String.class);
                if (couponType != null && 4 != couponType) {   //类型4的券码不做处理
                    couponCode = FlightUseCarCouponUtil.splitKeyPrefix(couponCode);
                }
                couponInformationModel.couponcode = couponCode;
                request.couponInfoList.add(couponInformationModel);
            }

            // Extend info is built for vehicle type 8 and for type 0, which also covers a negative
            // vehicle type clamped above.
            if (request.vehicleType == 8 || request.vehicleType == 0) {
                request.extendInfoList = buildExtendInfoFromJson(param);
            }

            if (request.vehicleType == 8) {  //车型8不带券
                // This runs after every coupon branch, so for type 8 it discards whichever coupons
                // were collected and blanks the top-level code.
                request.couponInfoList.clear();
                request.couponcode = "";
            }

            // Every passenger in the array is sent as an adult and only the name key is read;
            // passengerList is required.
            JSONArray passengerArray = param.getJSONArray("passengerList");
            for (int i = 0; i < passengerArray.length(); i++) {
                JSONObject passengerInfoObj = passengerArray.getJSONObject(i);
                FlightUseCarPassengerInformationModel model = new FlightUseCarPassengerInformationModel();
                model.passengerName = passengerInfoObj.getString("name");
                model.passengerType = BasicPassengerTypeEnum.Adult;
                request.passengerInfoList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        businessRequestEntity.setRequestBean(request);

        senderService(result, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                FlightUseCarPriceSearchResponse response = (FlightUseCarPriceSearchResponse) businessResponseEntity
                        .getResponseBean();
                // The whole response bean is serialised with fastjson and passed as the second
                // Callback argument next to a success map.
                callback.invoke(CRNPluginManager.buildSuccessMap(""), JSON.toJSONString(response));
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                // On failure the error info of the response entity goes into the failure map and
                // the second argument is an empty string.
                callback.invoke(CRNPluginManager.buildFailedMap("", businessResponseEntity.getErrorInfo()), "");
                return false;
            }
        }, businessRequestEntity);

        return result;

    }

    /**
     * Searches for addresses matching a keyword near an airport and city, answering the React
     * Native Callback with the address list or an error.
     */
    public SenderResultModel searchUseCarAddressFromJs(final JSONObject param, final Callback callback) {
        SenderResultModel result = createSenderResult("sendFlightUseCarAddressSearch");

        FlightUseCarAddressSearchRequest request = new FlightUseCarAddressSearchRequest();
        try {
            // serviceType depends on the city record for airportCode. A missing airportCode,
            // cityCode or keyWord key is caught here and reported to the callback, and no request
            // is sent.
            FlightCityModel regionCityModel = FlightDBUtils.getWorldFlightCityModelByStr(4, param.getString("airportCode"));
            // serviceType follows the same rule as the price search: 1 for a domestic city and 2
            // otherwise.
            request.serviceType = regionCityModel.countryEnum == FlightCityModel.CountryEnum.Domestic ? 1 : 2;
            request.airportCode = param.getString("airportCode");
            request.cityCode = param.getString("cityCode");
            request.keyWord = param.getString("keyWord");
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message is reported and the method returns before senderService, so
            // the Callback is invoked exactly once on this path.
            callback.invoke(CRNPluginManager.buildFailedMap("", e.getMessage()), "");
            return result;
        }

        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        businessRequestEntity.setRequestBean(request);

        senderService(result, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                FlightUseCarAddressSearchResponse response = (FlightUseCarAddressSearchResponse) businessResponseEntity
                        .getResponseBean();
                // Only the address list of the response is serialised back to the caller, not the
                // whole response bean.
                callback.invoke(CRNPluginManager.buildSuccessMap(""),
                        JSON.toJSONString(response.addressList));
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                // Failure reports the response entity's error info with an empty string result.
                callback.invoke(CRNPluginManager.buildFailedMap("", businessResponseEntity.getErrorInfo()), "");
                return false;
            }
        }, businessRequestEntity);

        return result;

    }

    /**
     * Builds the shuttle extend info from a native view model; entries always appear in the order
     * type 3 (line code), type 1 (begin time), type 2 (seat count).
     */
    ArrayList<FlightVehicleExtendInformationModel> buildExtendInfoList(FlightInlandUseCarItemViewModel viewModel) {
        ArrayList<FlightVehicleExtendInformationModel> result = new ArrayList<>();
        // The user's selected line code decides which of the two branches below is taken.
        String selecedLineSkuCode = viewModel.superBusInfoModel.selectBusLineSkuCode;
        FlightSuperBusInformationModel selectedSuperBusLine = null;
        // With a selected line, the line code entry is added straight away, even if no matching
        // line exists in the vehicle's list.
        if (!StringUtil.emptyOrNull(selecedLineSkuCode)) {
            FlightVehicleExtendInformationModel model1 = new FlightVehicleExtendInformationModel();
            model1.extendType = 3;
            model1.extendContent = selecedLineSkuCode;
            result.add(model1);

            FlightVehicleExtendInformationModel model2 = new FlightVehicleExtendInformationModel();
            model2.extendType = 1;
            // The begin time is taken from the first line whose code equals the selection; when
            // none matches, no type 1 entry is added.
            for (FlightSuperBusInformationModel li : viewModel.vehicleInfoModel.superBusInfoList) {
                if (li.lineSkuCode != null && li.lineSkuCode.equals(selecedLineSkuCode)) {
                    selectedSuperBusLine = li;
                    model2.extendContent = selectedSuperBusLine.beginTime;
                    result.add(model2);
                    break;
                }
            }
        } else if (viewModel.vehicleInfoModel.superBusInfoList != null && viewModel.vehicleInfoModel.superBusInfoList.size() > 0) {
            // Without a selection the default line from the vehicle's list is used, but only when
            // that list is non-empty.
            FlightSuperBusInformationModel temp = new FlightSuperBusInformationModel();
            // The first line marked isDefault is taken; for lines [A not default, B default], the
            // pass over A sets a blank placeholder and the pass over B selects B and stops.
            for (FlightSuperBusInformationModel li : viewModel.vehicleInfoModel.superBusInfoList) {
                if (li.isDefault) {
                    selectedSuperBusLine = li;
                    temp = li;
                    break;
                }
                // When no line is marked default the selection ends as this blank placeholder, so
                // the code and begin time sent are those of a freshly created model.
                selectedSuperBusLine = temp;
            }

            FlightVehicleExtendInformationModel model1 = new FlightVehicleExtendInformationModel();
            model1.extendType = 3;
            model1.extendContent = selectedSuperBusLine.lineSkuCode;
            result.add(model1);

            FlightVehicleExtendInformationModel model2 = new FlightVehicleExtendInformationModel();
            model2.extendType = 1;
            model2.extendContent = selectedSuperBusLine.beginTime;
            result.add(model2);
        }

        // The seat count entry is always added; when no line was selected and the list was empty,
        // it is the only entry returned.
        FlightVehicleExtendInformationModel model3 = new FlightVehicleExtendInformationModel();
        model3.extendType = 2;
        model3.extendContent = String.valueOf(viewModel.superBusInfoModel.airBusCount);
        result.add(model3);

        return result;
    }

    /**
     * Builds the same three extend entries from JSON, always returning all three in the order type
     * 3, type 1, type 2.
     */
    private ArrayList<FlightVehicleExtendInformationModel> buildExtendInfoFromJson(final JSONObject param) {
        ArrayList<FlightVehicleExtendInformationModel> result = new ArrayList<>();
        JSONObject superBusInfo = (JSONObject) FlightJsonParser.getFromJSON(param, "superBusInfo",
                JSONObject.class);
        JSONObject defaultSuperBusInfo = (JSONObject) FlightJsonParser.getFromJSON(param,
                "defaultSuperBusLineInfo", JSONObject.class);
        String skuCode = (String) FlightJsonParser.getFromJSON(superBusInfo, "lineSkuCode",
                String.class);
        String beginTime = (String) FlightJsonParser.getFromJSON(superBusInfo, "beginTime", String.class);
        // When superBusInfo has no line code, both the code and the begin time come from
        // defaultSuperBusLineInfo, so any begin time found in superBusInfo is discarded.
        if (StringUtil.emptyOrNull(skuCode)) {
            skuCode = (String) FlightJsonParser.getFromJSON(defaultSuperBusInfo, "lineSkuCode",
                    String.class);
            beginTime = (String) FlightJsonParser.getFromJSON(defaultSuperBusInfo, "beginTime",
                    String.class);
        }

        FlightVehicleExtendInformationModel model1 = new FlightVehicleExtendInformationModel();
        model1.extendType = 3;
        model1.extendContent = skuCode;
        result.add(model1);

        FlightVehicleExtendInformationModel model2 = new FlightVehicleExtendInformationModel();
        model2.extendType = 1;
        model2.extendContent = beginTime;
        result.add(model2);

        // The seat count is read only from superBusInfo and never from the default line
        // information.
        Integer selectedCount = (Integer) FlightJsonParser.getFromJSON(superBusInfo, "seatCount",
                Integer.class);
        FlightVehicleExtendInformationModel model3 = new FlightVehicleExtendInformationModel();
        model3.extendType = 2;
        // A missing seat count is sent as null content rather than as a number.
        model3.extendContent = selectedCount == null ? null : String.valueOf(selectedCount);
        result.add(model3);

        return result;
    }
}
