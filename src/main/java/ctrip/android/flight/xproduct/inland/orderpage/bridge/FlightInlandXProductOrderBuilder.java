/*
 * Turns the add-on packages chosen for an inland flight booking into request fields for order
 * creation, the confirm page request and the coupon list search. Selections come from two places:
 * binding and free-activity packages on the selected go and return policy view models, and a JSON
 * product list inside the order view model's H5 product model, which is read only when
 * FlightInlandXLoadUtil.useHybridXProduct() is true. Each parse method fills the request it is
 * given by assigning or appending lists, and the helpers re-read the current selection on every
 * call because the class keeps no state beyond its two fields. Both fields are set only by the
 * constructor, so the cache bean must be supplied before any parse call.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import ctrip.android.flight.business.common.FlightValidCouponListSearchRequest;
import ctrip.android.flight.business.common.FlightXProductSetingV2Request;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageExtendInformationModel;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.model.FlightInlandCreatOrderExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNewPackageDetailInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageDetailSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageUnselectInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXCreateOrderInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXCreateOrderInfoUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.component.connector.FlightInlandMemberRightsDetailSerivceDataConnector;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.flight.order.inland.model.FlightTransitionNewBookingModeE;
import ctrip.android.flight.order.inland.util.FlightMbrRegV2Util;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.util.EnumUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlightInlandXProductOrderBuilder implements FlightInlandXCreateOrderInterface {
    /**
     * Booking state that every builder reads (trip type, selected policies, middle-page models,
     * GUID); this class only reads it and never writes to it.
     */
    FlightDetailBaseCacheBean cacheBean;
    /**
     * Reference taken from cacheBean.flightOrderViewModel once, at construction; if the bean later
     * gets a different order view model, this field still points to the old one. Stays null when
     * the bean is null.
     */
    FlightOrderViewModel orderViewModel;

    /**
     * A null bean leaves both fields null; the helpers that check them then return empty lists,
     * but parseXProductSettingInfo and parseXCouponInfo read the fields directly and so need a
     * non-null bean with an order view model.
     */
    public FlightInlandXProductOrderBuilder(FlightDetailBaseCacheBean bean) {
        cacheBean = bean;
        if (bean != null) {
            orderViewModel = cacheBean.flightOrderViewModel;
        }
    }

    /**
     * 传入下单的订单实体类
     */
    @Override
    public void parseXCreateOrderInfo(FlightOrderCreateV2Request request) {
        // H5 entries come first and binding-package entries after them; the combined list replaces
        // whatever request.packageList held before.
        ArrayList<FlightInlandPackageSettingModel> packageList = new ArrayList<>();
        packageList.addAll(getHybridPackageList());
        packageList.addAll(getBindingPackageList());
        request.packageList = packageList;

        // The settings list and the unselect list are assigned, not merged, so earlier values on
        // the request are replaced.
        request.packageSettingList = getPackageSettingInfoList();
        // 取消勾选的产品
        request.packageUnselectList = getUnselectPackageList();
        // 透传字段
        ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoModels = getExtendInfoList();
        // Appended rather than assigned, so entries the caller already put in extendInfoList stay
        // ahead of these; calling this method twice on one request adds the type 12 entries twice.
        request.extendInfoList.addAll(extendInfoModels);
    }

    /**
     * 订单产品提价确认页请求
     */
    @Override
    public void parseXProductSettingInfo(CtripBusinessBean flightBridgeXProductSetingV2Request) {
        // Requests of any other type are ignored without error. Entries are appended in a fixed
        // order: type 1 package strings, then the type 4 flag, the type 2 amount and finally the
        // type 5 GUID.
        if (flightBridgeXProductSetingV2Request instanceof FlightXProductSetingV2Request) {
            // 透传字段
            ArrayList<FlightXProductConfirmPageExtendInformationModel> extendInfoModels = getConfirmExtendInfoList();
            ((FlightXProductSetingV2Request)flightBridgeXProductSetingV2Request).extendInfoList.addAll(extendInfoModels);

            //是否专属套餐模式
            FlightXProductConfirmPageExtendInformationModel specialExtendInfoModel = new FlightXProductConfirmPageExtendInformationModel();
            // The value is "1" only when hasSpecialPackageSelected finds a selected H5 product
            // with packageSubType 999; with the hybrid path off, that method returns false, so "0"
            // is sent.
            specialExtendInfoModel.extendType = 4;
            if (hasSpecialPackageSelected()) {
                specialExtendInfoModel.extendParams = "1";
            } else {
                specialExtendInfoModel.extendParams = "0";
            }
            ((FlightXProductSetingV2Request)flightBridgeXProductSetingV2Request).extendInfoList.add(specialExtendInfoModel);
            //用车优惠券金额
            FlightXProductConfirmPageExtendInformationModel useCarAmountInfoModel = new FlightXProductConfirmPageExtendInformationModel();
            useCarAmountInfoModel.extendType = 2;
            // String concatenation turns whatever getUseCarCouponAmount returns into its text
            // form, which is how every extendParams value is carried.
            useCarAmountInfoModel.extendParams = FlightInlandXCreateOrderInfoUtil.getInstance().getUseCarCouponAmount() + "";
            ((FlightXProductSetingV2Request)flightBridgeXProductSetingV2Request).extendInfoList.add(useCarAmountInfoModel);
            //GUID
            FlightXProductConfirmPageExtendInformationModel couponReferralsInfoModel = new FlightXProductConfirmPageExtendInformationModel();
            couponReferralsInfoModel.extendType = 5;
            // Copied from the cache bean with no null check, so a missing GUID travels as a null
            // extendParams.
            couponReferralsInfoModel.extendParams = cacheBean.gUID;
            ((FlightXProductSetingV2Request)flightBridgeXProductSetingV2Request).extendInfoList.add(couponReferralsInfoModel);
        }
    }


    /**
     * 优惠券请求信息扩展字段
     */
    @Override
    public void parseXCouponInfo(CtripBusinessBean couponListSearchRequet) {
        // Other request types are skipped. Entries are appended in this order: type 7 policy
        // strings plus a type 8 passenger count, type 7 strings from the shared create-order
        // utility, the type 9 flag and the type 10 request string.
        if (couponListSearchRequet instanceof FlightValidCouponListSearchRequest) {
            FlightValidCouponListSearchRequest request = (FlightValidCouponListSearchRequest)couponListSearchRequet;
            // 产品组件替换的ExtendInfo
            ArrayList<FlightInlandExtendInformationModel> models = buildExtendInfoForBean(cacheBean, orderViewModel.passengerListV2);
            request.extendInfoList.addAll(models);
            //透传字段
            ArrayList<FlightInlandExtendInformationModel> extendInfoModels = getPackageStringExtendList();
            request.extendInfoList.addAll(extendInfoModels);
            //是否专属套餐模式
            FlightInlandExtendInformationModel specialExtendInfoModel = new FlightInlandExtendInformationModel();
            // Same flag as extendType 4 on the confirm page request, computed the same way, but
            // sent under type 9 for the coupon service.
            specialExtendInfoModel.extendType = 9;
            if (hasSpecialPackageSelected()) {
                specialExtendInfoModel.extendParams = "1";
            } else {
                specialExtendInfoModel.extendParams = "0";
            }
            request.extendInfoList.add(specialExtendInfoModel);
            //X产品请求字符串
            FlightInlandExtendInformationModel couponReferralsInfoModel = new FlightInlandExtendInformationModel();
            couponReferralsInfoModel.extendType = 10;
            // Passed through unchanged; a null XProductRequestString is sent as null.
            couponReferralsInfoModel.extendParams = orderViewModel.XProductRequestString;
            request.extendInfoList.add(couponReferralsInfoModel);
        }
    }

    /**
     * 改签时请求信息扩展字段
     */
    @Override
    public void parseXModifyOrderInfo(FlightOrderCreateV2Request flightBridgeCreateOrderRequest) {


    }

    /**
     * H5产品组件的套餐列表
     */
    public ArrayList<FlightInlandPackageSettingModel> getHybridPackageList() {
        // Starts empty so that callers get a non-null list when the hybrid path is disabled.
        ArrayList<FlightInlandPackageSettingModel> packageList = new ArrayList<FlightInlandPackageSettingModel>();
        //获取H5的静态套餐信息列表
        if (FlightInlandXLoadUtil.useHybridXProduct()) {
            // The freshly built H5 list replaces the empty one rather than being added to it.
            packageList = getH5PackageList();
        }
        return packageList;
    }


    /**
     * 去程、回程政策中勾选购买的捆绑套餐
     */
    public ArrayList<FlightInlandPackageSettingModel> getBindingPackageList() {
        // Returns one FlightInlandPackageSettingModel per passenger price (adult, child, baby) of
        // each bought binding package on the go and return policies. Empty when cacheBean is null,
        // when the trip type is neither OW nor RT, or when no policy qualifies.
        ArrayList<FlightInlandPackageSettingModel> packageList = new ArrayList<FlightInlandPackageSettingModel>();
        if (cacheBean != null)
        {
            boolean isMutiply = cacheBean.isItineraryMode;
            FlightPolicyInfoViewModel goViewModel = null;
            FlightPolicyInfoViewModel returnViewModel = null;
            // OW reads only the go policy; RT reads both; any other trip type leaves both null, so
            // nothing is added.
            if (cacheBean.tripType == TripTypeEnum.OW) {
                goViewModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            } else if (cacheBean.tripType == TripTypeEnum.RT) {
                goViewModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
                returnViewModel = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
            }

            // The list must be present and non-empty before tagInfoModel is read; tagInfoModel
            // itself is assumed non-null here.
            if (goViewModel != null && goViewModel.bindingPackageModelList != null && goViewModel.bindingPackageModelList.size() > 0) {
                //可捆绑买卖组合
                if (goViewModel.tagInfoModel.isSelectPackage() || goViewModel.tagInfoModel.isGoldMedalServices) {

                    for (FlightPackageViewModel model : goViewModel.bindingPackageModelList) {
                        if (model.isSelectBuy) {
                            // Segment number: outside itinerary mode the go leg is 1 and the
                            // return leg is 2; in itinerary mode both use the policy's own
                            // mutiplePackageSegmentNo, for example 3 if that field holds 3.
                            addPackagePrices(orderViewModel, packageList, model, isMutiply ? goViewModel.mutiplePackageSegmentNo : 1);
                        }
                    }
                }
            }

            if (returnViewModel != null && returnViewModel.bindingPackageModelList != null && returnViewModel.bindingPackageModelList.size() > 0) {
                if (returnViewModel.tagInfoModel.isSelectPackage() || returnViewModel.tagInfoModel.isGoldMedalServices) {


                    for (FlightPackageViewModel model : returnViewModel.bindingPackageModelList) {
                        if (model.isSelectBuy) {
                            // Same rules as the go loop, with 2 as the default segment number for
                            // the return leg.
                            addPackagePrices(orderViewModel,packageList, model, isMutiply ? returnViewModel.mutiplePackageSegmentNo : 2);
                        }
                    }
                }
            }
        }
        return packageList;
    }

    /**
     * 套餐补充信息类
     */
    public ArrayList<FlightInlandPackageSettingInformationModel> getPackageSettingInfoList() {
        // Built in three stages: H5 member package settings, then member-price settings for
        // logged-in members, then airline member-registration settings. The last stage runs even
        // when the hybrid path is off, but only if both fields are non-null.
        ArrayList<FlightInlandPackageSettingInformationModel> resultList = new ArrayList<FlightInlandPackageSettingInformationModel>();
        if (cacheBean != null && orderViewModel != null) {
            if (FlightInlandXLoadUtil.useHybridXProduct()) {
                //获取H5的静态套餐信息列表
                resultList = getMemberPackageSettingList();
                // Member-price settings are added only when member rights data exists and reports
                // a member; otherwise only the JSON-derived settings from the line above remain.
                if (orderViewModel.flightMemberRightsModel != null
                        && orderViewModel.flightMemberRightsModel.isMember()){
                    FlightPolicyInfoViewModel goViewModel = null;
                    FlightPolicyInfoViewModel returnViewModel = null;
                    if (cacheBean.tripType == TripTypeEnum.OW) {
                        goViewModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
                    } else if (cacheBean.tripType == TripTypeEnum.RT) {
                        goViewModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
                        returnViewModel = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
                    }

                     /*会员专享价*/
                    SparseArray<FlightPackageViewModel> memberPriceArr = new SparseArray<>();
                    // Keyed by packageType so that each type is sent once: go entries are put
                    // first and a return entry with the same packageType is skipped. Unlike
                    // getBindingPackageList, isGoldMedalServices alone does not qualify a policy
                    // here.
                    if (goViewModel != null && goViewModel.bindingPackageModelList != null && goViewModel.bindingPackageModelList.size() > 0
                            && goViewModel.tagInfoModel.isSelectPackage()) {
                        for (FlightPackageViewModel model : goViewModel.bindingPackageModelList) {
                            if (model.isSelectBuy) {
                                if (memberPriceArr.get(model.packageType) == null) {
                                    memberPriceArr.put(model.packageType, model);
                                }
                            }
                        }
                    }

                    // With go and return both buying packageType 5, memberPriceArr keeps only the
                    // go model, so one member-price setting is produced for that type.
                    if (returnViewModel != null && returnViewModel.bindingPackageModelList != null && returnViewModel.bindingPackageModelList.size() > 0
                            && returnViewModel.tagInfoModel.isSelectPackage()) {
                        for (FlightPackageViewModel model : returnViewModel.bindingPackageModelList) {
                            if (model.isSelectBuy) {
                                if (memberPriceArr.get(model.packageType) == null) {
                                    memberPriceArr.put(model.packageType, model);
                                }
                            }
                        }
                    }

                    // SparseArray keeps its keys sorted, so member-price settings come out in
                    // ascending packageType order, not in policy order.
                    for (int i = 0, size = memberPriceArr.size(); i < size; i++) {
                        FlightPackageViewModel model = memberPriceArr.valueAt(i);
                        addMemberPriceSettings(resultList, model, orderViewModel.passengerListV2);
                    }
                }
            }
            // Appended after the member-price settings, so registration settings always sit at the
            // end of the list.
            addMemberRegisterSettings(resultList);
        }
        return resultList;
    }

    /**
     * Collects airline member-registration package details from the go and return policies and
     * adds one setting per distinct packageSubType. Each setting lists the passengers flagged
     * isMemberRegister. The guard reads orderViewModel without checking it; its only caller has
     * already checked it.
     */
    private void addMemberRegisterSettings(ArrayList<FlightInlandPackageSettingInformationModel> packageSettingList) {
        if (cacheBean != null && FlightMbrRegV2Util.isAirlineMbrRegPolicy4View(cacheBean) && orderViewModel.passengerListV2 != null && !orderViewModel.passengerListV2.isEmpty()) {
            FlightPolicyInfoViewModel goViewModel = null;
            FlightPolicyInfoViewModel returnViewModel = null;
            // Same trip-type selection as the other builders: only OW and RT give policies.
            if (cacheBean.tripType == TripTypeEnum.OW) {
                goViewModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            } else if (cacheBean.tripType == TripTypeEnum.RT) {
                goViewModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
                returnViewModel = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
            }

            // Deduplicates by packageSubType, with go details taking priority over return details
            // of the same subtype.
            SparseArray<FlightInlandNewPackageDetailInformationModel> infoModelArray = new SparseArray<>();

            if (goViewModel != null && goViewModel.airlineMbrRegViewModelV2 != null && goViewModel.airlineMbrRegViewModelV2.getPackageList() != null && !goViewModel.airlineMbrRegViewModelV2.getPackageList().isEmpty()) {
                for (FlightInlandPackageNewInformationModel packageInfo : goViewModel.airlineMbrRegViewModelV2.getPackageList()) {
                    // Only packages with packageCategory 4 are used; details in other categories
                    // are ignored.
                    if (packageInfo.packageCategory == 4) {
                        if (packageInfo.packageDetailInfoList != null && !packageInfo.packageDetailInfoList.isEmpty()) {
                            for (FlightInlandNewPackageDetailInformationModel detailModel : packageInfo.packageDetailInfoList) {
                                int subType = detailModel.packageSubType;
                                if (infoModelArray.get(subType) == null) {
                                    infoModelArray.put(subType, detailModel);
                                }
                            }
                        }
                    }
                }
            }

            // The return leg is merged into the same array, so a subtype already found on the go
            // leg keeps the go detail and its packageString.
            if (returnViewModel != null && returnViewModel.airlineMbrRegViewModelV2 != null && returnViewModel.airlineMbrRegViewModelV2.getPackageList() != null && !returnViewModel.airlineMbrRegViewModelV2.getPackageList().isEmpty()) {
                for (FlightInlandPackageNewInformationModel packageInfo : returnViewModel.airlineMbrRegViewModelV2.getPackageList()) {
                    if (packageInfo.packageCategory == 4) {
                        if (packageInfo.packageDetailInfoList != null && !packageInfo.packageDetailInfoList.isEmpty()) {
                            for (FlightInlandNewPackageDetailInformationModel detailModel : packageInfo.packageDetailInfoList) {
                                int subType = detailModel.packageSubType;
                                if (infoModelArray.get(subType) == null) {
                                    infoModelArray.put(subType, detailModel);
                                }
                            }
                        }
                    }
                }
            }

            ArrayList<CtripPassengerModel> passengers = orderViewModel.passengerListV2;
            // Runs in ascending subType order because SparseArray keeps its keys sorted.
            for (int i = 0; i < infoModelArray.size(); ++i) {
                FlightInlandNewPackageDetailInformationModel detailInfo = infoModelArray.valueAt(i);
                FlightInlandPackageSettingInformationModel packageSetting = new FlightInlandPackageSettingInformationModel();
                packageSetting.packageTypeId = detailInfo.packageSubType;
                for (CtripPassengerModel passenger : passengers) {
                    // passengerExtendModel is read without a null check, so every passenger in the
                    // list needs one.
                    if (passenger.passengerExtendModel.isMemberRegister) {
                        FlightInlandPackageDetailSettingInformationModel detailSetting = new FlightInlandPackageDetailSettingInformationModel();
                        // The identifier is the passenger's inforID when a member is logged in,
                        // otherwise the list position returned by indexOf; for example, the third
                        // passenger of a guest booking is sent as "2".
                        detailSetting.detailinfo = (CtripLoginManager.isMemberLogin()? passenger.inforID : passengers.indexOf(passenger)) + "";
                        detailSetting.extendString = detailInfo.packageString;
                        packageSetting.settingDetailList.add(detailSetting);
                    }
                }
                // Added even when no passenger is registering, in which case settingDetailList
                // stays empty.
                packageSettingList.add(packageSetting);
            }
        }
    }

    /**
     * 选择的Package透传字段，上送创单服务
     */
    public ArrayList<FlightInlandCreatOrderExtendInformationModel> getExtendInfoList() {
        // The H5 part is read from the JSON product list (collectPackageStrings(false)), and each
        // string becomes a type 12 entry for order creation.
        ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoList = new ArrayList<>();
        ArrayList<String> strings = collectPackageStrings(false);
        for (String str : strings) {
            FlightInlandCreatOrderExtendInformationModel model = new FlightInlandCreatOrderExtendInformationModel();
            model.extendType = 12;
            model.extendParams = str;
            extendInfoList.add(model);
        }
        return extendInfoList;
    }

    /**
     * 选择的Package透传字段，上送订单提价确认页服务
     */
    private ArrayList<FlightXProductConfirmPageExtendInformationModel> getConfirmExtendInfoList() {
        // Passing true makes the H5 part come from the shared utility's list instead of the JSON;
        // each string becomes a type 1 entry.
        ArrayList<FlightXProductConfirmPageExtendInformationModel> extendInfoList = new ArrayList<>();
        ArrayList<String> strings = collectPackageStrings(true);
        for (String str : strings) {
            FlightXProductConfirmPageExtendInformationModel model = new FlightXProductConfirmPageExtendInformationModel();
            model.extendType = 1;
            model.extendParams = str;
            extendInfoList.add(model);
        }
        return extendInfoList;
    }

    /**
     * Builds strings in this order: go bought binding packages, go free-activity packages, the
     * same pair for the return leg, then H5 strings when the hybrid path is on. Duplicates are
     * kept. Both package lists must be non-null when the policy is, and, unlike
     * getBindingPackageList, no tagInfoModel gate applies.
     */
    private ArrayList<String> collectPackageStrings(boolean usedFromConfirm) {
        ArrayList<String> strings = new ArrayList<>();

        if (cacheBean != null) {
            FlightPolicyInfoViewModel goViewModel = null;
            FlightPolicyInfoViewModel returnViewModel = null;
            if (cacheBean.tripType == TripTypeEnum.OW) {
                goViewModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            } else if (cacheBean.tripType == TripTypeEnum.RT) {
                goViewModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
                returnViewModel = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
            }

            if (goViewModel != null) {
                for (FlightPackageViewModel model : goViewModel.bindingPackageModelList) {
                    if (model.isSelectBuy) {
                        strings.add(model.packageString);
                    }
                }
                // Free-activity packages contribute their strings unconditionally; they carry no
                // isSelectBuy check.
                for (FlightPackageViewModel freeModel : goViewModel.freeActivityPackageList) {
                    strings.add(freeModel.packageString);
                }
            }
            if (returnViewModel != null) {
                for (FlightPackageViewModel model : returnViewModel.bindingPackageModelList) {
                    if (model.isSelectBuy) {
                        strings.add(model.packageString);
                    }
                }
                for (FlightPackageViewModel freeModel : returnViewModel.freeActivityPackageList) {
                    strings.add(freeModel.packageString);
                }
            }
            if (FlightInlandXLoadUtil.useHybridXProduct())
            {
                // The flag decides the H5 source: true reads the utility's stored list, false
                // reads selected items from the JSON.
                strings.addAll(getPackageStrings(usedFromConfirm));
            }
        }
        return strings;
    }


    /**
     * 是否有选中产品类型为999，专属套餐选中状态
     */
    private boolean hasSpecialPackageSelected() {
        // Returns true at the first product whose packageSubType is 999 and whose isSelected is
        // true. Returns false when the hybrid path is off, when there is no H5 product model, or
        // when the array is null. mProductList must be non-null.
        boolean specialSelected = false;

        if (FlightInlandXLoadUtil.useHybridXProduct()) {
            if (orderViewModel != null && orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel) {
                FlightInlandH5XProductModel model = (FlightInlandH5XProductModel)orderViewModel.flightH5XProductModel;
                JSONArray packageInfos = model.mProductList.getJSONArray();
                if (packageInfos != null) {
                    for (int i = 0; i < packageInfos.length(); i++) {
                        JSONObject obj = (JSONObject)FlightJsonParser.getFromJArray(packageInfos, i);
                        // A product without an integer packageSubType is skipped, and a missing
                        // isSelected counts as not selected.
                        Integer subType = (Integer)FlightJsonParser.getFromJSON(obj, "packageSubType", Integer.class);
                        if (subType != null && subType.intValue() == 999) {
                            Boolean isSelected = (Boolean)FlightJsonParser.getFromJSON(obj, "isSelected", Boolean.class);
                            if (isSelected != null && isSelected.booleanValue()) {
                                specialSelected = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return specialSelected;
    }

    /***
     * 获得类型为23的勾选产品的数量
     */
    public int getSelectedPackageCount() {
        // Rebuilds the whole H5 package list on each call and returns the count of the first entry
        // whose packageNewType is 23. Since one product can yield several entries (one per
        // sale-info detail), later entries of that type are not summed. Returns 0 when none is
        // found or the hybrid path is off.
        ArrayList<FlightInlandPackageSettingModel> packages = getHybridPackageList();
        for (FlightInlandPackageSettingModel model : packages) {
            if (model.packageNewType == 23) {
                // The count is only what fillPackageSetting stored, which stays at the model's
                // default when the sale-info entry has no minCount.
                return model.count;
            }
        }
        return 0;
    }


    /**
     * 取消勾选的产品列表
     */
    public ArrayList<FlightInlandPackageUnselectInformationModel> getUnselectPackageList() {
        ArrayList<FlightInlandPackageUnselectInformationModel> unselectPackageList = new ArrayList<FlightInlandPackageUnselectInformationModel>();
        // Unselected products exist only in the H5 data, so the list is empty when the hybrid path
        // is off.
        if (FlightInlandXLoadUtil.useHybridXProduct()) {
            unselectPackageList.addAll(getH5UnselectPackageList());
            return unselectPackageList;
        }
        return unselectPackageList;
    }


    /**
     * H5静态出单，获取套餐数据来源
     */
    private ArrayList<FlightInlandPackageSettingModel> getH5PackageList(){
        // Produces one setting per packageSaleInfo entry of every product that has an integer
        // subtype, isSelected true and a non-empty sale-info array; anything else is skipped. For
        // example, a selected product with adult and child sale-info entries yields two settings
        // sharing one packageNewType.
        ArrayList<FlightInlandPackageSettingModel> packageList = new ArrayList<FlightInlandPackageSettingModel>();
        if (orderViewModel != null && orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel) {
            FlightInlandH5XProductModel model = (FlightInlandH5XProductModel)orderViewModel.flightH5XProductModel;
            JSONArray packageInfos = model.mProductList.getJSONArray();
            int size = FlightJsonParser.getJArrayLength(packageInfos);
            for (int i = 0; i < size; i++) {
                JSONObject obj = (JSONObject)FlightJsonParser.getFromJArray(packageInfos, i);
                Integer subType = (Integer)FlightJsonParser.getFromJSON(obj, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean)FlightJsonParser.getFromJSON(obj, "isSelected", Boolean.class);
                JSONArray detailPackages = (JSONArray)FlightJsonParser.getFromJSON(obj, "packageSaleInfo", JSONArray.class);
                // The key is spelled "userSelecte" in the JSON; a missing value becomes 0 a few
                // lines below.
                Integer userSelected    = (Integer)FlightJsonParser.getFromJSON(obj, "userSelecte", Integer.class);
                int detailCount = FlightJsonParser.getJArrayLength(detailPackages);
                if (subType == null || isSelected == null || detailPackages == null || !isSelected.booleanValue() || detailCount == 0) {
                    continue;
                }
                userSelected = userSelected == null ? 0 : userSelected;

                // These three flags, taken from the product's subtype, decide in
                // fillPackageSetting which value goes into extendParams.
                boolean isSpeacialPackage = (subType.intValue() == 20);
                boolean isInsurence = (subType.intValue() == 17);
                boolean isRentCar = (subType.intValue() == 9 || subType.intValue() == 10);

                String rentNoteString = "";
                // Only for subtype 17: scans packageNoteList for notes with noteType 3. There is
                // no break, so with two such notes the second one's content is used; with none,
                // the empty string stays.
                if (isInsurence) {
                    JSONArray noteLists = (JSONArray)FlightJsonParser.getFromJSON(obj, "packageNoteList", JSONArray.class);
                    int listSize = FlightJsonParser.getJArrayLength(noteLists);
                    for (int j = 0; j < listSize; j++) {
                        JSONObject noteObject = (JSONObject)FlightJsonParser.getFromJArray(noteLists, j);
                        Integer noteType = (Integer)FlightJsonParser.getFromJSON(noteObject, "noteType", Integer.class);
                        String noteString = (String)FlightJsonParser.getFromJSON(noteObject, "noteContent", String.class);

                        // noteType is checked for null before the comparison, which unboxes it, so
                        // a missing noteType cannot throw here.
                        if (noteType != null && noteString != null && noteType == 3) {
                            rentNoteString = noteString;
                        }
                    }
                }
                for (int j = 0; j < detailCount; j++) {
                    JSONObject detailObj = (JSONObject)FlightJsonParser.getFromJArray(detailPackages, j);
                    FlightInlandPackageSettingModel packageModel = new FlightInlandPackageSettingModel();
                    // Every sale-info entry of a product gets the same subtype, userSelected
                    // value, flags and note text; only the per-entry fields differ.
                    fillPackageSetting(packageModel,detailObj,subType,userSelected,isSpeacialPackage, isInsurence, isRentCar,rentNoteString);
                    packageList.add(packageModel);

                }
            }
        }
        return packageList;
    }

    /**
     * 用H5套餐销售信息填充下单套餐数据
     */
    private void fillPackageSetting(FlightInlandPackageSettingModel packageSetting, JSONObject obj, Integer subType, Integer userSelected, boolean isSpeacialPackage, boolean isInsurence, boolean isRentCar,  String rentHint) {
        // Fills one setting from one sale-info object. Fields missing from the JSON mostly leave
        // the model's defaults, so segmentNo, packageID, packageCode, packageName, price and
        // ruleID are written only when present.
        Integer segmentNo =  (Integer)FlightJsonParser.getFromJSON(obj, "segmentNo", Integer.class);
        if (segmentNo != null) {
            packageSetting.segmentNo = segmentNo;
        }

        Integer passengerType = (Integer)FlightJsonParser.getFromJSON(obj, "passengerType", Integer.class);
        packageSetting.packageNewType  = subType;
        // Subtype 20 gets packagePriceType 1 and every other subtype 0, and packageSubType is
        // forced to 0 for all H5-built settings.
        packageSetting.packagePriceType = isSpeacialPackage ? 1 : 0;
        packageSetting.packageSubType = 0;

        //公共字段
        BasicPassengerTypeEnum passenger = BasicPassengerTypeEnum.Unknow;
        // Subtype 20 stays Unknow whatever the JSON says; otherwise passengerType 1 to 4 maps to
        // Adult, Child, Baby and Old, and any other or missing value stays Unknow.
        if (!isSpeacialPackage) {
            if (passengerType != null) {
                switch (passengerType) {
                    case 1:
                        passenger = BasicPassengerTypeEnum.Adult;
                        break;
                    case 2:
                        passenger = BasicPassengerTypeEnum.Child;
                        break;
                    case 3:
                        passenger = BasicPassengerTypeEnum.Baby;
                        break;
                    case 4:
                        passenger = BasicPassengerTypeEnum.Old;
                        break;
                    default:
                        passenger = BasicPassengerTypeEnum.Unknow;
                        break;

                }
            }
        }
        packageSetting.passengerType = passenger;

        String packageID = (String)FlightJsonParser.getFromJSON(obj, "packageID", String.class);
        if (packageID != null) {
            packageSetting.packageID = packageID;
        }
        String packageCode = (String)FlightJsonParser.getFromJSON(obj, "packageCode", String.class);
        if (packageCode != null) {
            packageSetting.packageCode = packageCode;
        }

        String packageName = (String)FlightJsonParser.getFromJSON(obj, "packageName", String.class);
        if (packageName != null) {
            packageSetting.packageName = packageName;
        }

        JSONObject salePrice = (JSONObject)FlightJsonParser.getFromJSON(obj, "salePrice", JSONObject.class);
        if (salePrice != null) {
            // priceValue is read as a Long and wrapped in PriceType; without salePrice or
            // priceValue the price keeps its default.
            Long _price = (Long)FlightJsonParser.getFromJSON(salePrice, "priceValue", Long.class);
            if (_price != null) {
                packageSetting.price = new PriceType(_price);
            }
        }

        Integer perCount = (Integer)FlightJsonParser.getFromJSON(obj, "count", Integer.class);
        Integer minCount = (Integer)FlightJsonParser.getFromJSON(obj, "minCount", Integer.class);
        // count is written only when minCount exists: the explicit count is used if present,
        // otherwise minCount. With count 2 and minCount 1 the result is 2; with only minCount 1 it
        // is 1; with no minCount, count is left unchanged even if the JSON has count.
        if (minCount != null) {
            packageSetting.count = perCount == null ? minCount : perCount;
        }

        String packageRuleID = (String)FlightJsonParser.getFromJSON(obj, "packageRuleID", String.class);
        if (packageRuleID != null ) {
            packageSetting.ruleID = packageRuleID;
        }
        // Product-level selection state, shared by every sale-info entry of the same product.
        packageSetting.userSelecte = userSelected;


        //产品会对下面的数据需要进行手工加判空处理

        String useStartTime  = (String)FlightJsonParser.getFromJSON(obj, "useStartTime", String.class);
        Integer quantity     = (Integer)FlightJsonParser.getFromJSON(obj, "quantity", Integer.class);
        JSONObject amount    = (JSONObject)FlightJsonParser.getFromJSON(obj, "totalPrice", JSONObject.class) ;
        Long _amount         = null;
        if (amount != null) {
            _amount = (Long)FlightJsonParser.getFromJSON(amount, "priceValue", Long.class);
        }

        // extendParams is set only when totalPrice.priceValue, quantity and packageRuleID are all
        // present. Subtype 20 also records the total amount, quantity and start time in
        // packageLimitInfoModel; subtype 17 sends the noteType 3 text, possibly ""; every other
        // subtype, 9 and 10 included, sends the rule ID.
        if (_amount != null && quantity != null && packageRuleID != null) {
            if (isSpeacialPackage) {
                packageSetting.amount = new PriceType(_amount);
                // A missing start time is stored as an empty string rather than null.
                useStartTime = (useStartTime == null ? "" : useStartTime);
                packageSetting.packageLimitInfoModel.useStartTime = useStartTime;
                packageSetting.packageLimitInfoModel.quantity     = quantity;
                packageSetting.extendParams = packageRuleID;
            } else if (isRentCar) {
                packageSetting.extendParams = packageRuleID;
            } else if (isInsurence) {
                packageSetting.extendParams = rentHint;
            } else {
                packageSetting.extendParams = packageRuleID;
            }
        }

        Integer packageFlag = (Integer)FlightJsonParser.getFromJSON(obj, "packageFlag", Integer.class);
        // Defaults to 0 when packageFlag is absent.
        packageSetting.packageFlag = (packageFlag == null ?  0 : packageFlag);

        // Currency is always sent empty for H5-built settings.
        packageSetting.currency = "";
    }

    /**
     * Adds up to three settings for one bought binding package: adult, child and baby, each only
     * if the package carries that price. Counts come from the package model for the current
     * passengers, with index 0 for adult, 1 for child and 2 for baby as used here. Does nothing
     * when orderViewModel is null.
     */
    private void addPackagePrices(FlightOrderViewModel orderViewModel,ArrayList<FlightInlandPackageSettingModel> packages,FlightPackageViewModel model, int segmentNo) {
        if (orderViewModel != null) {

            ArrayList<CtripPassengerModel> passengers = orderViewModel.passengerListV2;
            int[] counts = model.getCreateOrderPackageCount(passengers);


            if (model.isContainAdultPrice) {
                // A fresh base setting is built for each passenger type so that price, count and
                // passengerType never overwrite one another.
                FlightInlandPackageSettingModel packageSetting = buildPackageSetting(model, segmentNo);

                packageSetting.price = model.adultPrice.price;
                packageSetting.count = counts[0];
                // The price entry's numeric passengerType is turned into the enum through EnumUtil
                // rather than taken from the booking passengers.
                packageSetting.passengerType = (BasicPassengerTypeEnum) EnumUtil.getEnumByValue(model.adultPrice.passengerType, BasicPassengerTypeEnum.class);
                packages.add(packageSetting);
            }
            if (model.isContainChildPrice) {
                FlightInlandPackageSettingModel packageSetting = buildPackageSetting(model, segmentNo);

                packageSetting.price = model.childPrice.price;
                packageSetting.count = counts[1];
                packageSetting.passengerType = (BasicPassengerTypeEnum) EnumUtil.getEnumByValue(model.childPrice.passengerType, BasicPassengerTypeEnum.class);
                packages.add(packageSetting);
            }
            if (model.isContainBabyPrice) {
                FlightInlandPackageSettingModel packageSetting = buildPackageSetting(model, segmentNo);
                packageSetting.price = model.babyPrice.price;
                packageSetting.count = counts[2];
                packageSetting.passengerType = (BasicPassengerTypeEnum) EnumUtil.getEnumByValue(model.babyPrice.passengerType, BasicPassengerTypeEnum.class);
                packages.add(packageSetting);
            }
        }
    }

    /**
     * Copies the fields shared by all passenger-type entries. extendParams is insuranceRefundRate
     * for type 17 and ruleID for types 9 and 10; for other types it is not set. userSelecte is 1
     * when the customer toggled the switch, otherwise 2, whereas the H5 path defaults to 0.
     */
    private FlightInlandPackageSettingModel buildPackageSetting(FlightPackageViewModel model,int segmentNo){
        FlightInlandPackageSettingModel packageSetting = new FlightInlandPackageSettingModel();
        packageSetting.segmentNo = segmentNo;
        packageSetting.packageNewType = model.packageType;
        packageSetting.packageSubType = model.packageSubType;
        packageSetting.packageID = model.packageID;
        packageSetting.packageCode = model.packageCode;
        packageSetting.packageName = model.packageName;
        packageSetting.packageFlag = model.packageFlag;
        packageSetting.ruleID = model.ruleID;
        if (packageSetting.packageNewType == 17) {
            packageSetting.extendParams = model.insuranceRefundRate;
        } else if (packageSetting.packageNewType == 9 || packageSetting.packageNewType == 10) {
            packageSetting.extendParams = model.ruleID;
        }
        packageSetting.userSelecte = model.isCustomerOperateSwitch ? 1 : 2;
        return packageSetting;
    }

    /**
     * 会员专享价
     */
    private void addMemberPriceSettings(ArrayList<FlightInlandPackageSettingInformationModel> details, FlightPackageViewModel model, ArrayList<CtripPassengerModel> passengers) {
        FlightInlandPackageSettingInformationModel detail;
        // Skips packages without member-price support or with an empty memberExtendString, so only
        // qualifying packages add a setting.
        if (!model.isSupportMemberPrice || StringUtil.isEmpty(model.memberExtendString))
            return;
        detail = new FlightInlandPackageSettingInformationModel();
        detail.packageTypeId = model.packageType;
        // Every passenger gets a detail with the same extend string; passengers is read without a
        // null check.
        for (CtripPassengerModel passenger : passengers) {
            FlightInlandPackageDetailSettingInformationModel detailSetting = new FlightInlandPackageDetailSettingInformationModel();
            // Same identifier rule as for registration: inforID for a logged-in member, list
            // position otherwise.
            detailSetting.detailinfo = (CtripLoginManager.isMemberLogin()? passenger.inforID : passengers.indexOf(passenger)) + "";
            detailSetting.extendString = model.memberExtendString;
            detail.settingDetailList.add(detailSetting);
        }
        details.add(detail);
    }

    /**
     * For each selected H5 product, builds one setting whose details are the sale-info
     * passengerList entries that match a booking passenger by GUID. packageCategory must be
     * present but its value is not used; a selected product with no matching passengers still adds
     * a setting with no details.
     */
    private ArrayList<FlightInlandPackageSettingInformationModel> getMemberPackageSettingList(){
        ArrayList<FlightInlandPackageSettingInformationModel> infoModels = new ArrayList<>();

        if (orderViewModel != null && orderViewModel.passengerListV2 != null) {
            Map<String, Object> guidMap = new HashMap<>();
            int size = orderViewModel.passengerListV2.size();
            for (int i = 0; i < size; i++) {
                CtripPassengerModel model = orderViewModel.passengerListV2.get(i);
                String guid = FlightInlandXLoadUtil.getPassengerGUID(model);
                // Maps each passenger GUID to the identifier sent as detailinfo: inforID when a
                // member is logged in, otherwise the position i. If two passengers share a GUID,
                // the later one wins.
                guidMap.put(guid, (CtripLoginManager.isMemberLogin()? model.inforID : i));
            }
            if (orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel) {
                FlightInlandH5XProductModel model = (FlightInlandH5XProductModel)orderViewModel.flightH5XProductModel;
                JSONArray packageInfos = model.mProductList.getJSONArray();
                int count = FlightJsonParser.getJArrayLength(packageInfos);
                for (int i = 0; i < count; i++) {
                    JSONObject obj = (JSONObject)FlightJsonParser.getFromJArray(packageInfos, i);
                    Boolean isSelected = (Boolean)FlightJsonParser.getFromJSON(obj, "isSelected", Boolean.class);
                    Integer subType = (Integer)FlightJsonParser.getFromJSON(obj, "packageSubType", Integer.class);
                    Integer packageCategory = (Integer)FlightJsonParser.getFromJSON(obj, "packageCategory", Integer.class);
                    JSONArray detailPackages = (JSONArray)FlightJsonParser.getFromJSON(obj, "packageSaleInfo", JSONArray.class);
                    // Requires isSelected true plus non-null sale info, subtype and category;
                    // unlike getH5PackageList, an empty sale-info array still produces a setting.
                    if (isSelected != null && detailPackages != null && subType != null && packageCategory != null && isSelected) {
                        FlightInlandPackageSettingInformationModel infoModel = new FlightInlandPackageSettingInformationModel();
                        infoModel.packageTypeId = subType;
                        int detailCount = FlightJsonParser.getJArrayLength(detailPackages);
                        for (int j = 0; j < detailCount; j++) {
                            // Sale-info entries without a passengerList are skipped instead of
                            // ending the product.
                            JSONArray passengerLists = (JSONArray)FlightJsonParser.getFromJSON(FlightJsonParser.getFromJArray(detailPackages, j), "passengerList", JSONArray.class);
                            if (passengerLists == null) {
                                continue;
                            }
                            int passengerCount = FlightJsonParser.getJArrayLength(passengerLists);
                            for (int k = 0; k < passengerCount; k++) {
                                JSONObject passengerObj = (JSONObject)FlightJsonParser.getFromJArray(passengerLists, k);
                                String id = (String)FlightJsonParser.getFromJSON(passengerObj, "guid", String.class);
                                String extendString = (String)FlightJsonParser.getFromJSON(passengerObj, "extendString", String.class);
                                if (id != null) {
                                    // Entries whose guid belongs to no current passenger are
                                    // dropped; with passengers A and B and JSON guids A and C,
                                    // only A's detail is added.
                                    Integer index = (Integer)guidMap.get(id);
                                    if (index != null) {
                                        FlightInlandPackageDetailSettingInformationModel infoDetailModel = new FlightInlandPackageDetailSettingInformationModel();
                                        infoDetailModel.detailinfo = index + "";
                                        // extendString is copied even when null, since only the
                                        // guid is checked.
                                        infoDetailModel.extendString = extendString;
                                        infoModel.settingDetailList.add(infoDetailModel);
                                    }
                                }
                            }
                        }
                        infoModels.add(infoModel);
                    }
                }
            }
        }
        return infoModels;
    }




    /**
     * 返回H5产品组件中，被选中的套餐透传字符串，格式为Arraylist<>
     */
    public ArrayList<String> getPackageStrings(boolean usedFromConfirm) {
        ArrayList<String> packageStringArray = new ArrayList<>();
        // The confirm path uses the strings already stored in the shared utility; the create-order
        // path below reads them from the JSON instead.
        if (usedFromConfirm) {
            packageStringArray.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getPackageStringList());
        } else {
            if (orderViewModel != null && orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel) {
                FlightInlandH5XProductModel model = (FlightInlandH5XProductModel) orderViewModel.flightH5XProductModel;
                JSONArray packageInfos = model.mProductList.getJSONArray();
                int size = FlightJsonParser.getJArrayLength(packageInfos);
                for (int i = 0; i < size; i++) {
                    JSONObject obj = (JSONObject) FlightJsonParser.getFromJArray(packageInfos, i);
                    Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(obj, "isSelected", Boolean.class);
                    String packageString = (String) FlightJsonParser.getFromJSON(obj, "packageString", String.class);
                    // Only selected products that have a packageString contribute, in array order.
                    if (isSelected != null && packageString != null && isSelected) {
                        packageStringArray.add(packageString);
                    }
                }
            }
        }
        return packageStringArray;
    }

    /**
     * 解析取消勾选的产品信息
     */
    private ArrayList<FlightInlandPackageUnselectInformationModel> getH5UnselectPackageList() {
        // Reports products that the JSON explicitly marks as not selected. Subtype 20 is sent with
        // an empty PriceType and count 0; other subtypes take price and count from an adult
        // sale-info entry.
        ArrayList<FlightInlandPackageUnselectInformationModel> unselectPackageList = new ArrayList<FlightInlandPackageUnselectInformationModel>();
        if (orderViewModel != null && orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel) {
            FlightInlandH5XProductModel model = (FlightInlandH5XProductModel)orderViewModel.flightH5XProductModel;
            JSONArray packageInfos = model.mProductList.getJSONArray();
            int size = FlightJsonParser.getJArrayLength(packageInfos);
            for (int i = 0; i < size; i++) {
                FlightInlandPackageUnselectInformationModel unselectModel = new FlightInlandPackageUnselectInformationModel();
                JSONObject obj = (JSONObject)FlightJsonParser.getFromJArray(packageInfos, i);
                Integer subType = (Integer)FlightJsonParser.getFromJSON(obj, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean)FlightJsonParser.getFromJSON(obj, "isSelected", Boolean.class);
                Integer userSelected    = (Integer)FlightJsonParser.getFromJSON(obj, "userSelecte", Integer.class);
                JSONArray detailPackages = (JSONArray)FlightJsonParser.getFromJSON(obj, "packageSaleInfo", JSONArray.class);
                // Products without isSelected, subtype or sale info are skipped, as are selected
                // ones; only an explicit false gets through.
                if (subType == null || detailPackages == null || isSelected == null || isSelected) {
                    continue;
                }
                userSelected = userSelected == null ? 0 : userSelected;
                boolean isSpecialPackage = (subType.intValue() == 20);
                if (isSpecialPackage) {
                    unselectModel.price = new PriceType();
                    unselectModel.count = 0;
                } else {
                    int detailCount = FlightJsonParser.getJArrayLength(detailPackages);
                    for (int j = 0; j < detailCount; j++) {
                        JSONObject detailObj = (JSONObject)FlightJsonParser.getFromJArray(detailPackages, j);
                        JSONObject priceObject = (JSONObject)FlightJsonParser.getFromJSON(detailObj, "salePrice", JSONObject.class);
                        // priceValue is read as an Integer here and wrapped with PriceType(int),
                        // unlike the Long read in fillPackageSetting.
                        Integer price = (Integer)FlightJsonParser.getFromJSON(priceObject, "priceValue", Integer.class);
                        Integer count = (Integer)FlightJsonParser.getFromJSON(detailObj, "minCount", Integer.class);
                        Integer passengerType = (Integer)FlightJsonParser.getFromJSON(detailObj, "passengerType", Integer.class);
                        // Only passengerType 1 entries are used, and there is no break, so with
                        // two such entries the later one's minCount and price win. With none,
                        // price and count keep the model defaults.
                        if (passengerType != null && price != null && count != null && passengerType == 1) {
                            unselectModel.count = count.intValue();
                            unselectModel.price = new PriceType(price.intValue());
                        }
                    }
                }
                unselectModel.packageNewType = subType;
                unselectModel.userSelecte = userSelected;
                unselectPackageList.add(unselectModel);
            }
        }
        return unselectPackageList;
    }

    /**
     * Reads the middle-page policies, not flightDetailViewModel4Order, and emits one policy's
     * entries: the return policy when isNewRoundTrip is set, the go policy otherwise.
     * viewModelFromMiddlePage and its go transition model must be non-null, and so must the return
     * model for RT trips.
     */
    private ArrayList<FlightInlandExtendInformationModel> buildExtendInfoForBean(@NonNull FlightDetailBaseCacheBean cacheBean,
                                                                                 ArrayList<CtripPassengerModel> passengerListV2) {
        FlightPolicyInfoViewModel goPolicyModel = cacheBean.viewModelFromMiddlePage.flightTransitionGoViewModel.selectedPolicyModel;
        FlightPolicyInfoViewModel backPolicyModel = null;
        if (cacheBean.tripType == TripTypeEnum.RT)
            backPolicyModel = cacheBean.viewModelFromMiddlePage.flightTransitionReturnViewModel.selectedPolicyModel;
        ArrayList<FlightInlandExtendInformationModel> extendInfos = new ArrayList<>();

        ArrayList<String> goPckStrings = new ArrayList<>();
        ArrayList<String> backPckStrings = new ArrayList<>();


        //添加去程机票政策的packages的extendParam
        if (!cacheBean.isNewRoundTrip && goPolicyModel != null) {
            for (FlightPackageViewModel model : goPolicyModel.bindingPackageModelList) {
                if (model.isSelectBuy) {
                    goPckStrings.add(model.packageString);
                }
            }
            for (FlightPackageViewModel freeModel : goPolicyModel.freeActivityPackageList) {
                goPckStrings.add(freeModel.packageString);
            }
        }

        //添加回程机票政策的packages的extendParam
        if (backPolicyModel != null) {
            for (FlightPackageViewModel model : backPolicyModel.bindingPackageModelList) {
                if (model.isSelectBuy) {
                    backPckStrings.add(model.packageString);
                }
            }
            for (FlightPackageViewModel freeModel : backPolicyModel.freeActivityPackageList) {
                backPckStrings.add(freeModel.packageString);
            }
        }

        //添加中间页的packages的extendParam
        if (cacheBean.isNewRoundTrip) {
            // Null or empty results are skipped, so extendInfos is empty when the chosen policy is
            // missing.
            ArrayList<FlightInlandExtendInformationModel> infos = buildExtendInfoForPolicy(cacheBean, backPolicyModel, backPckStrings, passengerListV2);
            if (infos != null && !infos.isEmpty())
                extendInfos.addAll(infos);
        } else {
            ArrayList<FlightInlandExtendInformationModel> infos = buildExtendInfoForPolicy(cacheBean, goPolicyModel, goPckStrings, passengerListV2);
            if (infos != null && !infos.isEmpty())
                extendInfos.addAll(infos);
        }
        return extendInfos;
    }

    /**
     * Picks type 7 strings by booking mode: Common and XPackage send all package strings,
     * Layer_Confirm only if acceptXPackageToDetail, Layer_Advert one string from the ad page, and
     * Member_Price none. It then adds the middle-page member-rights string and a type 8 passenger
     * count. A null policy returns an empty list, member-rights and count entries included.
     */
    private ArrayList<FlightInlandExtendInformationModel> buildExtendInfoForPolicy(FlightDetailBaseCacheBean cacheBean,
                                                                                   FlightPolicyInfoViewModel policyInfoViewModel,
                                                                                   ArrayList<String> packageStrings,
                                                                                   ArrayList<CtripPassengerModel> passengerListV2){
        ArrayList<FlightInlandExtendInformationModel> infos = new ArrayList<>();
        if (policyInfoViewModel == null) {
            return infos;
        }
        // bookingNewModeE is the receiver of equals, so it must be non-null for any policy passed
        // in.
        if (policyInfoViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_Common)
                || policyInfoViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_XPackage)) {
            //把套餐的extendParam加入infos
            if (packageStrings != null && !packageStrings.isEmpty()) {
                for (String extendParam : packageStrings) {
                    infos.add(buildExtendInfo(7, extendParam));
                }
            }

        } else if (policyInfoViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_Layer_Confirm)) {
            if (policyInfoViewModel.bookBlockViewModel.acceptXPackageToDetail) {
                if (packageStrings != null && !packageStrings.isEmpty()) {
                    for (String extendParam : packageStrings) {
                        infos.add(buildExtendInfo(7, extendParam));
                    }
                }
            }

        } else if (policyInfoViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_Layer_Advert)) {
            // This mode ignores packageStrings entirely and uses only the string stored on the
            // book block; an empty one adds nothing.
            String extendParam = policyInfoViewModel.bookBlockViewModel.adPageXPackageExtendInfoStrFromRN;
            if(StringUtil.isNotEmpty(extendParam)) {
                infos.add(buildExtendInfo(7, extendParam));
            }
        } else if (policyInfoViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_Member_Price)) {
            //会员专享价不做处理
        }


        //加入中间页产品的extendParam
        FlightInlandMemberRightsDetailSerivceDataConnector memDetailConnector = new FlightInlandMemberRightsDetailSerivceDataConnector(cacheBean.viewModelFromMiddlePage.midMemberRightsSyncViewModel);
        // The member-rights string is added only when middle-page rights were bought and the
        // string is non-empty, and it is sent as another type 7 entry.
        if (memDetailConnector.isBuyMiddleMemberRights()) {
            String str = memDetailConnector.getExtendInfoStrForRequest();
            if (StringUtil.isNotEmpty(str)) {
                infos.add(buildExtendInfo(7, str));
            }
        }

        //加入乘机人的信息
        if (passengerListV2 != null) {
            // Sends the passenger count as text, for example "3" for three passengers; it is left
            // out when the list is null.
            infos.add(buildExtendInfo(8, String.valueOf(passengerListV2.size())));
        }
        return infos;
    }


    private FlightInlandExtendInformationModel buildExtendInfo(int type, String params) {
        FlightInlandExtendInformationModel model = new FlightInlandExtendInformationModel();
        model.extendType = type;
        model.extendParams = params;

        return model;
    }

    /**
     * 透传字段
     */
    private ArrayList<FlightInlandExtendInformationModel> getPackageStringExtendList() {
        // Wraps each string from the shared utility's list as a type 7 entry, in list order; the
        // coupon request uses this list.
        ArrayList<FlightInlandExtendInformationModel> extendInfoList = new ArrayList<>();
        ArrayList<String> strings = FlightInlandXCreateOrderInfoUtil.getInstance().getPackageStringList();
        for (String str : strings) {
            FlightInlandExtendInformationModel model = new FlightInlandExtendInformationModel();
            model.extendType = 7;
            model.extendParams = str;
            extendInfoList.add(model);
        }
        return extendInfoList;
    }
}
