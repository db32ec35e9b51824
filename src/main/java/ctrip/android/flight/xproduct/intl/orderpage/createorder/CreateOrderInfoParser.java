/*
 * Fills the add-on product parts of an international flight order-create request, and of an add-on
 * setting request, from the order cache held since construction. For create-order, four builders
 * run in turn and produce the package list, the package setting list, the add-value purchase list
 * and the extend info list. Each builder merges native packages from the cache with selections
 * read as JSON arrays from an H5 product model and a free-product model; load-util switches decide
 * which sources take part. Only products marked isSelected, or native packages with isSelectBuy,
 * contribute packages.
 */
package ctrip.android.flight.xproduct.intl.orderpage.createorder;

import ctrip.android.flight.business.common.FlightXProductSetingV2Request;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageExtendInformationModel;
import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.android.flight.business.global.model.FlightAddValueProductInformationModel;
import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.business.global.model.FlightCreatOrderExtendInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValueProductInfoModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.flight.business.global.model.FlightPackageSettingModel;
import ctrip.android.flight.business.global.model.PackageSettingInformationModel;
import ctrip.android.flight.order.common.model.FlightPackagePriceModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXCreateOrderInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeViewModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.util.EnumUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state besides the order cache, so the same instance can fill several requests; each
 * call builds fresh lists from whatever the cache holds at that moment.
 */
public class CreateOrderInfoParser implements FlightIntlXCreateOrderInterface {

    /**
     * Order cache read by every builder. Most builders return an empty list when it is null; it is
     * never reassigned after construction.
     */
    private IntFlightOrderCacheBean orderCache;

    /**
     * Keeps the reference as given, so later changes to the cache show up in requests built
     * afterwards.
     */
    public CreateOrderInfoParser(IntFlightOrderCacheBean orderCache) {
        this.orderCache = orderCache;
    }

    @Override
    public void parseXCreateOrderInfo(IntlFlightOrderCreateRequest request) {

        request.packageList = buildPackageList();
        request.packageSettingList = buildPackageSettingList();
        request.addValuePurchaseList = buildAddValuePurchaseList();
        ArrayList<FlightCreatOrderExtendInformationModel> extendInformationModels = buildExtendInfoList();
        // addAll rather than assignment, so extend items set by other fillers before this call
        // survive.
        request.extendInfoList.addAll(extendInformationModels);
    }

    @Override
    public void parseXProductSettingInfo(FlightXProductSetingV2Request request) {
        // Builds the one extend item this method contributes to the add-on setting request.
        FlightXProductConfirmPageExtendInformationModel freeFromXProductExtendInfo = new FlightXProductConfirmPageExtendInformationModel();
        // Fixed extend type 4. The params carry only the string flag "1" or "0" set below.
        freeFromXProductExtendInfo.extendType = 4;
        // A new filler is built over the cache's free-product model on every call, so the flag
        // reflects the current selection.
        FreeZoneOrderFiller freeZoneXProductFiller = new FreeZoneOrderFiller((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
        // Example: with the 998 package selected in the free-product model the params become "1";
        // with nothing selected, or an empty model, they stay "0".
        if (freeZoneXProductFiller.hasSelected998Package()) {
            freeFromXProductExtendInfo.extendParams = "1";
        } else {
            freeFromXProductExtendInfo.extendParams = "0";
        }
        // Appended, so items already on the request stay ahead of this one.
        request.extendInfoList.add(freeFromXProductExtendInfo);
    }

    // This version of the connector adds nothing to a modify-order or coupon request.
    @Override
    public void parseXModifyOrderInfo(IntlFlightOrderCreateRequest request) {
    }

    @Override
    public void parseXCouponInfo(CtripBusinessBean request) {
    }

    /**
     * Combines package rows in a fixed order: H5 rows first, then native rows, then free-product
     * rows. A null cache yields an empty list.
     */
    private ArrayList<FlightBasicPackageSettingModel> buildPackageList() {
        /**
         *  创建订单 packageList
         */
        ArrayList<FlightBasicPackageSettingModel> packageList = new ArrayList<>();
        if (orderCache != null) {
            // In hybrid mode both H5 and native sources are used. Otherwise only native packages
            // are read and the H5 model is ignored.
            if (FlightIntlXLoadUtil.useHybridXProduct()) {
                ArrayList<FlightBasicPackageSettingModel> h5PackageList = buildPackageListFromH5((FlightIntlH5XProductModel) orderCache.flightIntlH5XProductModel);
                ArrayList<FlightBasicPackageSettingModel> nativePackageList = buildPackageListFromCache(orderCache);
                packageList.addAll(h5PackageList);
                packageList.addAll(nativePackageList);
            } else {
                // Replaces the empty list with the native result; free-product rows are then
                // appended to that same list object.
                packageList = buildPackageListFromCache(orderCache);
            }

            // The free-product switch is checked on its own, so free rows can be added in either
            // mode.
            if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
                ArrayList<FlightBasicPackageSettingModel> freeXProductPackageList = buildPackageListFromFreeProduct((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
                packageList.addAll(freeXProductPackageList);
            }
        }
        return packageList;
    }

    /**
     * Emits one row per non-null entry of packageSaleInfo in each selected product. Product-level
     * fields come from the product JSON and passenger-level fields from the sale entry. Example: a
     * selected product whose packageSaleInfo holds an adult and a child entry yields two rows that
     * share packageTypeId, packageID and packageCode but differ in passengerType, price and count.
     */
    private ArrayList<FlightBasicPackageSettingModel> buildPackageListFromH5(FlightIntlH5XProductModel model) {

        ArrayList<FlightBasicPackageSettingModel> packageList = new ArrayList<>();

        if (model == null || model.mProductList == null) {
            return packageList;
        }

        JSONArray jArray = model.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(jArray);

        for (int index = 0; index < size; index++) {
            JSONObject productJson = FlightJsonParser.getFromJArray(jArray, index);
            // A missing or non-boolean isSelected counts as not selected, so the product is
            // skipped.
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productJson, "isSelected", Boolean.class);
            if (isSelected == null || !isSelected) {
                continue;
            }
            JSONArray packageListArray = (JSONArray) FlightJsonParser.getFromJSON(productJson, "packageSaleInfo", JSONArray.class);
            // A selected product without packageSaleInfo contributes no row at all.
            if (packageListArray == null) {
                continue;
            }
            int packageDataSize = FlightJsonParser.getJArrayLength(packageListArray);
            for (int i = 0; i < packageDataSize; i++) {
                JSONObject packageJson = FlightJsonParser.getFromJArray(packageListArray, i);
                if (packageJson != null) {
                    FlightBasicPackageSettingModel model1 = new FlightBasicPackageSettingModel();
                    // Product fields are copied first and passenger fields second; the two sets do
                    // not overlap, so each row gets both.
                    copyPackageFields(model1, productJson);
                    copyPassengerFields(model1, packageJson);
                    packageList.add(model1);
                }
            }
        }
        return packageList;
    }

    /**
     * Copies seven product-level keys. A key that is absent, or not of the requested type, leaves
     * the model's default in place rather than clearing it.
     */
    private void copyPackageFields(FlightBasicPackageSettingModel model1, JSONObject json) {
        Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(json, "packageTypeId", Integer.class);
        if (packageTypeId != null) {
            model1.packageTypeId = packageTypeId;
        }

        Integer pageType = (Integer) FlightJsonParser.getFromJSON(json, "pageType", Integer.class);
        if (pageType != null) {
            model1.pageType = pageType;
        }

        Integer packageSubType = (Integer) FlightJsonParser.getFromJSON(json, "packageSubType", Integer.class);
        if (packageSubType != null) {
            model1.packageSubType = packageSubType;
        }

        String packageName = (String) FlightJsonParser.getFromJSON(json, "packageName", String.class);
        if (packageName != null) {
            model1.packageName = packageName;
        }

        String packageID = (String) FlightJsonParser.getFromJSON(json, "packageID", String.class);
        if (packageID != null) {
            model1.packageID = packageID;
        }

        String packageCode = (String) FlightJsonParser.getFromJSON(json, "packageCode", String.class);
        if (packageCode != null) {
            model1.packageCode = packageCode;
        }

        String extendParams = (String) FlightJsonParser.getFromJSON(json, "extendParams", String.class);
        if (extendParams != null) {
            model1.extendParams = extendParams;
        }
    }

    /**
     * Maps passengerType 1, 2 and 3 to Adult, Child and Baby; any other number maps to NULL. A
     * missing passengerType leaves the model default.
     */
    private void copyPassengerFields(FlightBasicPackageSettingModel model1, JSONObject json) {

        Integer type = (Integer) FlightJsonParser.getFromJSON(json, "passengerType", Integer.class);
        if (type != null) {
            switch (type) {
                case 1:
                    model1.passengerType = BasicPassengerTypeEnum.Adult;
                    break;
                case 2:
                    model1.passengerType = BasicPassengerTypeEnum.Child;
                    break;
                case 3:
                    model1.passengerType = BasicPassengerTypeEnum.Baby;
                    break;
                default:
                    model1.passengerType = BasicPassengerTypeEnum.NULL;
                    break;
            }
        }

        // The price is nested: salePrice must be an object holding priceValue, which is wrapped in
        // a PriceType. Missing either level leaves the price unset.
        JSONObject sellPrice = (JSONObject) FlightJsonParser.getFromJSON(json, "salePrice", JSONObject.class);
        if (sellPrice != null) {
            Long priceValue = (Long) FlightJsonParser.getFromJSON(sellPrice, "priceValue", Long.class);
            if (priceValue != null) {
                model1.price = new PriceType(priceValue);
            }
        }

        // Count is taken as sent and is not checked against the passenger list.
        Integer count = (Integer) FlightJsonParser.getFromJSON(json, "count", Integer.class);
        if (count != null) {
            model1.count = count;
        }
    }


    /**
     * Walks the mid-page packages (when policy info exists) followed by the native packages. Each
     * view model goes to the first matching branch: lounge, check-in, or plain selected purchase.
     * The lounge and check-in view models append their own rows to packageList, while plain
     * packages produce up to three rows, one per passenger-type price present.
     */
    private ArrayList<FlightBasicPackageSettingModel> buildPackageListFromCache(IntFlightOrderCacheBean orderCache) {

        ArrayList<FlightBasicPackageSettingModel> packageList = new ArrayList<>();

        // A raw list lets both sources be concatenated before the single cast in the loop below.
        ArrayList allPackageList = new ArrayList<>();
        if (orderCache.policyInfoViewModel != null) {
            allPackageList.addAll(orderCache.policyInfoViewModel.midPageFlightPackageList);
        }
        // The native list is added without a null check, so it must be non-null here; addAll
        // rejects null.
        allPackageList.addAll(orderCache.flightNativePackageList);

        for (FlightPackageViewModel viewModel : (ArrayList<FlightPackageViewModel>) allPackageList) {

            // The lounge branch needs a valid lounge model. If the lounge model is missing or
            // invalid, the view model falls through to the check-in and isSelectBuy tests instead.
            if (viewModel.isGlobalLounge && viewModel.flightIntlMultiLoungeModel != null && viewModel.flightIntlMultiLoungeModel.isValid()) {
                ((FlightIntlMultiLoungeViewModel) viewModel.flightIntlMultiLoungeModel).addRequestPackageList(packageList, viewModel);
            } else if (viewModel.isGlobalCheckIn && viewModel.flightIntlCheckInModel != null && viewModel.flightIntlCheckInModel.isValid()) {
                // A valid check-in model of another type takes this branch but adds nothing, and
                // it does not fall through to the plain branch.
                if (viewModel.flightIntlCheckInModel instanceof FlightIntlCheckInViewModel) {
                    FlightIntlCheckInViewModel checkInViewModel = (FlightIntlCheckInViewModel) viewModel.flightIntlCheckInModel;
                    checkInViewModel.addRequestPackageList(packageList, viewModel);
                }
            } else if (viewModel.isSelectBuy) {

                // Each passenger-type block starts from the same template, so rows for one package
                // differ only in extendParams, passengerType, price and count. Example: adult and
                // child prices present, baby absent gives two rows.
                if (viewModel.isContainAdultPrice) {
                    FlightBasicPackageSettingModel adultModel = toBasicPackageSetting(viewModel);
                    applyExtendParams(adultModel, viewModel.adultPrice, viewModel.mExtendParams);
                    // The passenger type comes from the price model's value, not from which block
                    // is running, so the block name and the enum can disagree if the data does.
                    adultModel.passengerType = EnumUtil.getEnumByValue(viewModel.adultPrice.passengerType, BasicPassengerTypeEnum.class);
                    adultModel.price = viewModel.adultPrice.price;
                    // Count is the price model's minCount.
                    adultModel.count = viewModel.adultPrice.minCount;
                    packageList.add(adultModel);
                }

                if (viewModel.isContainChildPrice) {
                    FlightBasicPackageSettingModel childModel = toBasicPackageSetting(viewModel);
                    applyExtendParams(childModel, viewModel.childPrice, viewModel.mExtendParams);
                    childModel.passengerType = EnumUtil.getEnumByValue(viewModel.childPrice.passengerType, BasicPassengerTypeEnum.class);
                    childModel.price = viewModel.childPrice.price;
                    childModel.count = viewModel.childPrice.minCount;
                    packageList.add(childModel);
                }

                if (viewModel.isContainBabyPrice) {
                    FlightBasicPackageSettingModel babyModel = toBasicPackageSetting(viewModel);
                    applyExtendParams(babyModel, viewModel.babyPrice, viewModel.mExtendParams);
                    babyModel.passengerType = EnumUtil.getEnumByValue(viewModel.babyPrice.passengerType, BasicPassengerTypeEnum.class);
                    babyModel.price = viewModel.babyPrice.price;
                    babyModel.count = viewModel.babyPrice.minCount;
                    packageList.add(babyModel);
                }
            }
        }

        return packageList;
    }

    /**
     * Copies only identity fields; packageType becomes packageTypeId. Price, passenger type, count
     * and extendParams are left for the caller to set.
     */
    private FlightBasicPackageSettingModel toBasicPackageSetting(FlightPackageViewModel packageViewModel) {
        FlightBasicPackageSettingModel model = new FlightBasicPackageSettingModel();
        model.packageTypeId = packageViewModel.packageType;
        model.pageType = packageViewModel.pageType;
        model.packageSubType = packageViewModel.packageSubType;
        model.packageName = packageViewModel.packageName;
        model.packageID = packageViewModel.packageID;
        model.packageCode = packageViewModel.packageCode;
        return model;
    }

    /**
     * Does nothing when either argument is null, leaving extendParams at the model default.
     */
    private void applyExtendParams(FlightBasicPackageSettingModel packageModel, FlightPackagePriceModel pricePackage, String defaultExtendParams) {

        if (packageModel == null || pricePackage == null) {
            return;
        }

        // 如果价格包自带扩展参数，则使用价格包里的， 如果没有，则使用默认的
        if (StringUtil.emptyOrNull(pricePackage.extendParams)) {
            // Example: a price model with extendParams "" or null gets the package's
            // mExtendParams; one with its own non-empty string keeps that string.
            packageModel.extendParams = defaultExtendParams;
        } else {
            packageModel.extendParams = pricePackage.extendParams;
        }
    }

    /**
     * Same steps as the H5 builder, applied to the free-product model. Its rows are appended after
     * the native rows.
     */
    private ArrayList<FlightBasicPackageSettingModel> buildPackageListFromFreeProduct(FlightIntlFreeXProductModel model) {

        ArrayList<FlightBasicPackageSettingModel> packageList = new ArrayList<>();

        if (model == null || model.mProductList == null) {
            return packageList;
        }

        JSONArray jArray = model.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(jArray);

        for (int index = 0; index < size; index++) {
            JSONObject productJson = FlightJsonParser.getFromJArray(jArray, index);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productJson, "isSelected", Boolean.class); // 是否选中该产品
            if (isSelected == null || !isSelected) {
                continue;
            }

            JSONArray packageListArray = (JSONArray) FlightJsonParser.getFromJSON(productJson, "packageSaleInfo", JSONArray.class);
            if (packageListArray == null) {
                continue;
            }

            int packageDataSize = FlightJsonParser.getJArrayLength(packageListArray);
            for (int i = 0; i < packageDataSize; i++) {
                JSONObject packageJson = FlightJsonParser.getFromJArray(packageListArray, i);
                if (packageJson != null) {
                    FlightBasicPackageSettingModel model1 = new FlightBasicPackageSettingModel();
                    copyPackageFields(model1, productJson);
                    copyPassengerFields(model1, packageJson);
                    packageList.add(model1);
                }
            }
        }

        return packageList;
    }

    /**
     * Uses the same source order and the same switches as buildPackageList, so settings line up
     * with package rows by source: H5, then native, then free.
     */
    private ArrayList<FlightPackageSettingModel> buildPackageSettingList() {
        /**
         * 创建订单 packageSettingList
         */

        ArrayList<FlightPackageSettingModel> packageSettingList = new ArrayList<>();
        if (orderCache != null) {
            if (FlightIntlXLoadUtil.useHybridXProduct()) {
                ArrayList<FlightPackageSettingModel> h5PackageList = buildPackageSettingListFromH5((FlightIntlH5XProductModel) orderCache.flightIntlH5XProductModel);
                ArrayList<FlightPackageSettingModel> nativePackageList = buildPackageSettingListFromCache(orderCache);
                packageSettingList.addAll(h5PackageList);
                packageSettingList.addAll(nativePackageList);
            } else {
                // Without hybrid mode the native result list itself becomes the return value, and
                // free settings are appended to it.
                packageSettingList = buildPackageSettingListFromCache(orderCache);
            }
            if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
                ArrayList<FlightPackageSettingModel> freeXProductSettingList = buildPackageSettingListFromFreeProduct((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
                packageSettingList.addAll(freeXProductSettingList);
            }
        }
        return packageSettingList;
    }


    /**
     * Produces one setting per selected view model, listing in settingDetailList every passenger
     * the package applies to. Every passenger is included unless a type-specific rule below
     * excludes them. Lounge and check-in packages are not treated separately here.
     */
    private ArrayList<FlightPackageSettingModel> buildPackageSettingListFromCache(IntFlightOrderCacheBean orderCache) {
        ArrayList<FlightPackageSettingModel> packageSettingList = new ArrayList<>();

        ArrayList allPackageList = new ArrayList<>();
        if (orderCache.policyInfoViewModel != null) {
            allPackageList.addAll(orderCache.policyInfoViewModel.midPageFlightPackageList);
        }
        allPackageList.addAll(orderCache.flightNativePackageList);

        for (FlightPackageViewModel packageViewModel : (ArrayList<FlightPackageViewModel>) allPackageList) {
            if (packageViewModel.isSelectBuy) {
                FlightPackageSettingModel packageSettingModel = new FlightPackageSettingModel();
                packageSettingModel.packageTypeId = packageViewModel.packageType;
                // Passengers are visited in list order, so detail entries keep that order.
                for (CtripPassengerModel passenger : (ArrayList<CtripPassengerModel>) (ArrayList) orderCache.passengerList) {
                    boolean isBuy = true;
                    // For types 1 and 4, inclusion follows a per-passenger flag:
                    // isBuyPackageInsurance for three-select-one packages, isBuyInsurance
                    // otherwise.
                    if (packageSettingModel.packageTypeId == 1 || packageSettingModel.packageTypeId == 4) {
                        if (packageViewModel.isThreeSelectOnePackage) {
                            if (!passenger.passengerExtendModel.isBuyPackageInsurance) {
                                isBuy = false;
                            }
                        } else {
                            if (!passenger.passengerExtendModel.isBuyInsurance) {
                                isBuy = false;
                            }
                        }
                    }

                    // For type 6, three-select-one packages use the package's isSelectBuy; other
                    // packages use each passenger's isBuyTravelInsurance flag.
                    if (packageSettingModel.packageTypeId == 6) {
                        if (packageViewModel.isThreeSelectOnePackage) {
                            if (!packageViewModel.isSelectBuy) {
                                isBuy = false;
                            }
                        } else {
                            if (!passenger.passengerExtendModel.isBuyTravelInsurance) {
                                isBuy = false;
                            }
                        }
                    }

                    // For type 12, passengers judged to be babies as of the last segment's
                    // departure date are left out.
                    if (packageSettingModel.packageTypeId == 12) {
                        if (FlightPersonUtil.isBabyPerson(passenger, orderCache.lastSegmentDepartDate)) {
                            isBuy = false;
                        }
                    }

                    if (isBuy) {
                        PackageSettingInformationModel packageSettingInformationModel = new PackageSettingInformationModel();
                        // Member and default logins identify a passenger by inforID. Non-member
                        // login uses the position in passengerList, so the third passenger becomes
                        // "2"; indexOf returns the first element equal to this passenger.
                        if (CtripLoginManager.isMemberLogin()) {
                            packageSettingInformationModel.detailinfo = passenger.inforID + "";
                        } else if (CtripLoginManager.isNonMemberLogin()) {
                            packageSettingInformationModel.detailinfo = orderCache.passengerList.indexOf(passenger) + "";
                        } else {
                            packageSettingInformationModel.detailinfo = passenger.inforID + "";
                        }
                        packageSettingModel.settingDetailList.add(packageSettingInformationModel);
                    }

                }
                // The setting is added even when every passenger was excluded, giving an empty
                // detail list.
                packageSettingList.add(packageSettingModel);
            }
        }
        return packageSettingList;
    }

    /**
     * Produces one setting per selected product, with one detail entry per non-empty guid found in
     * any of its packages' passengerList arrays. Guids are not de-duplicated: a guid listed under
     * two packages gives two identical entries.
     */
    private ArrayList<FlightPackageSettingModel> buildPackageSettingListFromH5(FlightIntlH5XProductModel model) {

        ArrayList<FlightPackageSettingModel> result = new ArrayList<>();

        if (model == null || model.mProductList == null) {
            return result;
        }

        JSONArray jArray = model.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(jArray);

        for (int index = 0; index < size; index++) {
            JSONObject productJson = FlightJsonParser.getFromJArray(jArray, index);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productJson, "isSelected", Boolean.class); // 是否选中该产品
            if (isSelected == null || !isSelected) {
                continue;
            }

            // Created before any passenger is read, so a selected product with no usable guids
            // still yields a setting with an empty detail list.
            FlightPackageSettingModel packageSettingModel = new FlightPackageSettingModel();
            // 套餐类型
            Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(productJson, "packageTypeId", Integer.class);
            // A missing packageTypeId leaves the model default.
            if (packageTypeId != null) {
                packageSettingModel.packageTypeId = packageTypeId;
            }

            JSONArray packageListArray = (JSONArray) FlightJsonParser.getFromJSON(productJson, "packageSaleInfo", JSONArray.class);
            if (packageListArray != null) {
                int packageDataSize = FlightJsonParser.getJArrayLength(packageListArray);
                for (int i = 0; i < packageDataSize; i++) {
                    JSONObject packageJson = FlightJsonParser.getFromJArray(packageListArray, i);
                    if (packageJson == null) {
                        continue;
                    }

                    JSONArray passengerArr = (JSONArray) FlightJsonParser.getFromJSON(packageJson, "passengerList", JSONArray.class);
                    // Package entries without passengerList are skipped while the other entries of
                    // the same product are still read.
                    if (passengerArr == null) {
                        continue;
                    }

                    int passengerArrSize = FlightJsonParser.getJArrayLength(passengerArr);

                    for (int j = 0; j < passengerArrSize; j++) {
                        JSONObject passengerJson = FlightJsonParser.getFromJArray(passengerArr, j);
                        if (passengerJson == null) {
                            continue;
                        }
                        String guid = (String) FlightJsonParser.getFromJSON(passengerJson, "guid", String.class);

                        if (!StringUtil.emptyOrNull(guid)) {
                            PackageSettingInformationModel packageSettingInformationModel = new PackageSettingInformationModel();
                            // The guid string is used directly as detailinfo; native settings use
                            // an inforID or a list index instead.
                            packageSettingInformationModel.detailinfo = guid + "";
                            packageSettingModel.settingDetailList.add(packageSettingInformationModel);
                        }
                    }
                }
            }

            result.add(packageSettingModel);
        }

        return result;
    }

    /**
     * Same steps as the H5 settings builder, applied to the free-product model.
     */
    private ArrayList<FlightPackageSettingModel> buildPackageSettingListFromFreeProduct(FlightIntlFreeXProductModel model) {

        ArrayList<FlightPackageSettingModel> result = new ArrayList<>();

        if (model == null || model.mProductList == null) {
            return result;
        }

        JSONArray jArray = model.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(jArray);

        for (int index = 0; index < size; index++) {
            JSONObject productJson = FlightJsonParser.getFromJArray(jArray, index);
            Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(productJson, "isSelected", Boolean.class); // 是否选中该产品
            if (isSelected == null || !isSelected) {
                continue;
            }

            FlightPackageSettingModel packageSettingModel = new FlightPackageSettingModel();
            // 套餐类型
            Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(productJson, "packageTypeId", Integer.class);
            if (packageTypeId != null) {
                packageSettingModel.packageTypeId = packageTypeId;
            }

            JSONArray packageListArray = (JSONArray) FlightJsonParser.getFromJSON(productJson, "packageSaleInfo", JSONArray.class);
            if (packageListArray != null) {
                int packageDataSize = FlightJsonParser.getJArrayLength(packageListArray);
                for (int i = 0; i < packageDataSize; i++) {
                    JSONObject packageJson = FlightJsonParser.getFromJArray(packageListArray, i);
                    if (packageJson == null) {
                        continue;
                    }

                    JSONArray passengerArr = (JSONArray) FlightJsonParser.getFromJSON(packageJson, "passengerList", JSONArray.class);
                    if (passengerArr == null) {
                        continue;
                    }

                    int passengerArrSize = FlightJsonParser.getJArrayLength(passengerArr);

                    for (int j = 0; j < passengerArrSize; j++) {
                        JSONObject passengerJson = FlightJsonParser.getFromJArray(passengerArr, j);
                        if (passengerJson == null) {
                            continue;
                        }
                        String guid = (String) FlightJsonParser.getFromJSON(passengerJson, "guid", String.class);

                        if (!StringUtil.emptyOrNull(guid)) {
                            PackageSettingInformationModel packageSettingInformationModel = new PackageSettingInformationModel();
                            packageSettingInformationModel.detailinfo = guid + "";
                            packageSettingModel.settingDetailList.add(packageSettingInformationModel);
                        }
                    }
                }
            }

            result.add(packageSettingModel);
        }

        return result;
    }

    /**
     * For each passenger in list order, appends purchase entries in this sequence: cached baggage
     * purchases, mid-page baggage packages, whatever the travel-ticket model fills in, then the
     * spec-pass entry. A passenger can therefore appear in several entries.
     */
    private ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> buildAddValuePurchaseList() {
        /**
         * 创建订单 AddValuePurchaseList
         */
        ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> purchaseInfoModels = new ArrayList<FlightIntlSaveAddValuePurchaseInfoModel>();

        if (orderCache != null) {
            for (CtripPassengerModel passengModel : (ArrayList<CtripPassengerModel>) (ArrayList) orderCache.passengerList) {

                // This id is written into every entry for the passenger and is also what spec-pass
                // entries are matched against.
                String passengerId = FlightPersonUtil.getPassengerId(orderCache.passengerList, passengModel);
                // 行李加购
                if (orderCache.mBaggageAmount > 0) {
                    // Baggage purchases are looked up by the passenger's inforID and are read only
                    // while the cached baggage amount is positive.
                    ArrayList<FlightAddValueProductInformationModel> flightAddValueProductInformationModels = (ArrayList<FlightAddValueProductInformationModel>) (ArrayList) orderCache.baggageMap.get(passengModel.inforID);
                    // An absent or empty list adds nothing for this passenger.
                    if (flightAddValueProductInformationModels != null && !flightAddValueProductInformationModels.isEmpty()) {

                        FlightIntlSaveAddValuePurchaseInfoModel baggageIntlSaveAddValuePurchaseInfoModel = new FlightIntlSaveAddValuePurchaseInfoModel();
                        // Names are upper-cased; the given name comes from the person util rather
                        // than directly from a first-name field.
                        baggageIntlSaveAddValuePurchaseInfoModel.surName = passengModel.lastName.toUpperCase();
                        baggageIntlSaveAddValuePurchaseInfoModel.givenName = FlightPersonUtil.getUseFirstName(passengModel).toUpperCase();
                        baggageIntlSaveAddValuePurchaseInfoModel.passengerID = passengerId;
                        for (FlightAddValueProductInformationModel model : flightAddValueProductInformationModels) {

                            // Items with an empty unitValue are skipped, but the passenger entry
                            // is still added even if none of its items pass.
                            if (!StringUtil.emptyOrNull(model.unitValue)) {
                                FlightIntlSaveAddValueProductInfoModel baggageInurnace = new FlightIntlSaveAddValueProductInfoModel();
                                baggageInurnace.submitData = model.submitData;
                                // Both baggage paths set product type 0.
                                baggageInurnace.productType = 0;
                                baggageIntlSaveAddValuePurchaseInfoModel.addValueProductList.add(baggageInurnace);
                            }
                        }
                        purchaseInfoModels.add(baggageIntlSaveAddValuePurchaseInfoModel);
                    }
                }

                // Adds one entry per passenger for every mid-page package flagged as both a
                // mid-page baggage package and a baggage package type. Each entry holds one
                // product whose submitData is that package's mExtendParams.
                if (orderCache.policyInfoViewModel != null && orderCache.policyInfoViewModel.hasMidPageBaggagePackage) {
                    // 行李包
                    for (FlightPackageViewModel packageViewModel : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCache.policyInfoViewModel.midPageFlightPackageList) {
                        if (packageViewModel.isMidPageBaggagePackage && packageViewModel.isBaggagePackageType) {
                            FlightIntlSaveAddValuePurchaseInfoModel baggageInfoModel = new FlightIntlSaveAddValuePurchaseInfoModel();
                            baggageInfoModel.surName = passengModel.lastName.toUpperCase();
                            baggageInfoModel.givenName = FlightPersonUtil.getUseFirstName(passengModel).toUpperCase();
                            baggageInfoModel.passengerID = passengerId;

                            FlightIntlSaveAddValueProductInfoModel baggagetInfo = new FlightIntlSaveAddValueProductInfoModel();
                            baggagetInfo.submitData = packageViewModel.mExtendParams;
                            baggagetInfo.productType = 0;
                            baggageInfoModel.addValueProductList.add(baggagetInfo);

                            purchaseInfoModels.add(baggageInfoModel);
                        }
                    }

                }
                // Called once per passenger with the shared result list, so the travel-ticket
                // model must be non-null whenever there are passengers.
                orderCache.travelTicketModel.fillCreateOrderRequest(purchaseInfoModels, passengModel, passengerId);

                // The filler is rebuilt for each passenger over the same free-product model.
                FreeZoneOrderFiller freeXProductFiller = new FreeZoneOrderFiller((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
                if (freeXProductFiller.hasSpecPassSelected()) {
                    // Called only when the filler reports a spec-pass selection; a null result
                    // adds nothing.
                    FlightIntlSaveAddValuePurchaseInfoModel customerPurchaseInfo = buildSpecPassAddValuePurchase((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel, passengerId);
                    if (customerPurchaseInfo != null) {
                        purchaseInfoModels.add(customerPurchaseInfo);
                    }
                }
            }
        }
        return purchaseInfoModels;
    }

    /**
     * Returns null when the free model or its spec-pass list is missing. Otherwise scans for
     * entries whose guid equals the given passenger id and copies names and selected products. The
     * first matching entry that has packageSaleInfo ends the scan.
     */
    private FlightIntlSaveAddValuePurchaseInfoModel buildSpecPassAddValuePurchase(FlightIntlFreeXProductModel freeProductModel, String passagerID) {

        if (freeProductModel == null || freeProductModel.mSpecPassProductList == null) {
            return null;
        }

        FlightIntlSaveAddValuePurchaseInfoModel purchaseInfoModels = new FlightIntlSaveAddValuePurchaseInfoModel();
        JSONArray jArray = freeProductModel.mSpecPassProductList.getJSONArray();

        int size = FlightJsonParser.getJArrayLength(jArray);
        for (int index = 0; index < size; index++) {
            JSONObject custModel = FlightJsonParser.getFromJArray(jArray, index);
            String guidID = (String) FlightJsonParser.getFromJSON(custModel, "guid", String.class);
            // Matching is exact string equality, so an id that differs only in case or whitespace
            // is not a match.
            if (guidID == null || !guidID.equals(passagerID)) {
                continue;
            }

            String surName = (String) FlightJsonParser.getFromJSON(custModel, "lastName", String.class);
            String firstName = (String) FlightJsonParser.getFromJSON(custModel, "firstName", String.class);
            JSONArray avPurInfoModelArray = (JSONArray) FlightJsonParser.getFromJSON(custModel, "packageSaleInfo", JSONArray.class);

            // Names are upper-cased to match the format of the baggage entries.
            purchaseInfoModels.surName = surName.toUpperCase();
            purchaseInfoModels.givenName = firstName.toUpperCase();
            purchaseInfoModels.passengerID = guidID;
            // A matching entry without packageSaleInfo does not return. The scan goes on, and a
            // later match may overwrite the names set here.
            if (avPurInfoModelArray != null) {
                int infoArraySize = FlightJsonParser.getJArrayLength(avPurInfoModelArray);
                for (int j = 0; j < infoArraySize; j++) {
                    JSONObject infomodelJson = FlightJsonParser.getFromJArray(avPurInfoModelArray, j);
                    if (infomodelJson == null) {
                        continue;
                    }

                    Boolean isSelected = (Boolean) FlightJsonParser.getFromJSON(infomodelJson, "isSelected", Boolean.class);
                    Integer productType = (Integer) FlightJsonParser.getFromJSON(infomodelJson, "productType", Integer.class);
                    String submitData = (String) FlightJsonParser.getFromJSON(infomodelJson, "submitData", String.class);

                    // Products count only when selected and carrying both productType and
                    // submitData; any missing field skips that product.
                    if (isSelected == null || !isSelected || productType == null || submitData == null) {
                        continue;
                    }

                    FlightIntlSaveAddValueProductInfoModel productInfoModel = new FlightIntlSaveAddValueProductInfoModel();
                    productInfoModel.productType = productType;
                    productInfoModel.submitData = submitData;
                    purchaseInfoModels.addValueProductList.add(productInfoModel);
                }
                return purchaseInfoModels;
            }
        }
        return purchaseInfoModels;
    }

    /**
     * Native check-in contributes at most one entry; free-product extend items follow it when the
     * free switch is on. A null cache gives an empty list.
     */
    private ArrayList<FlightCreatOrderExtendInformationModel> buildExtendInfoList() {
        ArrayList<FlightCreatOrderExtendInformationModel> extendInfoList = new ArrayList<>();
        if (orderCache != null) {

            if (orderCache.flightNativePackageList != null) {
                // only the first selected check-in package contributes an extend info
                for (FlightPackageViewModel viewModel : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCache.flightNativePackageList) {
                    if (viewModel != null && viewModel.isGlobalCheckIn && viewModel.isSelectBuy) {
                        FlightCreatOrderExtendInformationModel extendInformationModel = new FlightCreatOrderExtendInformationModel();
                        // Check-in extend entries use type 1.
                        extendInformationModel.extendType = 1;
                        if (viewModel.flightIntlCheckInModel != null && viewModel.flightIntlCheckInModel instanceof FlightIntlCheckInViewModel) {
                            FlightIntlCheckInViewModel checkInViewModel = (FlightIntlCheckInViewModel) viewModel.flightIntlCheckInModel;

                            if (checkInViewModel != null) {
                                // Multi-choose check-in sends the default seat info for multi,
                                // while single choice sends the currently selected seat info; both
                                // come from the selected price item.
                                if (checkInViewModel.isUseMultiChoose) {
                                    extendInformationModel.extendParams = checkInViewModel.mSelectedPriceItem.mDefaultSeatInfoForMulti;
                                } else {
                                    extendInformationModel.extendParams = checkInViewModel.mSelectedPriceItem.mSingleCurrentSelectedSeatInfo;
                                }
                            }

                        }
                        // The entry is added even when the check-in model is not the expected
                        // type, in which case its params stay unset.
                        extendInfoList.add(extendInformationModel);
                        break;
                    }
                }
            }

            // Free-product extend items are appended after the check-in entry.
            if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
                ArrayList<FlightCreatOrderExtendInformationModel> extendFreeXProductList = buildExtendInfoListFromFreeProduct((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
                extendInfoList.addAll(extendFreeXProductList);
            }

        }
        return extendInfoList;
    }


    /**
     * Reads the extendInfo object of every product in the free model without looking at
     * isSelected. A product contributes only when its extendInfo holds both extendType and
     * extendParams.
     */
    private ArrayList<FlightCreatOrderExtendInformationModel> buildExtendInfoListFromFreeProduct(FlightIntlFreeXProductModel model) {

        ArrayList<FlightCreatOrderExtendInformationModel> extendInfoList = new ArrayList<>();

        if (model == null || model.mProductList == null) {
            return extendInfoList;
        }

        JSONArray jArray = model.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(jArray);

        for (int index = 0; index < size; index++) {
            JSONObject productJson = FlightJsonParser.getFromJArray(jArray, index);
            JSONObject etendInfoJson = (JSONObject) FlightJsonParser.getFromJSON(productJson, "extendInfo", JSONObject.class);

            Integer extendType = (Integer) FlightJsonParser.getFromJSON(etendInfoJson, "extendType", Integer.class);
            String extendParam = (String) FlightJsonParser.getFromJSON(etendInfoJson, "extendParams", String.class);

            // Example: extendInfo holding extendType 3 and extendParams "x" gives one entry; if
            // either key is missing, nothing is added for that product.
            if (extendType != null && extendParam != null) {
                FlightCreatOrderExtendInformationModel extendInformationModel = new FlightCreatOrderExtendInformationModel();
                extendInformationModel.extendType = extendType;
                extendInformationModel.extendParams = extendParam;
                extendInfoList.add(extendInformationModel);
            }
        }

        return extendInfoList;
    }
}
