/*
 * Fills outgoing flight requests with add-on package data for the order page, as the
 * order-creation interface requires. Each parse method appends to lists already on the request:
 * package settings, setting-information items, unselected packages, and typed extend entries, each
 * an extendType number plus an extendParams string. Data comes from two places. One is the go and
 * return policy models selected in the cache bean. The other is JSON arrays held by a
 * FlightInlandRnXProductModel on the order view model, which the FromJson builders map to request
 * models through FlightJsonParser.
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
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.component.connector.FlightInlandMemberRightsDetailSerivceDataConnector;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.flight.order.inland.model.FlightTransitionNewBookingModeE;
import ctrip.android.flight.order.inland.util.FlightMbrRegV2Util;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandRnXProductModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.util.EnumUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XProductOrderInfoParser implements FlightInlandXCreateOrderInterface {
    /**
     * Supplies the trip type, itinerary flag, selected policy models, GUID and middle-page view
     * models. The policy-based builders check it and return empty results when it is null. The
     * setting and coupon parse paths read it directly, so they expect a bean.
     */
    private FlightDetailBaseCacheBean cacheBean;
    /**
     * Captured once in the constructor, so it keeps the model the bean held at that moment. It
     * stays null when no bean is given, and the JSON and member builders then return empty
     * results.
     */
    private FlightOrderViewModel orderViewModel;

    public XProductOrderInfoParser(FlightDetailBaseCacheBean cacheBean) {
        this.cacheBean = cacheBean;
        if (cacheBean != null) {
            this.orderViewModel = this.cacheBean.flightOrderViewModel;
        }
    }

    @Override
    public void parseXCreateOrderInfo(FlightOrderCreateV2Request request) {
        // The four lists are appended to, not replaced, so a second call on the same request adds
        // every entry again.
        request.packageList.addAll(buildPackageSettingList());
        request.packageSettingList.addAll(buildPackageSettingInformationList());
        request.packageUnselectList.addAll(buildPackageUnselectList());
        request.extendInfoList.addAll(buildExtendInfoList());
    }

    @Override
    public void parseXProductSettingInfo(CtripBusinessBean businessBean) {
        // Any other request type is left untouched, so a wrong bean type passes silently with no
        // entries added.
        if (businessBean instanceof FlightXProductSetingV2Request) {
            FlightXProductSetingV2Request request = (FlightXProductSetingV2Request) businessBean;
            // Type 1 entries come first: one for each signature string from the selected policy
            // packages, followed by those held by the FlightInlandXCreateOrderInfoUtil singleton.
            request.extendInfoList.addAll(buildPackageStringExtendList());
            FlightXProductConfirmPageExtendInformationModel extendInfoModel1 = new FlightXProductConfirmPageExtendInformationModel();
            extendInfoModel1.extendType=4;
            // The type 4 entry carries "1" when a selected product with subtype 999 is found in
            // the product JSON, otherwise "0".
            if (isSubType999Selected()) {
                extendInfoModel1.extendParams = "1";
            } else {
                extendInfoModel1.extendParams = "0";
            }
            request.extendInfoList.add(extendInfoModel1);
            FlightXProductConfirmPageExtendInformationModel extendInfoModel2 = new FlightXProductConfirmPageExtendInformationModel();
            extendInfoModel2.extendType=2;
            // Concatenating with an empty string writes the amount in Java's default text form,
            // whatever numeric type the util returns.
            extendInfoModel2.extendParams = FlightInlandXCreateOrderInfoUtil.getInstance().getUseCarCouponAmount() + "";
            request.extendInfoList.add(extendInfoModel2);

            FlightXProductConfirmPageExtendInformationModel extendInfoModel3 = new FlightXProductConfirmPageExtendInformationModel();
            extendInfoModel3.extendType=5;
            // The type 5 entry is added last and takes the cache bean's GUID unchanged. This read
            // expects a non-null cache bean.
            extendInfoModel3.extendParams = cacheBean.gUID;
            request.extendInfoList.add(extendInfoModel3);

        }

    }

    @Override
    public void parseXCouponInfo(CtripBusinessBean businessBean) {
        // Entries are appended in a fixed order: policy coupon entries, util signature strings as
        // type 7, the 999 flag as type 9, then the raw request string as type 10.
        if (businessBean instanceof FlightValidCouponListSearchRequest) {
            FlightValidCouponListSearchRequest request = (FlightValidCouponListSearchRequest) businessBean;
            // Reads orderViewModel.passengerListV2 and cacheBean directly, so both must be
            // non-null on this path.
            ArrayList<FlightInlandExtendInformationModel> extendInfoList = buildCouponExtendInfoList(cacheBean,orderViewModel.passengerListV2);
            request.extendInfoList.addAll(extendInfoList);
            ArrayList<FlightInlandExtendInformationModel> extendInfoList2 = buildPackageStringCouponExtendList();
            request.extendInfoList.addAll(extendInfoList2);
            FlightInlandExtendInformationModel extendInfoModel = new FlightInlandExtendInformationModel();
            extendInfoModel.extendType=9;
            if (isSubType999Selected()) {
                extendInfoModel.extendParams = "1";
            } else {
                extendInfoModel.extendParams = "0";
            }
            request.extendInfoList.add(extendInfoModel);
            FlightInlandExtendInformationModel interfaceExtendInfoModel = new FlightInlandExtendInformationModel();
            interfaceExtendInfoModel.extendType=10;
            // The order view model's XProductRequestString is passed through without any parsing.
            interfaceExtendInfoModel.extendParams = orderViewModel.XProductRequestString;
            request.extendInfoList.add(interfaceExtendInfoModel);
        }

    }

    /**
     * Left empty: order modification adds no package or extend data through this parser.
     */
    @Override
    public void parseXModifyOrderInfo(FlightOrderCreateV2Request request) {

    }

    //------------------packageList------------------
    public ArrayList<FlightInlandPackageSettingModel> buildPackageSettingList() {
        // Packages bought on the selected policies come first, then whatever the JSON package list
        // yields. The two sources are not checked against each other for duplicates.
        ArrayList<FlightInlandPackageSettingModel> packageSettingList = new ArrayList<>();
        packageSettingList.addAll(buildSelectedPackageSettingList());
        packageSettingList.addAll(buildPackageSettingListFromJson());
        return packageSettingList;
    }

    //----packageSettingInfoList
    public ArrayList<FlightInlandPackageSettingInformationModel> buildPackageSettingInformationList() {
        // Member-rights and registration items precede the JSON items in the combined list.
        ArrayList<FlightInlandPackageSettingInformationModel> packageSettingInfoList = new ArrayList<>();
        packageSettingInfoList.addAll(buildMemberPackageSettingInfoList());
        packageSettingInfoList.addAll(buildPackageSettingInfoListFromJson());
        return packageSettingInfoList;
    }

    //----packageUnselectList
    public ArrayList<FlightInlandPackageUnselectInformationModel> buildPackageUnselectList() {
        ArrayList<FlightInlandPackageUnselectInformationModel> packageUnselectList = new ArrayList<>();
        // The unselected list is fed only from the JSON source; the policy models contribute
        // nothing here.
        packageUnselectList.addAll(buildPackageUnselectListFromJson());
        return packageUnselectList;
    }

    //----extendInfoList
    public ArrayList<FlightInlandCreatOrderExtendInformationModel> buildExtendInfoList() {
        ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoList = new ArrayList<>();
        //添加赠险的签名串
        extendInfoList.addAll(buildPackageStringExtendInfoList());
        // Type 12 signature entries come before the JSON extend entries.
        extendInfoList.addAll(buildExtendInfoListFromJson());
        return extendInfoList;
    }

    /**
     * For example, one bought go package plus two util strings give three type 1 entries, in that
     * order.
     */
    private ArrayList<FlightXProductConfirmPageExtendInformationModel> buildPackageStringExtendList() {
        ArrayList<FlightXProductConfirmPageExtendInformationModel> packageStringExtendList = new ArrayList<>();
        ArrayList<String> packageStringList = new ArrayList<>();
        // Strings are simply concatenated, so a string present in both sources appears twice.
        packageStringList.addAll(getSelectedPackageStringList());
        packageStringList.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getPackageStringList());
        for (String packageString :packageStringList ) {
            FlightXProductConfirmPageExtendInformationModel extendInfoModel = new FlightXProductConfirmPageExtendInformationModel();
            extendInfoModel.extendType=1;
            extendInfoModel.extendParams = packageString;
            packageStringExtendList.add(extendInfoModel);
        }
        return packageStringExtendList;
    }

    //-----------------------Json
    private ArrayList<FlightInlandPackageSettingModel> buildPackageSettingListFromJson() {
        ArrayList<FlightInlandPackageSettingModel> list = new ArrayList<>();
        // Acts only when the order view model holds a FlightInlandRnXProductModel; otherwise an
        // empty list comes back.
        if (orderViewModel != null && orderViewModel.flightRnXProductModel instanceof FlightInlandRnXProductModel) {
            FlightInlandRnXProductModel rnXProductModel = (FlightInlandRnXProductModel) orderViewModel.flightRnXProductModel;
            // Each element of mPackageList's JSON array is mapped to a
            // FlightInlandPackageSettingModel. When the parser returns null, the list stays empty.
            ArrayList<FlightInlandPackageSettingModel> models = FlightJsonParser.parseCollection(rnXProductModel.mPackageList.getJSONArray(), ArrayList.class, FlightInlandPackageSettingModel.class);
            if (models != null) {
                list.addAll(models);
            }
        }
        return list;
    }

    private ArrayList<FlightInlandPackageSettingInformationModel> buildPackageSettingInfoListFromJson() {
        ArrayList<FlightInlandPackageSettingInformationModel> list = new ArrayList<>();
        if (orderViewModel != null && orderViewModel.flightRnXProductModel instanceof FlightInlandRnXProductModel) {
            FlightInlandRnXProductModel rnXProductModel = (FlightInlandRnXProductModel) orderViewModel.flightRnXProductModel;
            // Same mapping applied to mPackageSettingList, yielding setting-information models.
            ArrayList<FlightInlandPackageSettingInformationModel> models = FlightJsonParser.parseCollection(rnXProductModel.mPackageSettingList.getJSONArray(), ArrayList.class, FlightInlandPackageSettingInformationModel.class);
            if (models != null) {
                list.addAll(models);
            }
        }
        return list;
    }

    private ArrayList<FlightInlandPackageUnselectInformationModel> buildPackageUnselectListFromJson() {
        ArrayList<FlightInlandPackageUnselectInformationModel> list = new ArrayList<>();
        if (orderViewModel != null && orderViewModel.flightRnXProductModel instanceof FlightInlandRnXProductModel) {
            FlightInlandRnXProductModel rnXProductModel = (FlightInlandRnXProductModel) orderViewModel.flightRnXProductModel;
            // Same mapping applied to mPackageUnSelectList, yielding unselected-package models.
            ArrayList<FlightInlandPackageUnselectInformationModel> models = FlightJsonParser.parseCollection(rnXProductModel.mPackageUnSelectList.getJSONArray(), ArrayList.class, FlightInlandPackageUnselectInformationModel.class);
            if (models != null) {
                list.addAll(models);
            }
        }
        return list;
    }

    private ArrayList<FlightInlandCreatOrderExtendInformationModel> buildExtendInfoListFromJson() {
        ArrayList<FlightInlandCreatOrderExtendInformationModel> list = new ArrayList<>();
        if (orderViewModel != null && orderViewModel.flightRnXProductModel instanceof FlightInlandRnXProductModel) {
            FlightInlandRnXProductModel rnXProductModel = (FlightInlandRnXProductModel) orderViewModel.flightRnXProductModel;
            // Same mapping applied to mExtendInfoList, yielding order-creation extend models.
            ArrayList<FlightInlandCreatOrderExtendInformationModel> models = FlightJsonParser.parseCollection(rnXProductModel.mExtendInfoList.getJSONArray(), ArrayList.class, FlightInlandCreatOrderExtendInformationModel.class);
            if (models != null) {
                list.addAll(models);
            }
        }
        return list;
    }

    /**
     * Turns the bought packages of the selected go and return policies into package setting rows,
     * one row for each price tier a package carries.
     */
    private ArrayList<FlightInlandPackageSettingModel> buildSelectedPackageSettingList() {

        ArrayList<FlightInlandPackageSettingModel> list = new ArrayList<>();
        if (cacheBean == null) {
            return list;
        }
        // In itinerary mode each policy's mutiplePackageSegmentNo becomes the segment. Otherwise
        // go packages get segment 1 and return packages get segment 2.
        boolean isItineraryOrder = cacheBean.isItineraryMode;
        FlightPolicyInfoViewModel goPolicyModel = null;
        FlightPolicyInfoViewModel returnPolicyModel = null;

        // Trip types other than OW and RT leave both policy models null, so the list stays empty.
        if (cacheBean.tripType == TripTypeEnum.OW) {
            goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
        } else if (cacheBean.tripType == TripTypeEnum.RT) {
            goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            returnPolicyModel = cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel;
        }

        // A policy with a null or empty binding list is skipped. tagInfoModel is only read once
        // that list has entries.
        if (goPolicyModel != null && goPolicyModel.bindingPackageModelList != null && goPolicyModel.bindingPackageModelList.size() > 0) {
            //购买类
            if (goPolicyModel.tagInfoModel.isSelectPackage() || goPolicyModel.tagInfoModel.isGoldMedalServices) {
                // Packages are collected only when the tag allows package selection or marks
                // gold-medal services. Within those, only packages with isSelectBuy set are used.
                for (FlightPackageViewModel model : goPolicyModel.bindingPackageModelList) {
                    if (model.isSelectBuy) {
                        addPackageSettingModels(orderViewModel, list, model, isItineraryOrder ? goPolicyModel.mutiplePackageSegmentNo : 1);
                    }
                }
            }
        }
        if (returnPolicyModel != null && returnPolicyModel.bindingPackageModelList != null && returnPolicyModel.bindingPackageModelList.size() > 0) {
            //购买类
            if (returnPolicyModel.tagInfoModel.isSelectPackage() || returnPolicyModel.tagInfoModel.isGoldMedalServices) {
                for (FlightPackageViewModel model : returnPolicyModel.bindingPackageModelList) {
                    if (model.isSelectBuy) {
                        // For example, a round trip outside itinerary mode with one bought return
                        // package priced for adults and children gives two rows, both with
                        // segmentNo 2.
                        addPackageSettingModels(orderViewModel, list, model, isItineraryOrder ? returnPolicyModel.mutiplePackageSegmentNo : 2);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Adds up to three rows for one package, one each for the adult, child and baby prices it
     * contains. Counts come from getCreateOrderPackageCount over the passenger list.
     */
    private void addPackageSettingModels(FlightOrderViewModel orderViewModel, ArrayList<FlightInlandPackageSettingModel> list, FlightPackageViewModel model, int segment) {

        // Uses the orderViewModel parameter rather than the field; when it is null, nothing is
        // added.
        if (orderViewModel != null) {
            // Slots 0, 1 and 2 of the returned array are read as the adult, child and baby counts
            // respectively.
            int[] counts = model.getCreateOrderPackageCount(orderViewModel.passengerListV2);
            if (model.isContainAdultPrice) {
                // Each tier gets its own freshly built model, so the rows never share one object.
                FlightInlandPackageSettingModel settingModel = createPackageSettingModel(model, segment);
                settingModel.price = model.adultPrice.price;
                settingModel.count = counts[0];
                // The tier's passengerType value is mapped to BasicPassengerTypeEnum through
                // EnumUtil.
                settingModel.passengerType = EnumUtil.getEnumByValue(model.adultPrice.passengerType, BasicPassengerTypeEnum.class);
                list.add(settingModel);
            }
            if (model.isContainChildPrice) {
                FlightInlandPackageSettingModel settingModel = createPackageSettingModel(model, segment);
                settingModel.price = model.childPrice.price;
                settingModel.count = counts[1];
                settingModel.passengerType = EnumUtil.getEnumByValue(model.childPrice.passengerType, BasicPassengerTypeEnum.class);
                list.add(settingModel);
            }
            if (model.isContainBabyPrice) {
                FlightInlandPackageSettingModel settingModel = createPackageSettingModel(model, segment);
                settingModel.price = model.babyPrice.price;
                settingModel.count = counts[2];
                settingModel.passengerType = EnumUtil.getEnumByValue(model.babyPrice.passengerType, BasicPassengerTypeEnum.class);
                list.add(settingModel);
            }
        }


    }

    /**
     * Copies the identity fields shared by every price tier and sets segmentNo. Price, count and
     * passengerType are filled in by the caller.
     */
    private FlightInlandPackageSettingModel createPackageSettingModel(FlightPackageViewModel model, int segment) {
        FlightInlandPackageSettingModel settingModel = new FlightInlandPackageSettingModel();

        settingModel.segmentNo = segment;
        settingModel.packageNewType = model.packageType;
        settingModel.packageSubType = model.packageSubType;
        settingModel.packageID = model.packageID;
        settingModel.packageCode = model.packageCode;
        settingModel.packageName = model.packageName;
        settingModel.packageFlag = model.packageFlag;
        settingModel.ruleID = model.ruleID;

        // The content of extendParams depends on the package type. Type 17 takes
        // insuranceRefundRate, types 9 and 10 take ruleID, and any other type leaves it unset.
        if (settingModel.packageNewType == 17) {
            settingModel.extendParams = model.insuranceRefundRate;
        } else if (settingModel.packageNewType == 9 || settingModel.packageNewType == 10) {
            settingModel.extendParams = model.ruleID;
        }

        // userSelecte is 1 when the customer operated the package switch, otherwise 2.
        settingModel.userSelecte = model.isCustomerOperateSwitch ? 1 : 2;
        return settingModel;
    }

    /**
     * Collects signature strings from the selected go and return policies. Order is go before
     * return, and within each policy bought binding packages come before every free activity
     * package.
     */
    private ArrayList<String> getSelectedPackageStringList() {

        ArrayList<String> list = new ArrayList<>();
        if (cacheBean == null) {
            return list;
        }

        FlightPolicyInfoViewModel goPolicyModel = null;
        FlightPolicyInfoViewModel returnPolicyModel = null;

        if (cacheBean.tripType == TripTypeEnum.OW) {
            goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
        } else if (cacheBean.tripType == TripTypeEnum.RT) {
            goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            returnPolicyModel =  cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel ;
        }
        // Unlike the setting builder, this ignores the tag flags and iterates both package lists
        // directly. Any selected policy must therefore hold non-null bindingPackageModelList and
        // freeActivityPackageList.
        if (goPolicyModel != null) {
            //购买类
            for (FlightPackageViewModel model : goPolicyModel.bindingPackageModelList) {
                if (model.isSelectBuy) {
                    list.add(model.packageString);
                }
            }
            //免费类
            for (FlightPackageViewModel model : goPolicyModel.freeActivityPackageList) {
                // Free packages need no isSelectBuy flag: each one is always included.
                list.add(model.packageString);
            }
        }
        if (returnPolicyModel != null) {
            //购买类
            for (FlightPackageViewModel model : returnPolicyModel.bindingPackageModelList) {
                if (model.isSelectBuy) {
                    list.add(model.packageString);
                }
            }
            //免费类
            for (FlightPackageViewModel model : returnPolicyModel.freeActivityPackageList) {
                list.add(model.packageString);
            }
        }

        return list;
    }

    //订单页产品或者增值服务，把isSelected==true的签名串组合
    public ArrayList<String> getSelectedProductPackageStrings() {
        // Walks mProductList's JSON array and keeps the packageString of each item whose
        // isSelected is true. An item is skipped when either read comes back null.
        ArrayList<String> strings = new ArrayList<>();
        if (orderViewModel != null && orderViewModel.flightRnXProductModel instanceof FlightInlandRnXProductModel) {
            FlightInlandRnXProductModel rnXProductModel = (FlightInlandRnXProductModel) orderViewModel.flightRnXProductModel;
            JSONArray array = rnXProductModel.mProductList.getJSONArray();
            int count = FlightJsonParser.getJArrayLength(array);
            for (int i = 0; i < count; i++) {
                JSONObject dict = FlightJsonParser.getFromJArray(array, i);
                Boolean isSelect = FlightJsonParser.getFromJSON(dict, "isSelected", Boolean.class);
                String pString = FlightJsonParser.getFromJSON(dict, "packageString", String.class);
                if (isSelect != null && pString != null ) {
                    if (isSelect) {
                        // Results follow the JSON array order, and duplicate strings are kept.
                        strings.add(pString);
                    }
                }
            }
        }
        return strings;
    }

    /**
     * Builds member-price items for bought packages and then appends airline member-registration
     * items.
     */
    private ArrayList<FlightInlandPackageSettingInformationModel> buildMemberPackageSettingInfoList() {
        ArrayList<FlightInlandPackageSettingInformationModel> modelArrayList = new ArrayList<>();
        // Both the cache bean and the order view model are required. Without either, nothing is
        // built, not even registration items.
        if (cacheBean == null || orderViewModel == null) {
            return modelArrayList;
        }
        // Member-price items are made only when flightMemberRightsModel reports a member.
        // Non-members still reach the registration step below.
        if (orderViewModel.flightMemberRightsModel != null && orderViewModel.flightMemberRightsModel.isMember()) {
            //如果是会员 添加会员权益购买权益项
            FlightPolicyInfoViewModel goPolicyModel = null;
            FlightPolicyInfoViewModel returnPolicyModel = null;

            if (cacheBean.tripType == TripTypeEnum.OW) {
                goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            } else if (cacheBean.tripType == TripTypeEnum.RT) {
                goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
                returnPolicyModel =  cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel ;
            }
            // Keyed by packageType so each type yields at most one item. The first bought package
            // of a type wins, and go is checked before return: if both go and return buy a package
            // of type T, only the go one is kept.
            SparseArray<FlightPackageViewModel> viewModelArray = new SparseArray<>();
            if (goPolicyModel != null && goPolicyModel.bindingPackageModelList != null && goPolicyModel.bindingPackageModelList.size() > 0) {
                // Only isSelectPackage is checked here; the gold-medal flag used by the setting
                // builder is not considered.
                if (goPolicyModel.tagInfoModel.isSelectPackage()) {
                    for (FlightPackageViewModel model : goPolicyModel.bindingPackageModelList) {
                        if (model.isSelectBuy) {
                            int packageType = model.packageType;
                            if (null==viewModelArray.get(packageType)) {
                                viewModelArray.put(packageType, model);
                            }
                        }
                    }
                }
            }
            if (returnPolicyModel != null && returnPolicyModel.bindingPackageModelList != null && returnPolicyModel.bindingPackageModelList.size() > 0) {
                if (returnPolicyModel.tagInfoModel.isSelectPackage()) {
                    for (FlightPackageViewModel model : returnPolicyModel.bindingPackageModelList) {
                        if (model.isSelectBuy) {
                            int packageType = model.packageType;
                            if (null==viewModelArray.get(packageType)) {
                                viewModelArray.put(packageType, model);
                            }
                        }
                    }
                }
            }
            // SparseArray keeps its keys in ascending order, so items come out sorted by
            // packageType rather than in selection order.
            int count = viewModelArray.size();
            for (int i = 0; i < count; i++) {
                FlightPackageViewModel model = viewModelArray.valueAt(i);
                addMemberPriceSettingInfo(modelArrayList, model, orderViewModel.passengerListV2);
            }
        }
        addAirlineMbrRegSettingInfos(modelArrayList);
        return modelArrayList;
    }

    /**
     * Adds one item for a package that supports member price and has a non-empty
     * memberExtendString, with one detail per passenger. The passenger list must be non-null.
     */
    private void addMemberPriceSettingInfo(ArrayList<FlightInlandPackageSettingInformationModel> modelArrayList, FlightPackageViewModel model, ArrayList<CtripPassengerModel> passengerModels) {
        if (!model.isSupportMemberPrice) {
            return;
        }
        if (StringUtil.isEmpty(model.memberExtendString)) {
            return;
        }
        FlightInlandPackageSettingInformationModel settingInfoModel = new FlightInlandPackageSettingInformationModel();
        settingInfoModel.packageTypeId = model.packageType;
        for (CtripPassengerModel passengerModel : passengerModels) {
            FlightInlandPackageDetailSettingInformationModel settingDetailModel = new FlightInlandPackageDetailSettingInformationModel();
            String uid = "";
            // Logged-in members identify passengers by inforID; otherwise the passenger's list
            // position from indexOf is used. For example, three distinct passengers give detail
            // values "0", "1" and "2".
            if (CtripLoginManager.isMemberLogin()) {
                uid = String.valueOf(passengerModel.inforID);
            } else {
                uid = passengerModels.indexOf(passengerModel) + "";
            }
            settingDetailModel.detailinfo = uid + "";
            // Every passenger's detail carries the same memberExtendString of the package.
            settingDetailModel.extendString = model.memberExtendString;
            settingInfoModel.settingDetailList.add(settingDetailModel);
        }
        modelArrayList.add(settingInfoModel);
    }

    /**
     * Wraps each selected-policy signature string as a type 12 entry for order creation. The list
     * is empty when there is no cache bean.
     */
    private ArrayList<FlightInlandCreatOrderExtendInformationModel> buildPackageStringExtendInfoList() {
        ArrayList<FlightInlandCreatOrderExtendInformationModel> packageStringExtendList = new ArrayList<>();
        if(cacheBean!=null) {
            ArrayList<String> packageStringList = getSelectedPackageStringList();
            for (String packageString : packageStringList) {
                FlightInlandCreatOrderExtendInformationModel extendInfoModel = new FlightInlandCreatOrderExtendInformationModel();
                extendInfoModel.extendType = 12;
                extendInfoModel.extendParams = packageString;
                packageStringExtendList.add(extendInfoModel);
            }
        }
        return packageStringExtendList;
    }

    /**
     * Returns the count of the first JSON package setting whose packageNewType is 23, or 0 when
     * none matches. Later matches are ignored.
     */
    public int getType23PackageCount() {
        int count = 0;
        // The JSON package list is parsed again on every call.
        ArrayList<FlightInlandPackageSettingModel> list = buildPackageSettingListFromJson();
        for (FlightInlandPackageSettingModel model : list) {
            if (model.packageNewType == 23) {
                count = model.count;
                break;
            }
        }
        return count;
    }

    /**
     * Adds registration items for passengers flagged isMemberRegister, only when the cache bean's
     * policy counts as an airline member-registration policy.
     */
    private void addAirlineMbrRegSettingInfos(ArrayList<FlightInlandPackageSettingInformationModel> list) {

        if (cacheBean == null) {
            return;
        }
        if (!FlightMbrRegV2Util.isAirlineMbrRegPolicy4View(cacheBean)) {
            return;
        }
        // orderViewModel is read here without a check. Its caller has already returned when the
        // model is null.
        if (orderViewModel.passengerListV2 == null || orderViewModel.passengerListV2.isEmpty()) {
            return;
        }

        FlightPolicyInfoViewModel goPolicyModel = null;
        FlightPolicyInfoViewModel returnPolicyModel = null;

        if (cacheBean.tripType == TripTypeEnum.OW) {
            goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
        } else if (cacheBean.tripType == TripTypeEnum.RT) {
            goPolicyModel = cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel;
            returnPolicyModel =  cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel ;
        }
        // Keyed by packageSubType from the detail entries; the first entry seen wins, and go is
        // checked before return.
        SparseArray<FlightInlandNewPackageDetailInformationModel> viewModelArray = new SparseArray<>();
        if (goPolicyModel != null && goPolicyModel.airlineMbrRegViewModelV2!=null
                && goPolicyModel.airlineMbrRegViewModelV2.getPackageList()!=null
                && !goPolicyModel.airlineMbrRegViewModelV2.getPackageList().isEmpty()) {
            for (FlightInlandPackageNewInformationModel categoryModel : goPolicyModel.airlineMbrRegViewModelV2.getPackageList()) {
                // Only categories with packageCategory 4 and a non-empty detail list contribute
                // entries.
                if (categoryModel.packageCategory == 4 && categoryModel.packageDetailInfoList != null && !categoryModel.packageDetailInfoList.isEmpty()) {
                    for (FlightInlandNewPackageDetailInformationModel model : categoryModel.packageDetailInfoList) {
                        int packageSubType = model.packageSubType;
                        if (null == viewModelArray.get(packageSubType)) {
                            viewModelArray.put(packageSubType, model);
                        }
                    }
                }
            }
        }
        if (returnPolicyModel != null && returnPolicyModel.airlineMbrRegViewModelV2!=null
                && returnPolicyModel.airlineMbrRegViewModelV2.getPackageList()!=null
                && !returnPolicyModel.airlineMbrRegViewModelV2.getPackageList().isEmpty()) {
            for (FlightInlandPackageNewInformationModel categoryModel : returnPolicyModel.airlineMbrRegViewModelV2.getPackageList()) {
                if (categoryModel.packageCategory == 4 && categoryModel.packageDetailInfoList != null && !categoryModel.packageDetailInfoList.isEmpty()) {
                    for (FlightInlandNewPackageDetailInformationModel model : categoryModel.packageDetailInfoList) {
                        int packageSubType = model.packageSubType;
                        if (null==viewModelArray.get(packageSubType)) {
                            viewModelArray.put(packageSubType, model);
                        }
                    }
                }
            }
        }
        //------------viewModelArray里会员注册
        ArrayList<CtripPassengerModel> passengerModelArrayList = orderViewModel.passengerListV2;
        // Iterates in ascending packageSubType order, as SparseArray keeps its keys sorted.
        int count = viewModelArray.size();
        for (int i = 0; i < count; i++) {
            FlightInlandNewPackageDetailInformationModel model = viewModelArray.valueAt(i);
            FlightInlandPackageSettingInformationModel settingInfoModel = new FlightInlandPackageSettingInformationModel();
            settingInfoModel.packageTypeId = model.packageSubType;
            for (CtripPassengerModel passengerModel : passengerModelArrayList) {
                // passengerExtendModel is read for every passenger, so each passenger needs one.
                if (passengerModel.passengerExtendModel.isMemberRegister) {
                    FlightInlandPackageDetailSettingInformationModel settingDetailModel = new FlightInlandPackageDetailSettingInformationModel();
                    String uid = "";
                    // Passengers are identified the same way as for member prices: by inforID when
                    // logged in, otherwise by list position.
                    if (CtripLoginManager.isMemberLogin()) {
                        uid = String.valueOf(passengerModel.inforID);
                    } else {
                        uid = passengerModelArrayList.indexOf(passengerModel) + "";
                    }
                    settingDetailModel.detailinfo = uid + "";
                    // The detail's extendString comes from the subtype entry's own packageString.
                    settingDetailModel.extendString = model.packageString;
                    settingInfoModel.settingDetailList.add(settingDetailModel);
                }
            }
            // An item is added for each subtype even when no passenger is flagged, which leaves
            // its detail list empty.
            list.add(settingInfoModel);
        }
    }

    //订单页产品中，有一个subType==999的，并且isSelected==true
    private boolean isSubType999Selected() {
        // Returns true at the first product whose packageSubType is 999 and whose isSelected is
        // true. A missing value on either key counts as not selected.
        if (orderViewModel != null && orderViewModel.flightRnXProductModel instanceof FlightInlandRnXProductModel) {
            FlightInlandRnXProductModel rnXProductModel = (FlightInlandRnXProductModel) orderViewModel.flightRnXProductModel;
            JSONArray array = rnXProductModel.mProductList.getJSONArray();
            int count = FlightJsonParser.getJArrayLength(array);
            for (int i = 0; i < count; i++) {
                JSONObject dict = FlightJsonParser.getFromJArray(array, i);
                Integer subType = FlightJsonParser.getFromJSON(dict, "packageSubType", Integer.class);
                if (subType != null && subType == 999) {
                    Boolean isSelect = FlightJsonParser.getFromJSON(dict, "isSelected", Boolean.class);
                    if (isSelect != null && isSelect) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 构造优惠券相关接口的补充信息
     */
    private ArrayList<FlightInlandExtendInformationModel> buildCouponExtendInfoList(@NonNull FlightDetailBaseCacheBean cacheBean, ArrayList<CtripPassengerModel> passengerModels) {
        // Policies here come from the middle-page transition view models, not from
        // flightDetailViewModel4Order as in the other builders. viewModelFromMiddlePage and its go
        // transition model must be non-null.
        FlightPolicyInfoViewModel goPolicyModel = cacheBean.viewModelFromMiddlePage.flightTransitionGoViewModel.selectedPolicyModel;
        FlightPolicyInfoViewModel returnPolicyModel = null;
        // Only RT sets a return policy; every other trip type leaves it null.
        if (cacheBean.tripType == TripTypeEnum.RT) {
            returnPolicyModel = cacheBean.viewModelFromMiddlePage.flightTransitionReturnViewModel.selectedPolicyModel;
        }

        ArrayList<FlightInlandExtendInformationModel> extendList = new ArrayList<>();

        ArrayList<String> goPackageStringList = new ArrayList<>();
        ArrayList<String> returnPackageStringList = new ArrayList<>();
        // Go strings are gathered only outside a new round trip, because that case uses the return
        // side alone.
        if (!cacheBean.isNewRoundTrip && goPolicyModel != null) {
            //购买类
            for (FlightPackageViewModel model : goPolicyModel.bindingPackageModelList) {
                if (model.isSelectBuy) {
                    goPackageStringList.add(model.packageString);
                }
            }
            //免费类
            for (FlightPackageViewModel model : goPolicyModel.freeActivityPackageList) {
                goPackageStringList.add(model.packageString);
            }
        }
        if (returnPolicyModel != null) {
            //购买类
            for (FlightPackageViewModel model : returnPolicyModel.bindingPackageModelList) {
                if (model.isSelectBuy) {
                    returnPackageStringList.add(model.packageString);
                }
            }
            //免费类
            for (FlightPackageViewModel model : returnPolicyModel.freeActivityPackageList) {
                returnPackageStringList.add(model.packageString);
            }
        }
        ArrayList<FlightInlandExtendInformationModel> tempList;
        // A new round trip uses the return policy and its strings; every other case uses go. For
        // example, isNewRoundTrip with a non-RT trip type leaves returnPolicyModel null, so the
        // result is empty.
        if (cacheBean.isNewRoundTrip) {
            tempList = buildPolicyExtendInfoList(cacheBean, returnPolicyModel, returnPackageStringList, passengerModels);
            if (null != tempList && !tempList.isEmpty()) {
                extendList.addAll(tempList);
            }
        } else {
            tempList = buildPolicyExtendInfoList(cacheBean, goPolicyModel, goPackageStringList, passengerModels);
            if (null != tempList && !tempList.isEmpty()) {
                extendList.addAll(tempList);
            }
        }
        return extendList;
    }

    /**
     * Builds type 7 entries from signature strings according to the booking mode, then a
     * member-rights type 7 entry, then a type 8 passenger count.
     */
    private ArrayList<FlightInlandExtendInformationModel> buildPolicyExtendInfoList(FlightDetailBaseCacheBean cacheBean, FlightPolicyInfoViewModel policyViewModel, ArrayList<String> packageStringList, ArrayList<CtripPassengerModel> passengerModels) {
        ArrayList<FlightInlandExtendInformationModel> extendList = null;
        // A null policy yields an empty list, which also skips the member-rights and
        // passenger-count entries.
        if (policyViewModel == null) {
            extendList = new ArrayList<>();
        } else {
            extendList = new ArrayList<>();
            // equals is called on bookingNewModeE, so it must be non-null. The Common and XPackage
            // modes both add every string unchanged.
            if (policyViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_Common)) {
                //增值服务签名串，直接加
                if (null != packageStringList && !packageStringList.isEmpty()) {
                    for (String str : packageStringList) {
                        FlightInlandExtendInformationModel model = createExtendInfoModel(7, str);
                        extendList.add(model);
                    }
                }
            } else if (policyViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_XPackage)) {
                //增值服务签名串，直接加
                if (null != packageStringList && !packageStringList.isEmpty()) {
                    for (String str : packageStringList) {
                        FlightInlandExtendInformationModel model = createExtendInfoModel(7, str);
                        extendList.add(model);
                    }
                }
            } else if (policyViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_Layer_Confirm)) {
                //接受增值服务时，签名串直接加
                if (policyViewModel.bookBlockViewModel.acceptXPackageToDetail) {
                    if (null != packageStringList && !packageStringList.isEmpty()) {
                        for (String str : packageStringList) {
                            FlightInlandExtendInformationModel model = createExtendInfoModel(7, str);
                            extendList.add(model);
                        }
                    }
                }
            } else if (policyViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_Layer_Advert)) {
                //广告返回的增值服务签名串
                String advertStr = policyViewModel.bookBlockViewModel.adPageXPackageExtendInfoStrFromRN;
                if (StringUtil.isNotEmpty(advertStr)) {
                    FlightInlandExtendInformationModel model = createExtendInfoModel(7, advertStr);
                    extendList.add(model);
                }
            } else if(policyViewModel.bookBlockViewModel.bookingNewModeE.equals(FlightTransitionNewBookingModeE.Booking_Mode_Member_Price)){
                //无需处理
            }
            //会员权益
            FlightInlandMemberRightsDetailSerivceDataConnector connector = new FlightInlandMemberRightsDetailSerivceDataConnector(cacheBean.viewModelFromMiddlePage.midMemberRightsSyncViewModel);
            if (connector.isBuyMiddleMemberRights()) {
                String extendInfoStrForSendRequest = connector.getExtendInfoStrForRequest();
                if (StringUtil.isNotEmpty(extendInfoStrForSendRequest)) {
                    FlightInlandExtendInformationModel model = createExtendInfoModel(7, extendInfoStrForSendRequest);
                    extendList.add(model);
                }
            }
            //乘机人数量
            if (null != passengerModels) {
                // The passenger count is written as a decimal string, so three passengers give
                // "3". A null list adds no count entry.
                FlightInlandExtendInformationModel passengerCountModel = createExtendInfoModel(8, String.valueOf(passengerModels.size()));
                extendList.add(passengerCountModel);
            }
        }
        return extendList;
    }


    /**
     * Small factory that sets only the type and params on a new extend model.
     */
    private FlightInlandExtendInformationModel createExtendInfoModel(int extendType, String extendParams) {
        FlightInlandExtendInformationModel model = new FlightInlandExtendInformationModel();
        model.extendType=extendType;
        model.extendParams=extendParams;
        return model;
    }

    /**
     * Wraps the util's signature strings as type 7 entries for the coupon request. The
     * selected-policy strings reach that request through buildCouponExtendInfoList instead.
     */
    private ArrayList<FlightInlandExtendInformationModel> buildPackageStringCouponExtendList() {
        ArrayList<FlightInlandExtendInformationModel> extendInfoList = new ArrayList<>();
        // The util's list is iterated directly, so it must be non-null.
        ArrayList<String> packageStringList = FlightInlandXCreateOrderInfoUtil.getInstance().getPackageStringList();
        for (String packageString : packageStringList) {
            FlightInlandExtendInformationModel extendInfoModel = new FlightInlandExtendInformationModel();
            extendInfoModel.extendType=7;
            extendInfoModel.extendParams=packageString;
            extendInfoList.add(extendInfoModel);
        }
        return extendInfoList;
    }

}
