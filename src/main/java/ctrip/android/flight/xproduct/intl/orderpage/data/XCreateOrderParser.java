/*
 * Converts the international order cache into the X-product parts of several requests.
 * parseXCreateOrderInfo fills a create-order request with four kinds of data: per-passenger-type
 * price rows, per-package passenger settings, add-value purchases and extend entries. The rows and
 * settings each merge up to three sources in a fixed order: H5 product JSON when the hybrid flag
 * is on, native package view models, and free-zone product JSON when the RN free-product flag is
 * on. The setting and coupon requests only receive a "1"/"0" flag from FreeZoneOrderData. Every
 * builder reads the one shared cache, and the Kotlin builder exists only when the cache reports
 * isKotlinVer.
 */
package ctrip.android.flight.xproduct.intl.orderpage.data;

import ctrip.android.flight.business.common.FlightValidCouponListSearchRequest;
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
import ctrip.android.flight.business.inland.model.FlightInlandExtendInformationModel;
import ctrip.android.flight.order.common.model.FlightPackagePriceModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXCreateOrderInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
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
 * Parser for IntlFlightOrderCreateRequest
 *
 */
public class XCreateOrderParser implements FlightIntlXCreateOrderInterface {
    /**
     * Source of everything this parser reads: passengers, mid-page and native package view models,
     * H5 and free-zone product JSON, the baggage map and the travel ticket model. It is set once
     * in the constructor and never reassigned.
     */
    private IntFlightOrderCacheBean orderCache;
    /**
     * Created only when the cache reports isKotlinVer, otherwise left null. When present, the
     * native builders take packages from it instead of from the cache's flightNativePackageList.
     */
    private PackageSettingBuilder kotlinBuilder;

    /**
     * The cache must be non-null, because its isKotlinVer flag is read at once to decide whether
     * to create the Kotlin-side builder.
     */
    public XCreateOrderParser(IntFlightOrderCacheBean orderCache) {
        this.orderCache = orderCache;
        if (orderCache.isKotlinVer) {
            this.kotlinBuilder = new PackageSettingBuilder(orderCache);
        }
    }

    /**
     * packageList, packageSettingList and addValuePurchaseList are replaced with freshly built
     * lists. Extend entries are instead appended to the request's existing extendInfoList, so
     * entries placed there earlier are kept, and that list must already exist.
     */
    @Override
    public void parseXCreateOrderInfo(IntlFlightOrderCreateRequest request) {
        request.packageList = buildBasicPackageList();
        request.packageSettingList = buildPackageSettingList();
        request.addValuePurchaseList = buildAddValuePurchaseList();
        ArrayList<FlightCreatOrderExtendInformationModel> infoList = buildExtendInfoList();
        request.extendInfoList.addAll(infoList);
    }

    /**
     * Leaves the request unchanged, so modify-order requests carry no X-product data from this
     * parser.
     */
    @Override
    public void parseXModifyOrderInfo(IntlFlightOrderCreateRequest request) {
    }

    /**
     * Appends exactly one entry of type 4. Its params are "1" when FreeZoneOrderData reports the
     * 998 package as selected and "0" otherwise, so the flag is sent in both cases.
     */
    @Override
    public void parseXProductSettingInfo(FlightXProductSetingV2Request request) {
        FlightXProductConfirmPageExtendInformationModel infoModel = new FlightXProductConfirmPageExtendInformationModel();
        infoModel.extendType = 4;
        // A cast of null succeeds, so FreeZoneOrderData receives null when no free-zone model is
        // cached.
        FreeZoneOrderData zoneOrderData = new FreeZoneOrderData((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
        if (zoneOrderData.hasSelected998Package()) {
            infoModel.extendParams = "1";
        } else {
            infoModel.extendParams = "0";
        }
        request.extendInfoList.add(infoModel);
    }

    /**
     * Only coupon-list search requests get data; any other bean returns unchanged. Two entries are
     * appended in order: type 9 with the same "1"/"0" flag as parseXProductSettingInfo, then type
     * 10 with the cache's xProductString passed through as is.
     */
    @Override
    public void parseXCouponInfo(CtripBusinessBean request) {
        if (!(request instanceof FlightValidCouponListSearchRequest)) {
            return;
        }
        FlightValidCouponListSearchRequest searchRequest = (FlightValidCouponListSearchRequest) request;
        FlightInlandExtendInformationModel infoModel1 = new FlightInlandExtendInformationModel();
        infoModel1.extendType = 9;
        FreeZoneOrderData zoneOrderData = new FreeZoneOrderData((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
        if (zoneOrderData.hasSelected998Package()) {
            infoModel1.extendParams = "1";
        } else {
            infoModel1.extendParams = "0";
        }
        searchRequest.extendInfoList.add(infoModel1);

        FlightInlandExtendInformationModel infoModel2 = new FlightInlandExtendInformationModel();
        infoModel2.extendType = 10;
        infoModel2.extendParams = orderCache.xProductString;
        searchRequest.extendInfoList.add(infoModel2);
    }

    /**
     * Build Basic package list which includes native, H5 and free package list.
     */
    private ArrayList<FlightBasicPackageSettingModel> buildBasicPackageList() {
        // With the hybrid flag on, the order is H5 rows, then native rows. With it off, only
        // native rows are used. Free-zone rows are appended last in either case. A null cache
        // gives an empty list.
        ArrayList<FlightBasicPackageSettingModel> packageList = new ArrayList<>();
        if (orderCache != null) {
            boolean useHybridXProduct = FlightIntlXLoadUtil.useHybridXProduct();
            if (useHybridXProduct) {
                FlightIntlH5XProductModel flightH5XProductModel = (FlightIntlH5XProductModel) orderCache.flightIntlH5XProductModel;
                ArrayList<FlightBasicPackageSettingModel> H5PackageList = buildH5PackageList(flightH5XProductModel);
                ArrayList<FlightBasicPackageSettingModel> nativePackageList = buildNativePackageList(orderCache);
                packageList.addAll(H5PackageList);
                packageList.addAll(nativePackageList);
            } else {
                // Replaces the empty list with the native builder's own list; free-zone rows below
                // are then appended to that list.
                packageList = buildNativePackageList(orderCache);
            }
            if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
                FlightIntlFreeXProductModel XProductModel = (FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel;
                ArrayList<FlightBasicPackageSettingModel> freePackageList = buildFreePackageList(XProductModel);
                packageList.addAll(freePackageList);
            }
        }
        return packageList;
    }

    /**
     * Build free package list
     */
    private ArrayList<FlightBasicPackageSettingModel> buildFreePackageList(FlightIntlFreeXProductModel XProductModel) {
        // Each selected package yields one row per non-null entry in its packageSaleInfo array.
        // For example, a selected package with adult and child sale entries gives two rows that
        // share the package fields but differ in passenger type, price and count. A package whose
        // isSelected is missing or false contributes nothing.
        ArrayList<FlightBasicPackageSettingModel> freePackageList = new ArrayList<>();
        if (XProductModel == null || XProductModel.mProductList == null) {
            return freePackageList;
        }
        JSONArray packageJsonArray = XProductModel.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(packageJsonArray);
        for (int i = 0; i < size; i++) {
            JSONObject packageJsonObject = FlightJsonParser.getFromJArray(packageJsonArray, i);
            Boolean select = (Boolean) FlightJsonParser.getFromJSON(packageJsonObject, "isSelected", Boolean.class);
            if (select == null || !select) {
                continue;
            }
            JSONArray productArray = (JSONArray) FlightJsonParser.getFromJSON(packageJsonObject, "packageSaleInfo", JSONArray.class);
            if (productArray != null) {
                int productSize = FlightJsonParser.getJArrayLength(productArray);
                for (int k = 0; k < productSize; k++) {
                    JSONObject productJsonObject = FlightJsonParser.getFromJArray(productArray, k);
                    if (productJsonObject != null) {
                        FlightBasicPackageSettingModel basicPackageSettingModel = new FlightBasicPackageSettingModel();
                        // The order matters. fillPackageSetting writes the package-level
                        // extendParams first, and fillPassengerPrice overwrites it only with a
                        // non-empty sale-level value, so per-passenger params win over package
                        // params.
                        fillPackageSetting(basicPackageSettingModel, packageJsonObject);
                        fillPassengerPrice(basicPackageSettingModel, productJsonObject);
                        freePackageList.add(basicPackageSettingModel);
                    }
                }
            }
        }
        return freePackageList;
    }

    /**
     * Build H5 package list.
     */
    private ArrayList<FlightBasicPackageSettingModel> buildH5PackageList(FlightIntlH5XProductModel h5XProductModel) {
        // Same row expansion as the free-zone builder, but it reads the H5 product model, and its
        // rows come before the native ones.
        ArrayList<FlightBasicPackageSettingModel> h5PackageList = new ArrayList<>();
        if (h5XProductModel == null || h5XProductModel.mProductList == null) {
            return h5PackageList;
        }
        JSONArray packageJsonArray = h5XProductModel.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(packageJsonArray);
        for (int i = 0; i < size; i++) {
            JSONObject packageJsonObject = FlightJsonParser.getFromJArray(packageJsonArray, i);
            Boolean select = (Boolean) FlightJsonParser.getFromJSON(packageJsonObject, "isSelected", Boolean.class);
            if (select == null || !select) {
                continue;
            }
            JSONArray productArray = (JSONArray) FlightJsonParser.getFromJSON(packageJsonObject, "packageSaleInfo", JSONArray.class);
            if (productArray != null) {
                int productSize = FlightJsonParser.getJArrayLength(productArray);
                for (int k = 0; k < productSize; k++) {
                    JSONObject productJsonObject = FlightJsonParser.getFromJArray(productArray, k);
                    if (productJsonObject != null) {
                        FlightBasicPackageSettingModel basicPackageSettingModel = new FlightBasicPackageSettingModel();
                        fillPackageSetting(basicPackageSettingModel, packageJsonObject);
                        fillPassengerPrice(basicPackageSettingModel, productJsonObject);
                        h5PackageList.add(basicPackageSettingModel);
                    }
                }
            }
        }
        return h5PackageList;
    }

    /**
     * Fill FlightBasicPackageSettingModel's package setting information
     */
    private void fillPackageSetting(FlightBasicPackageSettingModel packageSettingModel, JSONObject packageJSONObject) {
        // Each field is copied only when the key is present with the expected type, so missing or
        // mistyped keys leave the model's defaults in place.
        Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(packageJSONObject, "packageTypeId", Integer.class);
        if (packageTypeId != null) {
            packageSettingModel.packageTypeId = packageTypeId;
        }
        Integer pageType = (Integer) FlightJsonParser.getFromJSON(packageJSONObject, "pageType", Integer.class);
        if (pageType != null) {
            packageSettingModel.pageType = pageType;
        }
        Integer packageSubTye = (Integer) FlightJsonParser.getFromJSON(packageJSONObject, "packageSubType", Integer.class);
        if (packageSubTye != null) {
            packageSettingModel.packageSubType = packageSubTye;
        }
        String packageName = (String) FlightJsonParser.getFromJSON(packageJSONObject, "packageName", String.class);
        if (packageName != null) {
            packageSettingModel.packageName = packageName;
        }
        String packageID = (String) FlightJsonParser.getFromJSON(packageJSONObject, "packageID", String.class);
        if (packageID != null) {
            packageSettingModel.packageID = packageID;
        }
        String packageCode = (String) FlightJsonParser.getFromJSON(packageJSONObject, "packageCode", String.class);
        if (packageCode != null) {
            packageSettingModel.packageCode = packageCode;
        }
        String extendParams = (String) FlightJsonParser.getFromJSON(packageJSONObject, "extendParams", String.class);
        if (extendParams != null) {
            packageSettingModel.extendParams = extendParams;
        }
    }

    /**
     * Fill FlightBasicPackageSettingModel's passenger price information
     */
    private void fillPassengerPrice(FlightBasicPackageSettingModel packageSettingModel, JSONObject productJsonObject) {
        // Wire codes 1, 2 and 3 map to Adult, Child and Baby. Any other integer becomes the NULL
        // enum, while an absent passengerType leaves the field as it was.
        Integer passengerType = (Integer) FlightJsonParser.getFromJSON(productJsonObject, "passengerType", Integer.class);
        if (passengerType != null) {
            switch (passengerType) {
                case 1:
                    packageSettingModel.passengerType = BasicPassengerTypeEnum.Adult;
                    break;
                case 2:
                    packageSettingModel.passengerType = BasicPassengerTypeEnum.Child;
                    break;
                case 3:
                    packageSettingModel.passengerType = BasicPassengerTypeEnum.Baby;
                    break;
                default:
                    packageSettingModel.passengerType = BasicPassengerTypeEnum.NULL;
                    break;
            }
        }
        // Price is set only when both the salePrice object and its Long priceValue are present;
        // the PriceType is built from that raw long value.
        JSONObject priceTypeJsonObject = (JSONObject) FlightJsonParser.getFromJSON(productJsonObject, "salePrice", JSONObject.class);
        if (priceTypeJsonObject != null) {
            Long priceValue = (Long) FlightJsonParser.getFromJSON(priceTypeJsonObject, "priceValue", Long.class);
            if (priceValue != null) {
                packageSettingModel.price = new PriceType(priceValue);
            }
        }
        Integer count = (Integer) FlightJsonParser.getFromJSON(productJsonObject, "count", Integer.class);
        if (count != null) {
            packageSettingModel.count = count;
        }
        // Unlike fillPackageSetting, an empty string is ignored here, so an empty sale-level value
        // cannot erase the package-level one.
        String extendParams = (String) FlightJsonParser.getFromJSON(productJsonObject, "extendParams", String.class);
        if (!StringUtil.emptyOrNull(extendParams)) {
            packageSettingModel.extendParams = extendParams;
        }
    }

    /**
     * Build native package list.
     */
    private ArrayList<FlightBasicPackageSettingModel> buildNativePackageList(IntFlightOrderCacheBean orderCache) {
        // Mid-page packages from policyInfoViewModel are always included. In Kotlin mode the
        // builder writes its rows straight into resList first, and only the mid-page packages go
        // through the loop below. Otherwise the cache's native packages are looped too.
        ArrayList<FlightBasicPackageSettingModel> resList = new ArrayList<>();
        ArrayList<FlightPackageViewModel> packageList = new ArrayList<>();
        if (orderCache.policyInfoViewModel != null) {
            packageList.addAll(orderCache.policyInfoViewModel.midPageFlightPackageList);
        }
        if (!this.orderCache.isKotlinVer) {
            packageList.addAll(orderCache.flightNativePackageList);
        } else if (kotlinBuilder != null) {
            kotlinBuilder.collectBasicPackages(resList);
        }
        // Only the first matching branch applies to each package. A valid global lounge delegates
        // to the multi-lounge model, and a valid global check-in delegates to the check-in model.
        // Any other selected package gives up to three rows, one for each passenger type that has
        // a price.
        for (FlightPackageViewModel flightPackageViewModel : packageList) {
            if (flightPackageViewModel.isGlobalLounge && flightPackageViewModel.flightIntlMultiLoungeModel != null
                    && flightPackageViewModel.flightIntlMultiLoungeModel.isValid()) {
                FlightIntlMultiLoungeViewModel multiLoungeModel = (FlightIntlMultiLoungeViewModel) flightPackageViewModel.flightIntlMultiLoungeModel;
                multiLoungeModel.addRequestPackageList(resList, flightPackageViewModel);
            } else if (flightPackageViewModel.isGlobalCheckIn && flightPackageViewModel.flightIntlCheckInModel != null
                    && flightPackageViewModel.flightIntlCheckInModel.isValid()) {
                // A check-in model of another type adds nothing. Because this else-if branch was
                // already taken, such a package is not treated as a plain selected package either.
                if (flightPackageViewModel.flightIntlCheckInModel instanceof FlightIntlCheckInViewModel) {
                    FlightIntlCheckInViewModel checkInViewModel = (FlightIntlCheckInViewModel) flightPackageViewModel.flightIntlCheckInModel;
                    checkInViewModel.addRequestPackageList(resList, flightPackageViewModel);
                }
            } else if (flightPackageViewModel.isSelectBuy) {
                // Example: a selected package holding adult and child prices but no baby price
                // gives two rows. Each row's count is that price model's minCount, not the number
                // of passengers.
                if (flightPackageViewModel.isContainAdultPrice) {
                    FlightBasicPackageSettingModel packageSettingModel = toBasicPackageSetting(flightPackageViewModel);
                    applyExtendParams(packageSettingModel, flightPackageViewModel.adultPrice, flightPackageViewModel.mExtendParams);
                    // The price model's numeric passengerType is turned into the enum through
                    // EnumUtil, not through the 1/2/3 switch used for JSON rows.
                    packageSettingModel.passengerType = EnumUtil.getEnumByValue(flightPackageViewModel.adultPrice.passengerType, BasicPassengerTypeEnum.class);
                    packageSettingModel.price = flightPackageViewModel.adultPrice.price;
                    packageSettingModel.count = flightPackageViewModel.adultPrice.minCount;
                    resList.add(packageSettingModel);
                }
                if (flightPackageViewModel.isContainChildPrice) {
                    FlightBasicPackageSettingModel packageSettingModel = toBasicPackageSetting(flightPackageViewModel);
                    applyExtendParams(packageSettingModel, flightPackageViewModel.childPrice, flightPackageViewModel.mExtendParams);
                    packageSettingModel.passengerType = EnumUtil.getEnumByValue(flightPackageViewModel.childPrice.passengerType, BasicPassengerTypeEnum.class);
                    packageSettingModel.price = flightPackageViewModel.childPrice.price;
                    packageSettingModel.count = flightPackageViewModel.childPrice.minCount;
                    resList.add(packageSettingModel);
                }
                if (flightPackageViewModel.isContainBabyPrice) {
                    FlightBasicPackageSettingModel packageSettingModel = toBasicPackageSetting(flightPackageViewModel);
                    applyExtendParams(packageSettingModel, flightPackageViewModel.babyPrice, flightPackageViewModel.mExtendParams);
                    packageSettingModel.passengerType = EnumUtil.getEnumByValue(flightPackageViewModel.babyPrice.passengerType, BasicPassengerTypeEnum.class);
                    packageSettingModel.price = flightPackageViewModel.babyPrice.price;
                    packageSettingModel.count = flightPackageViewModel.babyPrice.minCount;
                    resList.add(packageSettingModel);
                }
            }
        }
        return resList;
    }

    /**
     * Convert FlightPackageViewModel to FlightBasicPackageSettingModel
     */
    private FlightBasicPackageSettingModel toBasicPackageSetting(FlightPackageViewModel packageViewModel) {
        // Copies only the identity fields, with packageType going to packageTypeId. The caller
        // sets passenger type, price, count and extendParams.
        FlightBasicPackageSettingModel packageSettingModel = new FlightBasicPackageSettingModel();
        packageSettingModel.packageTypeId = packageViewModel.packageType;
        packageSettingModel.pageType = packageViewModel.pageType;
        packageSettingModel.packageSubType = packageViewModel.packageSubType;
        packageSettingModel.packageName = packageViewModel.packageName;
        packageSettingModel.packageID = packageViewModel.packageID;
        packageSettingModel.packageCode = packageViewModel.packageCode;
        return packageSettingModel;
    }

    /**
     * Fill FlightBasicPackageSettingModel's extendParams with passengerPrice value when it exist
     */
    private void applyExtendParams(FlightBasicPackageSettingModel basicPackageSettingModel, FlightPackagePriceModel priceModel, String backUpExtendParams) {
        // The price-level extendParams takes precedence. When it is null or empty, the
        // package-level backup is used, and that backup may itself be null.
        if (basicPackageSettingModel == null || priceModel == null) {
            return;
        }
        if (StringUtil.emptyOrNull(priceModel.extendParams)) {
            basicPackageSettingModel.extendParams = backUpExtendParams;
        } else {
            basicPackageSettingModel.extendParams = priceModel.extendParams;
        }
    }

    /**
     * Build FlightPackageSettingModel package list, which includes H5 and RN
     */
    private ArrayList<FlightPackageSettingModel> buildPackageSettingList() {
        // Uses the same source order as buildBasicPackageList: H5 then native with the hybrid
        // flag, native alone without it, and free-zone appended under the RN flag. Entries here
        // record which passengers each package applies to, not prices.
        ArrayList<FlightPackageSettingModel> packageList = new ArrayList<>();
        if (orderCache != null) {
            boolean useHybridXProduct = FlightIntlXLoadUtil.useHybridXProduct();
            if (useHybridXProduct) {
                FlightIntlH5XProductModel flightH5XProductModel = (FlightIntlH5XProductModel) orderCache.flightIntlH5XProductModel;
                ArrayList<FlightPackageSettingModel> h5PackageList = buildH5PackageSettings(flightH5XProductModel);
                ArrayList<FlightPackageSettingModel> nativePackageList = buildNativePackageSettings(orderCache);
                packageList.addAll(h5PackageList);
                packageList.addAll(nativePackageList);
            } else {
                packageList = buildNativePackageSettings(orderCache);
            }
            if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
                FlightIntlFreeXProductModel XProductModel = (FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel;
                ArrayList<FlightPackageSettingModel> freePackageList = buildFreePackageSettings(XProductModel);
                packageList.addAll(freePackageList);
            }
        }
        return packageList;
    }

    /**
     * Build native package setting list
     */
    private ArrayList<FlightPackageSettingModel> buildNativePackageSettings(IntFlightOrderCacheBean orderCache) {
        // Draws on the same sources as buildNativePackageList. In Kotlin mode the builder fills
        // resList before the mid-page packages are looped.
        ArrayList<FlightPackageSettingModel> resList = new ArrayList<>();
        ArrayList<FlightPackageViewModel> packageList = new ArrayList<>();
        if (orderCache.policyInfoViewModel != null) {
            packageList.addAll(orderCache.policyInfoViewModel.midPageFlightPackageList);
        }
        if (!this.orderCache.isKotlinVer) {
            packageList.addAll(orderCache.flightNativePackageList);
        } else if (kotlinBuilder != null) {
            kotlinBuilder.collectPackageSettings(resList);
        }
        // Each selected package yields exactly one setting. If no passenger qualifies, the setting
        // is still added, with an empty settingDetailList.
        for (FlightPackageViewModel PackageViewModel : packageList) {
            if (!PackageViewModel.isSelectBuy) {
                continue;
            }
            FlightPackageSettingModel packageSettingModel = new FlightPackageSettingModel();
            packageSettingModel.packageTypeId = PackageViewModel.packageType;
            for (CtripPassengerModel passengerModel : orderCache.passengerList) {
                // Every passenger is included by default. The type-specific rules below can
                // exclude one, and since they test different type ids, at most one rule applies
                // per package.
                boolean addDetail = true;
                // For type ids 1 and 4, each passenger's own flag decides: isBuyPackageInsurance
                // for three-select-one packages, and isBuyInsurance otherwise.
                if (packageSettingModel.packageTypeId == 1 || packageSettingModel.packageTypeId == 4) {
                    if (PackageViewModel.isThreeSelectOnePackage) {
                        addDetail = passengerModel.passengerExtendModel.isBuyPackageInsurance;
                    } else {
                        addDetail = passengerModel.passengerExtendModel.isBuyInsurance;
                    }
                }
                // For type 6 in a three-select-one package, addDetail takes the package's
                // isSelectBuy, which is always true here because unselected packages were skipped
                // above. Otherwise the passenger's isBuyTravelInsurance decides.
                if (packageSettingModel.packageTypeId == 6) {
                    if (PackageViewModel.isThreeSelectOnePackage) {
                        addDetail = PackageViewModel.isSelectBuy;
                    } else {
                        addDetail = passengerModel.passengerExtendModel.isBuyTravelInsurance;
                    }
                }
                // Type 12 excludes passengers that FlightPersonUtil classes as babies, judged
                // against the last segment's departure date.
                if (packageSettingModel.packageTypeId == 12) {
                    boolean isBabyPerson = FlightPersonUtil.isBabyPerson(passengerModel, orderCache.lastSegmentDepartDate);
                    if (isBabyPerson) {
                        addDetail = false;
                    }
                }
                if (addDetail) {
                    PackageSettingInformationModel informationModel = new PackageSettingInformationModel();
                    // Members, and users in neither login state, are identified by inforID.
                    // Non-member logins use the passenger's position in passengerList instead, so
                    // the third passenger is sent as "2".
                    if (CtripLoginManager.isMemberLogin()) {
                        informationModel.detailinfo = passengerModel.inforID + "";
                    } else if (CtripLoginManager.isNonMemberLogin()) {
                        informationModel.detailinfo = orderCache.passengerList.indexOf(passengerModel) + "";
                    } else {
                        informationModel.detailinfo = passengerModel.inforID + "";
                    }
                    packageSettingModel.settingDetailList.add(informationModel);
                }
            }
            resList.add(packageSettingModel);
        }
        return resList;
    }

    /**
     * Build H5 package setting list
     */
    private ArrayList<FlightPackageSettingModel> buildH5PackageSettings(FlightIntlH5XProductModel h5XProductModel) {
        // Each selected H5 package becomes one setting. Its details are the non-empty guid values
        // found in every sale entry's passengerList, in order, and a guid listed under two sale
        // entries is added twice. A selected package without packageSaleInfo still gives a setting
        // with no details.
        ArrayList<FlightPackageSettingModel> h5PackageList = new ArrayList<>();
        if (h5XProductModel == null || h5XProductModel.mProductList == null) {
            return h5PackageList;
        }
        JSONArray packageJsonArray = h5XProductModel.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(packageJsonArray);
        for (int i = 0; i < size; i++) {
            JSONObject packageJsonObject = FlightJsonParser.getFromJArray(packageJsonArray, i);
            Boolean select = (Boolean) FlightJsonParser.getFromJSON(packageJsonObject, "isSelected", Boolean.class);
            if (select == null || !select) {
                continue;
            }
            FlightPackageSettingModel packageSettingModel = new FlightPackageSettingModel();
            Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(packageJsonObject, "packageTypeId", Integer.class);
            if (packageTypeId != null) {
                packageSettingModel.packageTypeId = packageTypeId;
            }
            JSONArray productArray = (JSONArray) FlightJsonParser.getFromJSON(packageJsonObject, "packageSaleInfo", JSONArray.class);
            if (productArray != null) {
                int productSize = FlightJsonParser.getJArrayLength(productArray);
                for (int k = 0; k < productSize; k++) {
                    JSONObject productJsonObject = FlightJsonParser.getFromJArray(productArray, k);
                    if (productJsonObject == null) {
                        continue;
                    }
                    JSONArray guidArray = (JSONArray) FlightJsonParser.getFromJSON(productJsonObject, "passengerList", JSONArray.class);
                    if (guidArray != null) {
                        int guidSize = FlightJsonParser.getJArrayLength(guidArray);
                        for (int l = 0; l < guidSize; l++) {
                            JSONObject guidJsonObject = FlightJsonParser.getFromJArray(guidArray, l);
                            if (guidJsonObject == null) {
                                continue;
                            }
                            String guid = (String) FlightJsonParser.getFromJSON(guidJsonObject, "guid", String.class);
                            if (!StringUtil.emptyOrNull(guid)) {
                                PackageSettingInformationModel informationModel = new PackageSettingInformationModel();
                                informationModel.detailinfo = guid;
                                packageSettingModel.settingDetailList.add(informationModel);
                            }
                        }
                    }
                }
            }
            h5PackageList.add(packageSettingModel);
        }
        return h5PackageList;
    }

    /**
     * Build free package setting list
     */
    private ArrayList<FlightPackageSettingModel> buildFreePackageSettings(FlightIntlFreeXProductModel XProductModel) {
        // Same guid collection as the H5 setting builder, applied to the free-zone product model.
        ArrayList<FlightPackageSettingModel> resList = new ArrayList<>();
        if (XProductModel == null || XProductModel.mProductList == null) {
            return resList;
        }
        JSONArray packageJsonArray = XProductModel.mProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(packageJsonArray);
        for (int i = 0; i < size; i++) {
            JSONObject packageJsonObject = FlightJsonParser.getFromJArray(packageJsonArray, i);
            Boolean select = (Boolean) FlightJsonParser.getFromJSON(packageJsonObject, "isSelected", Boolean.class);
            if (select == null || !select) {
                continue;
            }
            FlightPackageSettingModel packageSettingModel = new FlightPackageSettingModel();
            Integer packageTypeId = (Integer) FlightJsonParser.getFromJSON(packageJsonObject, "packageTypeId", Integer.class);
            if (packageTypeId != null) {
                packageSettingModel.packageTypeId = packageTypeId;
            }
            JSONArray productArray = (JSONArray) FlightJsonParser.getFromJSON(packageJsonObject, "packageSaleInfo", JSONArray.class);
            if (productArray != null) {
                int productSize = FlightJsonParser.getJArrayLength(productArray);
                for (int k = 0; k < productSize; k++) {
                    JSONObject productJsonObject = FlightJsonParser.getFromJArray(productArray, k);
                    if (productJsonObject == null) {
                        continue;
                    }
                    JSONArray guidArray = (JSONArray) FlightJsonParser.getFromJSON(productJsonObject, "passengerList", JSONArray.class);
                    if (guidArray != null) {
                        int guidSize = FlightJsonParser.getJArrayLength(guidArray);
                        for (int l = 0; l < guidSize; l++) {
                            JSONObject guidJsonObject = FlightJsonParser.getFromJArray(guidArray, l);
                            if (guidJsonObject == null) {
                                continue;
                            }
                            String guid = (String) FlightJsonParser.getFromJSON(guidJsonObject, "guid", String.class);
                            if (!StringUtil.emptyOrNull(guid)) {
                                PackageSettingInformationModel informationModel = new PackageSettingInformationModel();
                                informationModel.detailinfo = guid;
                                packageSettingModel.settingDetailList.add(informationModel);
                            }
                        }
                    }
                }
            }
            resList.add(packageSettingModel);
        }
        return resList;
    }

    /**
     * Build FlightIntlSaveAddValuePurchaseInfoModel list
     */
    private ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> buildAddValuePurchaseList() {
        // Loops over passengers, and each one can add several entries. These are baggage entries
        // from baggageMap, one entry per mid-page baggage package, travel-ticket entries, and a
        // special-pass entry. The list is ordered by passenger first, then by category.
        ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> list = new ArrayList<>();
        if (orderCache == null) {
            return list;
        }
        for (CtripPassengerModel passengerModel : orderCache.passengerList) {
            // Worked out once per passenger and reused as passengerID by every category below.
            String GUID = FlightPersonUtil.getPassengerId(orderCache.passengerList, passengerModel);
            //Baggage
            if (orderCache.mBaggageAmount > 0) {
                ArrayList<FlightAddValueProductInformationModel> baggageList = orderCache.baggageMap.get(passengerModel.inforID);
                if (baggageList != null && !baggageList.isEmpty()) {
                    FlightIntlSaveAddValuePurchaseInfoModel addValuePurchaseInfoModel = new FlightIntlSaveAddValuePurchaseInfoModel();
                    // Names are upper-cased; the given name comes from
                    // FlightPersonUtil.getUseFirstName rather than a raw field.
                    addValuePurchaseInfoModel.surName = passengerModel.lastName.toUpperCase();
                    addValuePurchaseInfoModel.givenName = FlightPersonUtil.getUseFirstName(passengerModel).toUpperCase();
                    addValuePurchaseInfoModel.passengerID = GUID;
                    for (FlightAddValueProductInformationModel addValueProductInformationModel : baggageList) {
                        // Items with an empty unitValue are skipped. If all are skipped, the
                        // purchase entry is still added with an empty product list.
                        if (!StringUtil.emptyOrNull(addValueProductInformationModel.unitValue)) {
                            FlightIntlSaveAddValueProductInfoModel addValueProductInfoModel = new FlightIntlSaveAddValueProductInfoModel();
                            addValueProductInfoModel.submitData = addValueProductInformationModel.submitData;
                            addValueProductInfoModel.productType = 0;
                            addValuePurchaseInfoModel.addValueProductList.add(addValueProductInfoModel);
                        }
                    }
                    list.add(addValuePurchaseInfoModel);
                }
            }
            //handle mid-page packages which are baggage
            if (orderCache.policyInfoViewModel.hasMidPageBaggagePackage) {
                for (FlightPackageViewModel packageModel : orderCache.policyInfoViewModel.midPageFlightPackageList) {
                    if (packageModel.isMidPageBaggagePackage && packageModel.isBaggagePackageType) {
                        FlightIntlSaveAddValuePurchaseInfoModel addValuePurchaseInfoModel = new FlightIntlSaveAddValuePurchaseInfoModel();
                        addValuePurchaseInfoModel.surName = passengerModel.lastName.toUpperCase();
                        addValuePurchaseInfoModel.givenName = FlightPersonUtil.getUseFirstName(passengerModel).toUpperCase();
                        addValuePurchaseInfoModel.passengerID = GUID;
                        FlightIntlSaveAddValueProductInfoModel addValueProductInfoModel = new FlightIntlSaveAddValueProductInfoModel();
                        addValueProductInfoModel.submitData = packageModel.mExtendParams;
                        addValueProductInfoModel.productType = 0;
                        addValuePurchaseInfoModel.addValueProductList.add(addValueProductInfoModel);
                        list.add(addValuePurchaseInfoModel);
                    }
                }
            }
            //Add Travel Ticket
            orderCache.travelTicketModel.fillCreateOrderRequest(list, passengerModel, GUID);
            //Add Special Pass
            FreeZoneOrderData zoneOrderData = new FreeZoneOrderData((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel);
            boolean hasSelectSpecPass = zoneOrderData.hasSelectedSpecPass();
            if (hasSelectSpecPass) {
                // The result is null only when the free-zone model or its spec-pass list is
                // missing. Otherwise a model is always returned and added.
                FlightIntlSaveAddValuePurchaseInfoModel addValuePurchaseInfoModel = buildSpecPassPurchase((FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel, GUID);
                if (addValuePurchaseInfoModel != null) {
                    list.add(addValuePurchaseInfoModel);
                }
            }
        }
        return list;
    }

    /**
     * Build the special pass FlightIntlSaveAddValuePurchaseInfoModel of one passenger
     */
    private FlightIntlSaveAddValuePurchaseInfoModel buildSpecPassPurchase(FlightIntlFreeXProductModel flightFreeXProductModel, String passengerGuid) {
        // Searches the spec-pass list for an entry whose guid matches passengerGuid. If none
        // matches, an empty model with null names and ID is returned. A match without
        // packageSaleInfo sets names and ID but the search goes on, so a later match can overwrite
        // them.
        if (flightFreeXProductModel == null || flightFreeXProductModel.mSpecPassProductList == null) {
            return null;
        }
        FlightIntlSaveAddValuePurchaseInfoModel purchaseModel = new FlightIntlSaveAddValuePurchaseInfoModel();
        JSONArray passengerJsonArray = flightFreeXProductModel.mSpecPassProductList.getJSONArray();
        int size = FlightJsonParser.getJArrayLength(passengerJsonArray);
        for (int i = 0; i < size; i++) {
            JSONObject productJsonObject = FlightJsonParser.getFromJArray(passengerJsonArray, i);
            String guid = (String) FlightJsonParser.getFromJSON(productJsonObject, "guid", String.class);
            if (guid == null || !guid.equals(passengerGuid)) {
                continue;
            }
            String lastName = (String) FlightJsonParser.getFromJSON(productJsonObject, "lastName", String.class);
            String firstName = (String) FlightJsonParser.getFromJSON(productJsonObject, "firstName", String.class);
            JSONArray productArray = (JSONArray) FlightJsonParser.getFromJSON(productJsonObject, "packageSaleInfo", JSONArray.class);
            purchaseModel.surName = lastName.toUpperCase();
            purchaseModel.givenName = firstName.toUpperCase();
            purchaseModel.passengerID = guid;
            if (productArray != null) {
                int productSize = FlightJsonParser.getJArrayLength(productArray);
                for (int k = 0; k < productSize; k++) {
                    JSONObject guidJsonObject = FlightJsonParser.getFromJArray(productArray, k);
                    if (guidJsonObject == null) {
                        continue;
                    }
                    Boolean isSelect = (Boolean) FlightJsonParser.getFromJSON(guidJsonObject, "isSelected", Boolean.class);
                    Integer productType = (Integer) FlightJsonParser.getFromJSON(guidJsonObject, "productType", Integer.class);
                    String submitData = (String) FlightJsonParser.getFromJSON(guidJsonObject, "submitData", String.class);
                    // A product is skipped unless isSelected is true and both productType and
                    // submitData are present.
                    if (isSelect == null || !isSelect || productType == null || submitData == null) {
                        continue;
                    }
                    FlightIntlSaveAddValueProductInfoModel addValueProductInfoModel = new FlightIntlSaveAddValueProductInfoModel();
                    addValueProductInfoModel.productType = productType;
                    addValueProductInfoModel.submitData = submitData;
                    purchaseModel.addValueProductList.add(addValueProductInfoModel);
                }
                // Returns at the first matching entry that has packageSaleInfo, even when none of
                // its products were selected.
                return purchaseModel;
            }
        }
        return purchaseModel;
    }

    /**
     * Build extend info list, such as check-in seat info and free product extend info.
     */
    private ArrayList<FlightCreatOrderExtendInformationModel> buildExtendInfoList() {
        // Produces at most one check-in entry of type 2, taken from the first selected global
        // check-in native package. Free-zone extend entries follow when the RN flag is on; a null
        // cache gives an empty list.
        ArrayList<FlightCreatOrderExtendInformationModel> list = new ArrayList<>();
        if (orderCache != null) {
            //First selected check-in package
            if (orderCache.flightNativePackageList != null) {
                for (FlightPackageViewModel packageViewModel : orderCache.flightNativePackageList) {
                    if (packageViewModel == null) {
                        continue;
                    }
                    if (!packageViewModel.isGlobalCheckIn || !packageViewModel.isSelectBuy) {
                        continue;
                    }
                    FlightCreatOrderExtendInformationModel extendInfoModel = new FlightCreatOrderExtendInformationModel();
                    extendInfoModel.extendType = 2;
                    // If the check-in model is missing or of another type, the type 2 entry is
                    // still added, with extendParams left unset.
                    if (packageViewModel.flightIntlCheckInModel != null
                            && packageViewModel.flightIntlCheckInModel instanceof FlightIntlCheckInViewModel) {
                        FlightIntlCheckInViewModel checkInViewModel = (FlightIntlCheckInViewModel) packageViewModel.flightIntlCheckInModel;
                        if (checkInViewModel != null) {
                            // Multi-choose check-in sends the default seat info for multi-choice;
                            // otherwise it sends the single selected seat info. Both come from
                            // mSelectedPriceItem.
                            if (checkInViewModel.isUseMultiChoose) {
                                extendInfoModel.extendParams = checkInViewModel.mSelectedPriceItem.mDefaultSeatInfoForMulti;
                            } else {
                                extendInfoModel.extendParams = checkInViewModel.mSelectedPriceItem.mSingleCurrentSelectedSeatInfo;
                            }
                        }
                    }
                    list.add(extendInfoModel);
                    // Stops after the first qualifying package, so later selected check-in
                    // packages add no entries.
                    break;
                }
            }
            if (FlightIntlXLoadUtil.useRNShowFreeXProduct()) {
                FlightIntlFreeXProductModel XProductModel = (FlightIntlFreeXProductModel) orderCache.flightIntlFreeXProductModel;
                ArrayList<FlightCreatOrderExtendInformationModel> freeExtendInfoList = buildFreeExtendInfoList(XProductModel);
                list.addAll(freeExtendInfoList);
            }
        }
        return list;
    }

    /**
     * Build freeX extend info list
     */
    private ArrayList<FlightCreatOrderExtendInformationModel> buildFreeExtendInfoList(FlightIntlFreeXProductModel XProductModel) {
        // Each free-zone package, selected or not, becomes one entry when its extendInfo object
        // holds both extendType and extendParams; packages missing either are skipped. This is the
        // only free-zone builder that does not filter on isSelected.
        ArrayList<FlightCreatOrderExtendInformationModel> resList = new ArrayList<>();
        if (XProductModel == null) {
            return resList;
        }
        JSONArray packageArray = XProductModel.mProductList.getJSONArray();
        int top = FlightJsonParser.getJArrayLength(packageArray);
        for (int i = 0; i < top; i++) {
            JSONObject packageJsonObject = FlightJsonParser.getFromJArray(packageArray, i);
            JSONObject extendJsonObject = (JSONObject) FlightJsonParser.getFromJSON(packageJsonObject, "extendInfo", JSONObject.class);
            Integer extendType = (Integer) FlightJsonParser.getFromJSON(extendJsonObject, "extendType", Integer.class);
            String extendParams = (String) FlightJsonParser.getFromJSON(extendJsonObject, "extendParams", String.class);
            if (extendType == null || extendParams == null) {
                continue;
            }
            FlightCreatOrderExtendInformationModel extendInformationModel = new FlightCreatOrderExtendInformationModel();
            extendInformationModel.extendType = extendType;
            extendInformationModel.extendParams = extendParams;
            resList.add(extendInformationModel);
        }
        return resList;
    }
}
