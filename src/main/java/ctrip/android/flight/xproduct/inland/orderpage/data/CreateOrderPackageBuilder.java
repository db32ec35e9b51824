/*
 * Turns the flight order page's selected add-on packages into the request fields used to create an
 * order and to load the X-product confirm page. Packages come from two sources. One is the native
 * policy view models held on the detail cache bean, for the go leg and, on a return bean, the
 * return leg. The other is the JSON product list of the page's H5 X-product model, which is only
 * read when FlightInlandXLoadUtil.useHybridXProduct() is true. The two parse* interface methods
 * are the entry points. They call the public getters, which rebuild every list from the current
 * cache and order state on each call, so callers should invoke them after the user's selections
 * are final.
 */
package ctrip.android.flight.xproduct.inland.orderpage.data;

import android.util.SparseArray;

import ctrip.android.flight.business.common.FlightXProductSetingV2Request;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageExtendInformationModel;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.model.FlightInlandCreatOrderExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNewPackageDetailInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageDetailSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageUnselectInformationModel;
import ctrip.android.flight.sender.common.model.FlightPackageViewModel;
import ctrip.android.flight.sender.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.sender.inland.bean.FlightDetailGoCacheBean;
import ctrip.android.flight.sender.inland.bean.FlightDetailReturnCacheBean;
import ctrip.android.flight.sender.inland.model.FlightOrderViewModel;
import ctrip.android.flight.sender.inland.model.FlightPolicyInfoViewModel;
import ctrip.android.flight.subbundle.xproduct.interfaces.inland.FlightInlandXCreateOrderInterface;
import ctrip.android.flight.subbundle.xproduct.util.FlightInlandXCreateOrderInfoUtil;
import ctrip.android.flight.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.util.FlightCommUtil;
import ctrip.android.flight.util.FlightMbrRegV2Util;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds package, package-setting, unselect and extend-info lists for order creation and
 * confirm-page requests. It keeps no state of its own beyond the two references captured in the
 * constructor.
 */
public class CreateOrderPackageBuilder implements FlightInlandXCreateOrderInterface {
    /**
     * Detail cache for the flight. Its runtime type, go or return bean, decides whether a
     * return-leg policy is read at all.
     */
    FlightDetailBaseCacheBean cacheBean;
    /**
     * Order view model taken from the cache bean. It holds the passenger list, member-rights model
     * and H5 product model that most methods read.
     */
    FlightOrderViewModel orderViewModel;

    /**
     * With a null bean both fields stay null, and most getters then return empty lists instead of
     * reading policies.
     */
    public CreateOrderPackageBuilder(FlightDetailBaseCacheBean flightDetailBaseCacheBean) {
        this.cacheBean = flightDetailBaseCacheBean;
        if (this.cacheBean != null) {
            this.orderViewModel = this.cacheBean.flightOrderViewModel;
        }
    }

    /**
     * Fills four parts of the create-order request in one pass: the package list, the package
     * settings, the unselected packages and the extend-info entries.
     */
    @Override
    public void parseXCreateOrderInfo(FlightOrderCreateV2Request flightOrderCreateV2Request) {
        // The raw list lets H5-built models and native selected models share one package list. H5
        // entries come first, native selections after.
        ArrayList packageList = new ArrayList();
        packageList.addAll(getPackageSettingList());
        ArrayList<FlightInlandPackageSettingModel> selectedPackageSettingList = getSelectedPackageSettingList();
        packageList.addAll(selectedPackageSettingList);
        flightOrderCreateV2Request.packageList = packageList;
        // Package settings and unselected packages replace any earlier value on the request.
        // Extend info below is appended to the list the request already holds, so that list must
        // be non-null.
        ArrayList<FlightInlandPackageSettingInformationModel> packageSettingInfoList = getPackageSettingInfoList();
        flightOrderCreateV2Request.packageSettingList = packageSettingInfoList;
        ArrayList<FlightInlandPackageUnselectInformationModel> unselectPackageList = getUnselectPackageList();
        flightOrderCreateV2Request.packageUnselectList = unselectPackageList;
        ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoList = getExtendInfoList();
        flightOrderCreateV2Request.extendInfoList.addAll(extendInfoList);
    }

    /**
     * Only a FlightXProductSetingV2Request is filled; any other bean type is left untouched. Four
     * kinds of entries are appended in a fixed order: one type 1 entry per confirm-page package
     * string, then single entries of types 4, 2 and 5.
     */
    @Override
    public void parseXProductSettingInfo(CtripBusinessBean ctripBusinessBean) {
        if (ctripBusinessBean instanceof FlightXProductSetingV2Request) {
            ArrayList<FlightXProductConfirmPageExtendInformationModel> confirmExtendInfoList = getConfirmExtendInfoList();
            ((FlightXProductSetingV2Request) ctripBusinessBean).extendInfoList.addAll(confirmExtendInfoList);
            // The type 4 entry carries "1" when isSpecialPackageSelected finds a selected subtype
            // 999 H5 product, and "0" otherwise.
            FlightXProductConfirmPageExtendInformationModel specialSelectedInfo = new FlightXProductConfirmPageExtendInformationModel();
            specialSelectedInfo.extendType = 4;
            if (isSpecialPackageSelected()) {
                specialSelectedInfo.extendParams = "1";
            } else {
                specialSelectedInfo.extendParams = "0";
            }
            ((FlightXProductSetingV2Request) ctripBusinessBean).extendInfoList.add(specialSelectedInfo);
            // The type 2 entry carries the car coupon amount from the shared create-order info
            // singleton, turned into a string by concatenation.
            FlightXProductConfirmPageExtendInformationModel carCouponInfo = new FlightXProductConfirmPageExtendInformationModel();
            carCouponInfo.extendType = 2;
            carCouponInfo.extendParams = "" + FlightInlandXCreateOrderInfoUtil.getInstance().getUseCarCouponAmount();
            ((FlightXProductSetingV2Request) ctripBusinessBean).extendInfoList.add(carCouponInfo);
            // The type 5 entry copies gUID from the cache bean. This branch therefore expects the
            // builder to have been built with a non-null bean.
            FlightXProductConfirmPageExtendInformationModel guidInfo = new FlightXProductConfirmPageExtendInformationModel();
            guidInfo.extendType = 5;
            guidInfo.extendParams = this.cacheBean.gUID;
            ((FlightXProductSetingV2Request) ctripBusinessBean).extendInfoList.add(guidInfo);
        }
    }

    /**
     * H5 package models are produced only in hybrid mode. Otherwise an empty list is returned, so
     * callers can addAll the result without a null check.
     */
    public ArrayList<FlightInlandPackageSettingModel> getPackageSettingList() {
        ArrayList<FlightInlandPackageSettingModel> emptyList = new ArrayList<>();
        return FlightInlandXLoadUtil.useHybridXProduct() ? getH5PackageSettingList() : emptyList;
    }

    /**
     * Builds native package models for each bought package on the selected go and return policies.
     * A policy is used only when its tagInfoModel reports isSelectPackage and it has a non-empty
     * bindingPackageModelList.
     */
    public ArrayList<FlightInlandPackageSettingModel> getSelectedPackageSettingList() {
        FlightPolicyInfoViewModel returnPolicyModel;
        FlightPolicyInfoViewModel goPolicyModel;
        ArrayList<FlightInlandPackageSettingModel> resultList = new ArrayList<>();
        if (this.cacheBean != null) {
            // In itinerary mode the policy's own mutiplePackageSegmentNo is the segment number.
            // Otherwise go packages use segment 1 and return packages use segment 2.
            boolean isItineraryMode = this.cacheBean.isItineraryMode;
            // A go bean supplies only a go policy. A return bean supplies both policies. Any other
            // bean type yields none, so the result is empty.
            if (this.cacheBean instanceof FlightDetailGoCacheBean) {
                goPolicyModel = ((FlightDetailGoCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedGoPolicyModel;
                returnPolicyModel = null;
            } else if (this.cacheBean instanceof FlightDetailReturnCacheBean) {
                goPolicyModel = ((FlightDetailReturnCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedGoPolicyModel;
                returnPolicyModel = ((FlightDetailReturnCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedReturnPolicyModel;
            } else {
                returnPolicyModel = null;
                goPolicyModel = null;
            }
            // Only packages with isSelectBuy set are added. For example, a non-itinerary go policy
            // with three bound packages of which one is bought adds models for that one package,
            // all with segment 1.
            if (!(goPolicyModel == null || goPolicyModel.bindingPackageModelList == null || goPolicyModel.bindingPackageModelList.size() <= 0 || !goPolicyModel.tagInfoModel.isSelectPackage())) {
                Iterator it = goPolicyModel.bindingPackageModelList.iterator();
                while (it.hasNext()) {
                    FlightPackageViewModel goPackage = (FlightPackageViewModel) it.next();
                    if (goPackage.isSelectBuy) {
                        addPackageSettingModels(this.orderViewModel, resultList, goPackage, isItineraryMode ? goPolicyModel.mutiplePackageSegmentNo : 1);
                    }
                }
            }
            if (!(returnPolicyModel == null || returnPolicyModel.bindingPackageModelList == null || returnPolicyModel.bindingPackageModelList.size() <= 0 || !returnPolicyModel.tagInfoModel.isSelectPackage())) {
                Iterator it2 = returnPolicyModel.bindingPackageModelList.iterator();
                while (it2.hasNext()) {
                    FlightPackageViewModel returnPackage = (FlightPackageViewModel) it2.next();
                    if (returnPackage.isSelectBuy) {
                        // Return packages are appended after all go packages, so the order of the
                        // list follows the legs.
                        addPackageSettingModels(this.orderViewModel, resultList, returnPackage, isItineraryMode ? returnPolicyModel.mutiplePackageSegmentNo : 2);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Returns an empty list unless both the cache bean and the order view model are present. In
     * hybrid mode the H5 passenger package details come first. Member-price settings are added
     * only for member users. Member-register settings are appended last, whether or not hybrid
     * mode is on.
     */
    public ArrayList<FlightInlandPackageSettingInformationModel> getPackageSettingInfoList() {
        FlightPolicyInfoViewModel goPolicyModel;
        FlightPolicyInfoViewModel returnPolicyModel;
        ArrayList<FlightInlandPackageSettingInformationModel> resultList = new ArrayList<>();
        if (!(this.cacheBean == null || this.orderViewModel == null)) {
            if (FlightInlandXLoadUtil.useHybridXProduct()) {
                resultList = getPassengerPackageDetailList();
                // Member-price settings are gathered only when the member-rights model exists and
                // reports isMember.
                if (this.orderViewModel.flightMemberRightsModel != null && this.orderViewModel.flightMemberRightsModel.isMember()) {
                    if (this.cacheBean instanceof FlightDetailGoCacheBean) {
                        goPolicyModel = ((FlightDetailGoCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedGoPolicyModel;
                        returnPolicyModel = null;
                    } else if (this.cacheBean instanceof FlightDetailReturnCacheBean) {
                        goPolicyModel = ((FlightDetailReturnCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedGoPolicyModel;
                        returnPolicyModel = ((FlightDetailReturnCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedReturnPolicyModel;
                    } else {
                        goPolicyModel = null;
                        returnPolicyModel = null;
                    }
                    // first selected package of each package type
                    SparseArray packagesByType = new SparseArray();
                    // Go packages are scanned before return packages. When both legs have a bought
                    // package of the same packageType, the go leg's package is the one used.
                    if (!(goPolicyModel == null || goPolicyModel.bindingPackageModelList == null || goPolicyModel.bindingPackageModelList.size() <= 0 || !goPolicyModel.tagInfoModel.isSelectPackage())) {
                        Iterator it = goPolicyModel.bindingPackageModelList.iterator();
                        while (it.hasNext()) {
                            FlightPackageViewModel goPackage = (FlightPackageViewModel) it.next();
                            if (goPackage.isSelectBuy) {
                                int packageType = goPackage.packageType;
                                if (packagesByType.get(packageType) == null) {
                                    packagesByType.put(packageType, goPackage);
                                }
                            }
                        }
                    }
                    if (!(returnPolicyModel == null || returnPolicyModel.bindingPackageModelList == null || returnPolicyModel.bindingPackageModelList.size() <= 0 || !returnPolicyModel.tagInfoModel.isSelectPackage())) {
                        Iterator it2 = returnPolicyModel.bindingPackageModelList.iterator();
                        while (it2.hasNext()) {
                            FlightPackageViewModel returnPackage = (FlightPackageViewModel) it2.next();
                            if (returnPackage.isSelectBuy) {
                                int packageType = returnPackage.packageType;
                                if (packagesByType.get(packageType) == null) {
                                    packagesByType.put(packageType, returnPackage);
                                }
                            }
                        }
                    }
                    // SparseArray keeps its keys sorted, so settings come out in ascending
                    // packageType order, not in the order they were found. For example, go types 5
                    // and 3 plus return type 3 give go's type 3, then go's type 5.
                    int size = packagesByType.size();
                    for (int i = 0; i < size; i++) {
                        addMemberPriceSettings(resultList, (FlightPackageViewModel) packagesByType.valueAt(i), this.orderViewModel.passengerListV2);
                    }
                }
            }
            // This runs outside the hybrid check, so member-register settings can be the only
            // entries in non-hybrid mode.
            addMemberRegisterSettings(resultList);
        }
        return resultList;
    }

    /**
     * Adds one setting per distinct packageSubType found in category 4 packages of the airline
     * member-register models. Each setting lists the passengers flagged isMemberRegister. It runs
     * only when the member-register policy check passes for the cache bean and the order has at
     * least one passenger.
     */
    private void addMemberRegisterSettings(ArrayList<FlightInlandPackageSettingInformationModel> settingList) {
        FlightPolicyInfoViewModel returnPolicyModel;
        FlightPolicyInfoViewModel goPolicyModel;
        if (this.cacheBean != null && FlightMbrRegV2Util.isAirlineMbrRegPolicy4View(this.cacheBean) && this.orderViewModel.passengerListV2 != null && !this.orderViewModel.passengerListV2.isEmpty()) {
            if (this.cacheBean instanceof FlightDetailGoCacheBean) {
                goPolicyModel = ((FlightDetailGoCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedGoPolicyModel;
                returnPolicyModel = null;
            } else if (this.cacheBean instanceof FlightDetailReturnCacheBean) {
                goPolicyModel = ((FlightDetailReturnCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedGoPolicyModel;
                returnPolicyModel = ((FlightDetailReturnCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedReturnPolicyModel;
            } else {
                goPolicyModel = null;
                returnPolicyModel = null;
            }
            // first member register package detail of each sub type
            SparseArray detailsBySubType = new SparseArray();
            // Go-leg details are collected first. For a duplicate packageSubType, the first detail
            // seen, go before return, keeps its packageString.
            if (!(goPolicyModel == null || goPolicyModel.airlineMbrRegViewModelV2 == null || goPolicyModel.airlineMbrRegViewModelV2.getPackageList() == null || goPolicyModel.airlineMbrRegViewModelV2.getPackageList().isEmpty())) {
                Iterator it = goPolicyModel.airlineMbrRegViewModelV2.getPackageList().iterator();
                while (it.hasNext()) {
                    FlightInlandPackageNewInformationModel goPackageInfo = (FlightInlandPackageNewInformationModel) it.next();
                    // Packages of any category other than 4, and packages without details, add
                    // nothing.
                    if (goPackageInfo.packageCategory == 4 && goPackageInfo.packageDetailInfoList != null && !goPackageInfo.packageDetailInfoList.isEmpty()) {
                        Iterator it2 = goPackageInfo.packageDetailInfoList.iterator();
                        while (it2.hasNext()) {
                            FlightInlandNewPackageDetailInformationModel goDetailInfo = (FlightInlandNewPackageDetailInformationModel) it2.next();
                            int packageSubType = goDetailInfo.packageSubType;
                            if (detailsBySubType.get(packageSubType) == null) {
                                detailsBySubType.put(packageSubType, goDetailInfo);
                            }
                        }
                    }
                }
            }
            if (!(returnPolicyModel == null || returnPolicyModel.airlineMbrRegViewModelV2 == null || returnPolicyModel.airlineMbrRegViewModelV2.getPackageList() == null || returnPolicyModel.airlineMbrRegViewModelV2.getPackageList().isEmpty())) {
                Iterator it3 = returnPolicyModel.airlineMbrRegViewModelV2.getPackageList().iterator();
                while (it3.hasNext()) {
                    FlightInlandPackageNewInformationModel returnPackageInfo = (FlightInlandPackageNewInformationModel) it3.next();
                    if (returnPackageInfo.packageCategory == 4 && returnPackageInfo.packageDetailInfoList != null && !returnPackageInfo.packageDetailInfoList.isEmpty()) {
                        Iterator it4 = returnPackageInfo.packageDetailInfoList.iterator();
                        while (it4.hasNext()) {
                            FlightInlandNewPackageDetailInformationModel returnDetailInfo = (FlightInlandNewPackageDetailInformationModel) it4.next();
                            int packageSubType = returnDetailInfo.packageSubType;
                            if (detailsBySubType.get(packageSubType) == null) {
                                detailsBySubType.put(packageSubType, returnDetailInfo);
                            }
                        }
                    }
                }
            }
            ArrayList<CtripPassengerModel> passengerList = this.orderViewModel.passengerListV2;
            // Iterating the SparseArray yields the subtypes in ascending order. Each subtype
            // becomes one setting even when no passenger is flagged, which leaves its
            // settingDetailList empty.
            int size = detailsBySubType.size();
            for (int i = 0; i < size; i++) {
                FlightInlandNewPackageDetailInformationModel detailInfo = (FlightInlandNewPackageDetailInformationModel) detailsBySubType.valueAt(i);
                FlightInlandPackageSettingInformationModel settingInfo = new FlightInlandPackageSettingInformationModel();
                settingInfo.packageTypeId = detailInfo.packageSubType;
                Iterator it5 = passengerList.iterator();
                while (it5.hasNext()) {
                    CtripPassengerModel passenger = (CtripPassengerModel) it5.next();
                    // Only passengers marked as member-register get a detail row, and each row
                    // carries the subtype's packageString.
                    if (passenger.passengerExtendModel.isMemberRegister) {
                        FlightInlandPackageDetailSettingInformationModel detailSetting = new FlightInlandPackageDetailSettingInformationModel();
                        // A logged-in member is identified by inforID. Otherwise the passenger's
                        // position in the list is used, and indexOf returns the first equal entry,
                        // so equal passenger objects would share an index.
                        detailSetting.detailinfo = (CtripLoginManager.isMemberLogin() ? passenger.inforID : passengerList.indexOf(passenger)) + "";
                        detailSetting.extendString = detailInfo.packageString;
                        settingInfo.settingDetailList.add(detailSetting);
                    }
                }
                settingList.add(settingInfo);
            }
        }
    }

    /**
     * Wraps each order-time package string, from native selections and H5 products, in a type 12
     * create-order extend entry. The order and any duplicates of getAllPackageStringList are kept.
     */
    public ArrayList<FlightInlandCreatOrderExtendInformationModel> getExtendInfoList() {
        ArrayList<FlightInlandCreatOrderExtendInformationModel> resultList = new ArrayList<>();
        Iterator<String> it = getAllPackageStringList(false).iterator();
        while (it.hasNext()) {
            String packageString = it.next();
            FlightInlandCreatOrderExtendInformationModel extendInfo = new FlightInlandCreatOrderExtendInformationModel();
            extendInfo.extendType = 12;
            extendInfo.extendParams = packageString;
            resultList.add(extendInfo);
        }
        return resultList;
    }

    /**
     * The same as getExtendInfoList but for the confirm page. It uses type 1 entries, and its H5
     * strings come from the create-order info singleton rather than the product JSON.
     */
    private ArrayList<FlightXProductConfirmPageExtendInformationModel> getConfirmExtendInfoList() {
        ArrayList<FlightXProductConfirmPageExtendInformationModel> resultList = new ArrayList<>();
        Iterator<String> it = getAllPackageStringList(true).iterator();
        while (it.hasNext()) {
            String packageString = it.next();
            FlightXProductConfirmPageExtendInformationModel extendInfo = new FlightXProductConfirmPageExtendInformationModel();
            extendInfo.extendType = 1;
            extendInfo.extendParams = packageString;
            resultList.add(extendInfo);
        }
        return resultList;
    }

    /**
     * Collects package strings in this order: bought go packages, every go free-activity package,
     * bought return packages, every return free-activity package, and then the H5 strings in
     * hybrid mode. Nothing is deduplicated.
     */
    private ArrayList<String> getAllPackageStringList(boolean fromConfirmPage) {
        FlightPolicyInfoViewModel returnPolicyModel;
        FlightPolicyInfoViewModel goPolicyModel;
        ArrayList<String> resultList = new ArrayList<>();
        if (this.cacheBean != null) {
            if (this.cacheBean instanceof FlightDetailGoCacheBean) {
                goPolicyModel = ((FlightDetailGoCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedGoPolicyModel;
                returnPolicyModel = null;
            } else if (this.cacheBean instanceof FlightDetailReturnCacheBean) {
                goPolicyModel = ((FlightDetailReturnCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedGoPolicyModel;
                returnPolicyModel = ((FlightDetailReturnCacheBean) this.cacheBean).flightDetailViewModel4Order.selectedReturnPolicyModel;
            } else {
                goPolicyModel = null;
                returnPolicyModel = null;
            }
            // Unlike getSelectedPackageSettingList, this path does not check isSelectPackage.
            // Bought packages and free-activity packages are read from any selected policy.
            if (goPolicyModel != null) {
                Iterator it = goPolicyModel.bindingPackageModelList.iterator();
                while (it.hasNext()) {
                    FlightPackageViewModel goPackage = (FlightPackageViewModel) it.next();
                    if (goPackage.isSelectBuy) {
                        resultList.add(goPackage.packageString);
                    }
                }
                // Free-activity packages are added without an isSelectBuy check, so each one
                // always contributes its string.
                Iterator it2 = goPolicyModel.freeActivityPackageList.iterator();
                while (it2.hasNext()) {
                    resultList.add(((FlightPackageViewModel) it2.next()).packageString);
                }
            }
            if (returnPolicyModel != null) {
                Iterator it3 = returnPolicyModel.bindingPackageModelList.iterator();
                while (it3.hasNext()) {
                    FlightPackageViewModel returnPackage = (FlightPackageViewModel) it3.next();
                    if (returnPackage.isSelectBuy) {
                        resultList.add(returnPackage.packageString);
                    }
                }
                Iterator it4 = returnPolicyModel.freeActivityPackageList.iterator();
                while (it4.hasNext()) {
                    resultList.add(((FlightPackageViewModel) it4.next()).packageString);
                }
            }
            // fromConfirmPage only changes the source of the H5 strings; the native strings above
            // are the same either way.
            if (FlightInlandXLoadUtil.useHybridXProduct()) {
                resultList.addAll(getH5PackageStringList(fromConfirmPage));
            }
        }
        return resultList;
    }

    /**
     * Returns true as soon as one H5 product has packageSubType 999 and isSelected true. It
     * returns false outside hybrid mode, when the order model or H5 model is missing, or when the
     * product array is null.
     */
    private boolean isSpecialPackageSelected() {
        if (!FlightInlandXLoadUtil.useHybridXProduct() || this.orderViewModel == null || !(this.orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel)) {
            return false;
        }
        JSONArray productArray = ((FlightInlandH5XProductModel) this.orderViewModel.flightH5XProductModel).mProductList.getJSONArray();
        if (productArray == null) {
            return false;
        }
        // Products whose subtype or flag cannot be read as the expected type are skipped, and the
        // scan moves on to the next entry.
        for (int i = 0; i < productArray.length(); i++) {
            JSONObject product = FlightCommUtil.getFromJArray(productArray, i);
            Integer packageSubType = (Integer) FlightCommUtil.getFromJSON(product, "packageSubType", Integer.class);
            if (packageSubType != null && packageSubType.intValue() == 999) {
                Boolean isSelected = (Boolean) FlightCommUtil.getFromJSON(product, "isSelected", Boolean.class);
                if (isSelected != null && isSelected.booleanValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the H5 package list and returns the count of the first model whose packageNewType
     * is 23. It returns 0 when there is none, which includes every non-hybrid case because that
     * list is then empty.
     */
    public int getPackageCount() {
        Iterator<FlightInlandPackageSettingModel> it = getPackageSettingList().iterator();
        while (true) {
            if (!it.hasNext()) {
                return 0;
            }
            FlightInlandPackageSettingModel settingModel = it.next();
            if (settingModel.packageNewType == 23) {
                return settingModel.count;
            }
        }
    }

    /**
     * Unselected packages are reported only in hybrid mode. Otherwise the list stays empty.
     */
    public ArrayList<FlightInlandPackageUnselectInformationModel> getUnselectPackageList() {
        ArrayList<FlightInlandPackageUnselectInformationModel> resultList = new ArrayList<>();
        if (FlightInlandXLoadUtil.useHybridXProduct()) {
            resultList.addAll(getH5UnselectPackageList());
        }
        return resultList;
    }

    /**
     * Creates one package model per packageSaleInfo entry of each selected H5 product. For
     * example, a selected subtype 17 product with three sale entries adds three models that share
     * the same refund-rate note.
     */
    private ArrayList<FlightInlandPackageSettingModel> getH5PackageSettingList() {
        Integer userSelecteValue;
        ArrayList<FlightInlandPackageSettingModel> resultList = new ArrayList<>();
        if (this.orderViewModel != null && (this.orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel)) {
            JSONArray productArray = ((FlightInlandH5XProductModel) this.orderViewModel.flightH5XProductModel).mProductList.getJSONArray();
            int productCount = FlightCommUtil.getJArrayLength(productArray);
            for (int i = 0; i < productCount; i++) {
                JSONObject product = FlightCommUtil.getFromJArray(productArray, i);
                Integer packageSubType = (Integer) FlightCommUtil.getFromJSON(product, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightCommUtil.getFromJSON(product, "isSelected", Boolean.class);
                JSONArray saleInfoArray = (JSONArray) FlightCommUtil.getFromJSON(product, "packageSaleInfo", JSONArray.class);
                Integer userSelecte = (Integer) FlightCommUtil.getFromJSON(product, "userSelecte", Integer.class);
                int saleInfoCount = FlightCommUtil.getJArrayLength(saleInfoArray);
                // A product is skipped if its subtype, its isSelected flag or its sale-info array
                // is missing, if it is not selected, or if its sale-info array is empty.
                if (!(packageSubType == null || isSelected == null || saleInfoArray == null || !isSelected.booleanValue() || saleInfoCount == 0)) {
                    // A missing userSelecte becomes 0. The native path sets 1 or 2 instead.
                    if (userSelecte == null) {
                        userSelecteValue = 0;
                    } else {
                        userSelecteValue = userSelecte;
                    }
                    // Subtype 20 sets isLimitPackage, 17 sets isRefundRatePackage, and 9 or 10 set
                    // isRulePackage. These flags pick how fillPackageSettingModel fills
                    // extendParams.
                    boolean isLimitPackage = packageSubType.intValue() == 20;
                    boolean isRefundRatePackage = packageSubType.intValue() == 17;
                    boolean isRulePackage = packageSubType.intValue() == 9 || packageSubType.intValue() == 10;
                    String refundRateNote = "";
                    if (isRefundRatePackage) {
                        // the last note of type 3 wins
                        JSONArray noteArray = (JSONArray) FlightCommUtil.getFromJSON(product, "packageNoteList", JSONArray.class);
                        int noteCount = FlightCommUtil.getJArrayLength(noteArray);
                        int noteIndex = 0;
                        String lastNote = "";
                        while (true) {
                            if (noteIndex >= noteCount) {
                                refundRateNote = lastNote;
                                break;
                            }
                            JSONObject note = FlightCommUtil.getFromJArray(noteArray, noteIndex);
                            Integer noteType = (Integer) FlightCommUtil.getFromJSON(note, "noteType", Integer.class);
                            String noteContent = (String) FlightCommUtil.getFromJSON(note, "noteContent", String.class);
                            if (noteType == null || noteContent == null || noteType.intValue() != 3) {
                                noteContent = lastNote;
                            }
                            noteIndex++;
                            lastNote = noteContent;
                        }
                    }
                    // The note is worked out once per product, before the loop, and passed to
                    // every sale entry.
                    for (int saleIndex = 0; saleIndex < saleInfoCount; saleIndex++) {
                        JSONObject saleInfo = FlightCommUtil.getFromJArray(saleInfoArray, saleIndex);
                        FlightInlandPackageSettingModel settingModel = new FlightInlandPackageSettingModel();
                        fillPackageSettingModel(settingModel, saleInfo, packageSubType, userSelecteValue, isLimitPackage, isRefundRatePackage, isRulePackage, refundRateNote);
                        resultList.add(settingModel);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Copies one H5 sale-info JSON entry into settingModel. Each optional field overwrites the
     * model's default only when it is present with the expected type. packageType is the product's
     * packageSubType, and it must be non-null because it is unboxed.
     */
    private void fillPackageSettingModel(FlightInlandPackageSettingModel settingModel, JSONObject saleInfo, Integer packageType, Integer userSelecte, boolean isLimitPackage, boolean isRefundRatePackage, boolean isRulePackage, String refundRateNote) {
        BasicPassengerTypeEnum basicPassengerTypeEnum;
        Long salePriceValue;
        Long totalPriceValue;
        Integer segmentNo = (Integer) FlightCommUtil.getFromJSON(saleInfo, "segmentNo", Integer.class);
        // When segmentNo is missing, the model's own default value is kept.
        if (segmentNo != null) {
            settingModel.segmentNo = segmentNo.intValue();
        }
        Integer passengerType = (Integer) FlightCommUtil.getFromJSON(saleInfo, "passengerType", Integer.class);
        // The H5 subtype is stored as packageNewType and the model's packageSubType is forced to
        // 0. The native path, by contrast, copies both values from the view model.
        settingModel.packageNewType = packageType.intValue();
        settingModel.packagePriceType = isLimitPackage ? 1 : 0;
        settingModel.packageSubType = 0;
        // Passenger codes 1 to 4 map to Adult, Child, Baby and Old. Any other code, a missing
        // code, or any subtype 20 product maps to Unknow.
        if (isLimitPackage || passengerType == null) {
            basicPassengerTypeEnum = BasicPassengerTypeEnum.Unknow;
        } else {
            switch (passengerType.intValue()) {
                case 1:
                    basicPassengerTypeEnum = BasicPassengerTypeEnum.Adult;
                    break;
                case 2:
                    basicPassengerTypeEnum = BasicPassengerTypeEnum.Child;
                    break;
                case 3:
                    basicPassengerTypeEnum = BasicPassengerTypeEnum.Baby;
                    break;
                case 4:
                    basicPassengerTypeEnum = BasicPassengerTypeEnum.Old;
                    break;
                default:
                    basicPassengerTypeEnum = BasicPassengerTypeEnum.Unknow;
                    break;
            }
        }
        settingModel.passengerType = basicPassengerTypeEnum;
        // The ID, code and name are copied only when present, so a missing key keeps whatever the
        // new model had.
        String packageID = (String) FlightCommUtil.getFromJSON(saleInfo, "packageID", String.class);
        if (packageID != null) {
            settingModel.packageID = packageID;
        }
        String packageCode = (String) FlightCommUtil.getFromJSON(saleInfo, "packageCode", String.class);
        if (packageCode != null) {
            settingModel.packageCode = packageCode;
        }
        String packageName = (String) FlightCommUtil.getFromJSON(saleInfo, "packageName", String.class);
        if (packageName != null) {
            settingModel.packageName = packageName;
        }
        JSONObject salePrice = (JSONObject) FlightCommUtil.getFromJSON(saleInfo, "salePrice", JSONObject.class);
        // The price is read as a Long from salePrice.priceValue. If either level is missing, price
        // keeps its default.
        if (!(salePrice == null || (salePriceValue = (Long) FlightCommUtil.getFromJSON(salePrice, "priceValue", Long.class)) == null)) {
            settingModel.price = new PriceType(salePriceValue.longValue());
        }
        Integer count = (Integer) FlightCommUtil.getFromJSON(saleInfo, "count", Integer.class);
        Integer minCount = (Integer) FlightCommUtil.getFromJSON(saleInfo, "minCount", Integer.class);
        // The count is set only when minCount exists, and a missing count falls back to minCount.
        // For example, a missing count with minCount 2 gives 2. A count of 3 with no minCount
        // leaves count at its default.
        if (minCount != null) {
            if (count == null) {
                count = minCount;
            }
            settingModel.count = count.intValue();
        }
        String ruleID = (String) FlightCommUtil.getFromJSON(saleInfo, "packageRuleID", String.class);
        if (ruleID != null) {
            settingModel.ruleID = ruleID;
        }
        settingModel.userSelecte = userSelecte.intValue();
        String useStartTime = (String) FlightCommUtil.getFromJSON(saleInfo, "useStartTime", String.class);
        Integer quantity = (Integer) FlightCommUtil.getFromJSON(saleInfo, "quantity", Integer.class);
        JSONObject totalPrice = (JSONObject) FlightCommUtil.getFromJSON(saleInfo, "totalPrice", JSONObject.class);
        // extendParams and the limit fields are filled only when totalPrice.priceValue, quantity
        // and packageRuleID are all present. If any of them is missing, extendParams stays unset
        // even for rule packages.
        if (!(totalPrice == null || (totalPriceValue = (Long) FlightCommUtil.getFromJSON(totalPrice, "priceValue", Long.class)) == null || quantity == null || ruleID == null)) {
            if (isLimitPackage) {
                settingModel.amount = new PriceType(totalPriceValue.longValue());
                settingModel.packageLimitInfoModel.useStartTime = useStartTime == null ? "" : useStartTime;
                settingModel.packageLimitInfoModel.quantity = quantity.intValue();
                settingModel.extendParams = ruleID;
            } else if (isRefundRatePackage) {
                // For a refund-rate package the note picked in getH5PackageSettingList is sent
                // instead of the rule ID.
                settingModel.extendParams = refundRateNote;
            } else if (isRulePackage) {
                settingModel.extendParams = ruleID;
            } else {
                settingModel.extendParams = ruleID;
            }
        }
        Integer packageFlag = (Integer) FlightCommUtil.getFromJSON(saleInfo, "packageFlag", Integer.class);
        // A missing packageFlag becomes 0. The currency is always sent as an empty string.
        settingModel.packageFlag = packageFlag == null ? 0 : packageFlag;
        settingModel.currency = "";
    }

    /**
     * Adds one model for each price tier the package declares: adult, child and baby. Each model
     * takes its price and passenger type from that tier. Nothing is added when there is no order
     * view model.
     */
    private void addPackageSettingModels(FlightOrderViewModel flightOrderViewModel, ArrayList<FlightInlandPackageSettingModel> settingList, FlightPackageViewModel flightPackageViewModel, int segmentNo) {
        if (flightOrderViewModel != null) {
            // The count array is read by position: element 0 for adults, 1 for children and 2 for
            // babies. For example, a package with only adult and baby prices adds two models, with
            // counts from elements 0 and 2.
            int[] createOrderPackageCount = flightPackageViewModel.getCreateOrderPackageCount(flightOrderViewModel.passengerListV2);
            if (flightPackageViewModel.isContainAdultPrice) {
                FlightInlandPackageSettingModel adultSettingModel = createPackageSettingModel(flightPackageViewModel, segmentNo);
                adultSettingModel.price = flightPackageViewModel.adultPrice.price;
                adultSettingModel.count = createOrderPackageCount[0];
                adultSettingModel.passengerType = flightPackageViewModel.adultPrice.passengerType;
                settingList.add(adultSettingModel);
            }
            if (flightPackageViewModel.isContainChildPrice) {
                FlightInlandPackageSettingModel childSettingModel = createPackageSettingModel(flightPackageViewModel, segmentNo);
                childSettingModel.price = flightPackageViewModel.childPrice.price;
                childSettingModel.count = createOrderPackageCount[1];
                childSettingModel.passengerType = flightPackageViewModel.childPrice.passengerType;
                settingList.add(childSettingModel);
            }
            if (flightPackageViewModel.isContainBabyPrice) {
                FlightInlandPackageSettingModel babySettingModel = createPackageSettingModel(flightPackageViewModel, segmentNo);
                babySettingModel.price = flightPackageViewModel.babyPrice.price;
                babySettingModel.count = createOrderPackageCount[2];
                babySettingModel.passengerType = flightPackageViewModel.babyPrice.passengerType;
                settingList.add(babySettingModel);
            }
        }
    }

    /**
     * Fills the fields shared by every price tier of a native package. The caller sets price,
     * count and passenger type afterwards.
     */
    private FlightInlandPackageSettingModel createPackageSettingModel(FlightPackageViewModel flightPackageViewModel, int segmentNo) {
        FlightInlandPackageSettingModel flightInlandPackageSettingModel = new FlightInlandPackageSettingModel();
        flightInlandPackageSettingModel.segmentNo = segmentNo;
        flightInlandPackageSettingModel.packageNewType = flightPackageViewModel.packageType;
        flightInlandPackageSettingModel.packageSubType = flightPackageViewModel.packageSubType;
        flightInlandPackageSettingModel.packageID = flightPackageViewModel.packageID;
        flightInlandPackageSettingModel.packageCode = flightPackageViewModel.packageCode;
        flightInlandPackageSettingModel.packageName = flightPackageViewModel.packageName;
        flightInlandPackageSettingModel.packageFlag = flightPackageViewModel.packageFlag;
        flightInlandPackageSettingModel.ruleID = flightPackageViewModel.ruleID;
        // Type 17 sends insuranceRefundRate in extendParams, and types 9 and 10 send ruleID. Other
        // types leave extendParams at its default.
        if (flightInlandPackageSettingModel.packageNewType == 17) {
            flightInlandPackageSettingModel.extendParams = flightPackageViewModel.insuranceRefundRate;
        } else if (flightInlandPackageSettingModel.packageNewType == 9 || flightInlandPackageSettingModel.packageNewType == 10) {
            flightInlandPackageSettingModel.extendParams = flightPackageViewModel.ruleID;
        }
        // userSelecte is 1 when isCustomerOperateSwitch is set and 2 otherwise.
        flightInlandPackageSettingModel.userSelecte = flightPackageViewModel.isCustomerOperateSwitch ? 1 : 2;
        return flightInlandPackageSettingModel;
    }

    /**
     * Adds a member-price setting only when the package supports member price and has a non-empty
     * memberExtendString. Every passenger then gets a detail row, not just flagged ones.
     */
    private void addMemberPriceSettings(ArrayList<FlightInlandPackageSettingInformationModel> settingList, FlightPackageViewModel flightPackageViewModel, ArrayList<CtripPassengerModel> passengerList) {
        if (flightPackageViewModel.isSupportMemberPrice && !StringUtil.isEmpty(flightPackageViewModel.memberExtendString)) {
            FlightInlandPackageSettingInformationModel settingInfo = new FlightInlandPackageSettingInformationModel();
            settingInfo.packageTypeId = flightPackageViewModel.packageType;
            // The passenger list is used without a null check here. getPackageSettingInfoList
            // passes it straight from the order view model.
            Iterator<CtripPassengerModel> it = passengerList.iterator();
            while (it.hasNext()) {
                CtripPassengerModel passenger = it.next();
                FlightInlandPackageDetailSettingInformationModel detailSetting = new FlightInlandPackageDetailSettingInformationModel();
                // The passenger is identified the same way as in addMemberRegisterSettings:
                // inforID for a logged-in member, otherwise the first list index equal to the
                // passenger.
                detailSetting.detailinfo = (CtripLoginManager.isMemberLogin() ? passenger.inforID : passengerList.indexOf(passenger)) + "";
                detailSetting.extendString = flightPackageViewModel.memberExtendString;
                settingInfo.settingDetailList.add(detailSetting);
            }
            settingList.add(settingInfo);
        }
    }

    /**
     * Matches the passengers listed in each selected H5 product to the order's passengers by GUID.
     * Each match gives a detail row carrying that entry's extendString.
     */
    private ArrayList<FlightInlandPackageSettingInformationModel> getPassengerPackageDetailList() {
        ArrayList<FlightInlandPackageSettingInformationModel> resultList = new ArrayList<>();
        if (!(this.orderViewModel == null || this.orderViewModel.passengerListV2 == null)) {
            // passenger GUID -> passenger detail info
            Map passengerInfoByGuid = new HashMap();
            int size = this.orderViewModel.passengerListV2.size();
            for (int i = 0; i < size; i++) {
                CtripPassengerModel passenger = (CtripPassengerModel) this.orderViewModel.passengerListV2.get(i);
                // When two passengers share a GUID, the later put replaces the earlier value, so
                // the last passenger's identifier is the one used.
                passengerInfoByGuid.put(FlightInlandXLoadUtil.getPassengerGUID(passenger), CtripLoginManager.isMemberLogin() ? passenger.inforID : i);
            }
            if (this.orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel) {
                JSONArray productArray = ((FlightInlandH5XProductModel) this.orderViewModel.flightH5XProductModel).mProductList.getJSONArray();
                int productCount = FlightCommUtil.getJArrayLength(productArray);
                for (int i = 0; i < productCount; i++) {
                    JSONObject product = FlightCommUtil.getFromJArray(productArray, i);
                    Boolean isSelected = (Boolean) FlightCommUtil.getFromJSON(product, "isSelected", Boolean.class);
                    Integer packageSubType = (Integer) FlightCommUtil.getFromJSON(product, "packageSubType", Integer.class);
                    Integer packageCategory = (Integer) FlightCommUtil.getFromJSON(product, "packageCategory", Integer.class);
                    JSONArray saleInfoArray = (JSONArray) FlightCommUtil.getFromJSON(product, "packageSaleInfo", JSONArray.class);
                    // A product needs isSelected true and non-null subtype, category and sale-info
                    // values. The category must be present even though its value is never read
                    // afterwards.
                    if (!(isSelected == null || saleInfoArray == null || packageSubType == null || packageCategory == null || !isSelected.booleanValue())) {
                        FlightInlandPackageSettingInformationModel settingInfo = new FlightInlandPackageSettingInformationModel();
                        settingInfo.packageTypeId = packageSubType.intValue();
                        int saleInfoCount = FlightCommUtil.getJArrayLength(saleInfoArray);
                        for (int saleIndex = 0; saleIndex < saleInfoCount; saleIndex++) {
                            JSONArray passengerArray = (JSONArray) FlightCommUtil.getFromJSON(FlightCommUtil.getFromJArray(saleInfoArray, saleIndex), "passengerList", JSONArray.class);
                            if (passengerArray != null) {
                                int passengerCount = FlightCommUtil.getJArrayLength(passengerArray);
                                for (int passengerIndex = 0; passengerIndex < passengerCount; passengerIndex++) {
                                    JSONObject passengerJson = FlightCommUtil.getFromJArray(passengerArray, passengerIndex);
                                    String guid = (String) FlightCommUtil.getFromJSON(passengerJson, "guid", String.class);
                                    String extendString = (String) FlightCommUtil.getFromJSON(passengerJson, "extendString", String.class);
                                    // GUIDs that match no passenger in the order are dropped
                                    // without a row.
                                    if (guid != null) {
                                        Integer passengerInfo = (Integer) passengerInfoByGuid.get(guid);
                                        if (passengerInfo != null) {
                                            FlightInlandPackageDetailSettingInformationModel detailSetting = new FlightInlandPackageDetailSettingInformationModel();
                                            detailSetting.detailinfo = passengerInfo + "";
                                            detailSetting.extendString = extendString;
                                            settingInfo.settingDetailList.add(detailSetting);
                                        }
                                    }
                                }
                            }
                        }
                        // A setting is added for every qualifying product, even when no GUID
                        // matched and its detail list is empty.
                        resultList.add(settingInfo);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Confirm-page callers get the strings kept by the create-order info singleton. Other callers
     * get packageString from each selected H5 product that has one.
     */
    public ArrayList<String> getH5PackageStringList(boolean fromConfirmPage) {
        ArrayList<String> resultList = new ArrayList<>();
        // The confirm-page branch does not need orderViewModel, so it works even when the order
        // model is null.
        if (fromConfirmPage) {
            resultList.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getPackageStringList());
        } else if (this.orderViewModel != null && (this.orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel)) {
            JSONArray productArray = ((FlightInlandH5XProductModel) this.orderViewModel.flightH5XProductModel).mProductList.getJSONArray();
            int productCount = FlightCommUtil.getJArrayLength(productArray);
            for (int i = 0; i < productCount; i++) {
                JSONObject product = FlightCommUtil.getFromJArray(productArray, i);
                Boolean isSelected = (Boolean) FlightCommUtil.getFromJSON(product, "isSelected", Boolean.class);
                String packageString = (String) FlightCommUtil.getFromJSON(product, "packageString", String.class);
                // Products with a missing or false isSelected flag, or a missing packageString,
                // add nothing.
                if (!(isSelected == null || packageString == null || !isSelected.booleanValue())) {
                    resultList.add(packageString);
                }
            }
        }
        return resultList;
    }

    /**
     * Reports H5 products whose isSelected flag is present and false. A product with a missing
     * flag is neither selected nor unselected, and is skipped here.
     */
    private ArrayList<FlightInlandPackageUnselectInformationModel> getH5UnselectPackageList() {
        ArrayList<FlightInlandPackageUnselectInformationModel> resultList = new ArrayList<>();
        if (this.orderViewModel != null && (this.orderViewModel.flightH5XProductModel instanceof FlightInlandH5XProductModel)) {
            JSONArray productArray = ((FlightInlandH5XProductModel) this.orderViewModel.flightH5XProductModel).mProductList.getJSONArray();
            int productCount = FlightCommUtil.getJArrayLength(productArray);
            for (int i = 0; i < productCount; i++) {
                FlightInlandPackageUnselectInformationModel unselectInfo = new FlightInlandPackageUnselectInformationModel();
                JSONObject product = FlightCommUtil.getFromJArray(productArray, i);
                Integer packageSubType = (Integer) FlightCommUtil.getFromJSON(product, "packageSubType", Integer.class);
                Boolean isSelected = (Boolean) FlightCommUtil.getFromJSON(product, "isSelected", Boolean.class);
                Integer userSelecte = (Integer) FlightCommUtil.getFromJSON(product, "userSelecte", Integer.class);
                JSONArray saleInfoArray = (JSONArray) FlightCommUtil.getFromJSON(product, "packageSaleInfo", JSONArray.class);
                // The product also needs a subtype and a sale-info array. The unselect object made
                // above this check is simply discarded when the check fails.
                if (!(packageSubType == null || saleInfoArray == null || isSelected == null || isSelected.booleanValue())) {
                    if (userSelecte == null) {
                        userSelecte = 0;
                    }
                    // A subtype 20 product is sent with an empty PriceType and a count of 0,
                    // without looking at its sale entries.
                    if (packageSubType.intValue() == 20) {
                        unselectInfo.price = new PriceType();
                        unselectInfo.count = 0;
                    } else {
                        int saleInfoCount = FlightCommUtil.getJArrayLength(saleInfoArray);
                        for (int saleIndex = 0; saleIndex < saleInfoCount; saleIndex++) {
                            JSONObject saleInfo = FlightCommUtil.getFromJArray(saleInfoArray, saleIndex);
                            Integer priceValue = (Integer) FlightCommUtil.getFromJSON((JSONObject) FlightCommUtil.getFromJSON(saleInfo, "salePrice", JSONObject.class), "priceValue", Integer.class);
                            Integer minCount = (Integer) FlightCommUtil.getFromJSON(saleInfo, "minCount", Integer.class);
                            Integer passengerType = (Integer) FlightCommUtil.getFromJSON(saleInfo, "passengerType", Integer.class);
                            // Only passenger type 1 entries with both a price and a minCount
                            // count. If several qualify, the last one wins. If none do, price and
                            // count keep the model's defaults.
                            if (passengerType != null && priceValue != null && minCount != null && passengerType.intValue() == 1) {
                                unselectInfo.count = minCount.intValue();
                                unselectInfo.price = new PriceType(priceValue.intValue());
                            }
                        }
                    }
                    // The H5 subtype becomes packageNewType, as in fillPackageSettingModel, and a
                    // missing userSelecte is sent as 0.
                    unselectInfo.packageNewType = packageSubType.intValue();
                    unselectInfo.userSelecte = userSelecte.intValue();
                    resultList.add(unselectInfo);
                }
            }
        }
        return resultList;
    }
}
