/*
 * Builds the check-in options for the international order page from a policy package detail. setup
 * filters sale policies by free segment and passenger type, wraps each remaining one in a
 * FlightIntlCheckInItemViewModel, picks a selected item and reads the multi-choice tip.
 * setupFreeZoneServiceList must run before setup for the free segment to be excluded, and
 * parseTripTypeInfo supplies the trip type. The selected item then drives addRequestPackageList
 * and addRequestPackageListKT, which turn matching items into request settings, and
 * addCheckInTrace, which writes log fields.
 */
package ctrip.android.flight.xproduct.intl.orderpage.model;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.business.global.model.FlightFreeZoneInformationModel;
import ctrip.android.flight.business.global.model.FlightPackageNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlCheckInInterface;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class FlightIntlCheckInViewModel extends ViewModel implements FlightIntlCheckInInterface {

    /**
     * Chooses which seat fields addCheckInTrace reports: the multi-choice default when true, and
     * the single-choice default and current selection when false.
     */
    public boolean isUseMultiChoose;
    public FlightIntlCheckInItemViewModel mSelectedPriceItem;
    /**
     * Holds adult items only and is used to pick the selected item.
     * mAllFlightIntlCheckInItemViewModelList below keeps every passenger type for building request
     * packages.
     */
    public ArrayList<FlightIntlCheckInItemViewModel> mFlightIntlCheckInItemViewModelList;
    public ArrayList<FlightIntlCheckInItemViewModel> mAllFlightIntlCheckInItemViewModelList;
    public ArrayList<FlightPolicyPackageSaleInformationModel> mPackageSalePolicyInfoListWithoutFree;
    public ArrayList<FlightPolicyPackageSaleInformationModel> mPackageSalePolicyInfoListAdult;
    public ArrayList<FlightFreeZoneInformationModel> mFreeZoneList;
    public TripTypeEnum mTripType;
    /**
     * Holds the segment covered by a free-zone service, -1 until setup finds one. Policies on this
     * segment are left out of the item lists.
     */
    public int mFreeSegmentNo;
    public String mSwitchOnTips4MultiInfo;
    /**
     * Set by setup and returned by isValid. It is true only when at least one adult item survived
     * filtering.
     */
    private boolean hasValidItems = false;

    // only log
    public boolean mIsSale;
    public int mFlightCheckinSaleCount;
    public int mSwitchClickTimes;  // 浮层修改次数

    public FlightIntlCheckInViewModel() {
        isUseMultiChoose = false;
        mSelectedPriceItem = null;
        mFlightIntlCheckInItemViewModelList = new ArrayList<>();
        mAllFlightIntlCheckInItemViewModelList = new ArrayList<>();
        mPackageSalePolicyInfoListWithoutFree = new ArrayList<>();
        mPackageSalePolicyInfoListAdult = new ArrayList<>();
        mFreeZoneList = new ArrayList<>();
        mTripType = TripTypeEnum.OW;
        mFreeSegmentNo = -1;
        mSwitchOnTips4MultiInfo = "";
        mIsSale = false;
        mFlightCheckinSaleCount = 0;
        mSwitchClickTimes = 0;
    }

    public void setup(FlightPolicyPackageDetailInformationModel flightPolicyPackageDetailInformationModel) {
        // Returns before clearing anything when the detail is missing or setupFreeZoneServiceList
        // was given null, which leaves the earlier items in place.
        if (flightPolicyPackageDetailInformationModel == null || mPackageSalePolicyInfoListWithoutFree == null || mFreeZoneList == null) {
            return;
        }

        // The four lists are cleared so that repeated calls rebuild them rather than append to
        // them.
        mFlightIntlCheckInItemViewModelList.clear();
        mAllFlightIntlCheckInItemViewModelList.clear();
        mPackageSalePolicyInfoListWithoutFree.clear();
        mPackageSalePolicyInfoListAdult.clear();

        // The last free zone with package type 21 sets the free segment. mFreeSegmentNo is not
        // reset here, so a value from an earlier call stays when no zone matches.
        for (FlightFreeZoneInformationModel model : mFreeZoneList) {
            if (model != null) {
                if (model.packageTypeId == 21) {
                    mFreeSegmentNo = model.segmentNo;
                }
            }
        }

        // The adult list and the non-free list are filled independently, so an adult policy on the
        // free segment lands in the first list but not the second.
        ArrayList<FlightPolicyPackageSaleInformationModel> list1 = flightPolicyPackageDetailInformationModel.packageSalePolicyInfoList;
        for (int i = 0; i < list1.size(); i++) {
            FlightPolicyPackageSaleInformationModel model = list1.get(i);
            if (model.passengerType == BasicPassengerTypeEnum.Adult) {
                mPackageSalePolicyInfoListAdult.add(model);
            }
            if (model.segmentNo != mFreeSegmentNo) {
                mPackageSalePolicyInfoListWithoutFree.add(model);
            }
        }

        // Items are built only from non-free policies. Each one goes into the full list and, if it
        // is adult, into the adult list too.
        for (int i = 0, length = mPackageSalePolicyInfoListWithoutFree.size(); i < length; i++) {
            FlightIntlCheckInItemViewModel model = new FlightIntlCheckInItemViewModel();
            model.setup(mPackageSalePolicyInfoListWithoutFree.get(i));
            mAllFlightIntlCheckInItemViewModelList.add(model);
            if (model.mPassengerType == BasicPassengerTypeEnum.Adult) {
                mFlightIntlCheckInItemViewModelList.add(model);
            }
        }
        hasValidItems = mFlightIntlCheckInItemViewModelList.size() >= 1;

        mSelectedPriceItem = null;
        // The loop has no break, so when several items are flagged default the last one is
        // selected.
        for (int j = 0; j < mFlightIntlCheckInItemViewModelList.size(); j++) {
            FlightIntlCheckInItemViewModel TmpItemViewModel = mFlightIntlCheckInItemViewModelList.get(j);
            if (TmpItemViewModel.mIsDefaultSelected) {
                mSelectedPriceItem = TmpItemViewModel;
            }
        }

        // 如果后台没有下发默认选中项，默认选中第一个item
        if (mSelectedPriceItem == null && hasValidItems) {
            // Fallback: with no server default, the first adult item is selected. When it has no
            // seat default of its own, its first single-choice seat becomes both the default and
            // the current selection.
            mSelectedPriceItem = mFlightIntlCheckInItemViewModelList.get(0);
            if (mSelectedPriceItem != null) {
                if (StringUtil.emptyOrNull(mSelectedPriceItem.mDefaultSeatInfoForSingle)
                        && StringUtil.emptyOrNull(mSelectedPriceItem.mSingleCurrentSelectedSeatInfo)) {
                    if (mSelectedPriceItem.mSingleSeatInfos.size() > 0) {
                        mSelectedPriceItem.mDefaultSeatInfoForSingle = mSelectedPriceItem.mSingleSeatInfos.get(0);
                        mSelectedPriceItem.mSingleCurrentSelectedSeatInfo = mSelectedPriceItem.mSingleSeatInfos.get(0);
                    }
                }
            }
        }

        // 解析多选的提示语
        FlightPackageNoteInformationModel model = null;
        // The last note of type 21 supplies the multi-choice tip, and a null content keeps the
        // earlier tip.
        for (FlightPackageNoteInformationModel noteModel : flightPolicyPackageDetailInformationModel.packageNoteList) {
            switch (noteModel.noteType) {
                case 21 :
                    model = noteModel;
                    break;
            }
        }
        if (model != null) {
            if (model.noteContent != null) {
                mSwitchOnTips4MultiInfo = model.noteContent;
            }
        }

    }

    /**
     * Stores the given list by reference. It is read by the next setup call, and passing null
     * makes setup return early.
     */
    public void setupFreeZoneServiceList(ArrayList<FlightFreeZoneInformationModel> freeZoneList) {
        mFreeZoneList = freeZoneList;
    }

    /**
     * The trip type keeps its earlier value, OW at first, when the bean is null.
     */
    public void parseTripTypeInfo(IntFlightOrderCacheBean bean) {
        if (bean != null) {
            mTripType = bean.tripType;
        }
    }


    public String getSwitchOnTips4MultiInfoDisplay() {
        if (mSwitchOnTips4MultiInfo != null) {
            return mSwitchOnTips4MultiInfo;
        }
        return "";
    }

    /**
     * Adds one package setting for each item of any passenger type whose price title matches the
     * selected item's title, ignoring case, so the adult choice also brings in other passenger
     * types with the same title. Nothing is added unless the package is marked as bought and an
     * item is selected. userSelecte is 2 for a server-default item and 1 otherwise.
     */
    public void addRequestPackageList(ArrayList<FlightBasicPackageSettingModel> arrayList, FlightPackageViewModel packageViewModel) {
        if (arrayList != null && packageViewModel != null && packageViewModel.isSelectBuy && mSelectedPriceItem != null) {
            for (int i = 0; i < this.mAllFlightIntlCheckInItemViewModelList.size(); i++) {
                FlightIntlCheckInItemViewModel itemViewModel = this.mAllFlightIntlCheckInItemViewModelList.get(i);
                if (mSelectedPriceItem.mPriceItemTitle.equalsIgnoreCase(itemViewModel.mPriceItemTitle)) {
                    FlightBasicPackageSettingModel model = new FlightBasicPackageSettingModel();
                    model.packageTypeId = packageViewModel.packageType;
                    model.pageType = packageViewModel.pageType;
                    model.packageSubType = packageViewModel.packageSubType;
                    model.packageName = packageViewModel.packageName;
                    model.packageID = packageViewModel.packageID;
                    model.packageCode = packageViewModel.packageCode;
                    model.passengerType = itemViewModel.mPassengerType;
                    model.extendParams = itemViewModel.mExtendParam;
                    model.price = itemViewModel.mPrice;
                    model.count = itemViewModel.mMinCount;
                    model.userSelecte = itemViewModel.mIsDefaultSelected ? 2 : 1;
                    arrayList.add(model);
                }
            }
        }
    }

    /**
     * Works the same as addRequestPackageList but reads the package fields through the getters of
     * FlightXPackageViewModelKT.
     */
    public void addRequestPackageListKT(ArrayList<FlightBasicPackageSettingModel> arrayList, FlightXPackageViewModelKT packageViewModel) {
        if (arrayList != null && packageViewModel != null && packageViewModel.isSelectBuy() && mSelectedPriceItem != null) {
            for (int i = 0; i < this.mAllFlightIntlCheckInItemViewModelList.size(); i++) {
                FlightIntlCheckInItemViewModel itemViewModel = this.mAllFlightIntlCheckInItemViewModelList.get(i);
                if (mSelectedPriceItem.mPriceItemTitle.equalsIgnoreCase(itemViewModel.mPriceItemTitle)) {
                    FlightBasicPackageSettingModel model = new FlightBasicPackageSettingModel();
                    model.packageTypeId = packageViewModel.getPackageType();
                    model.pageType = packageViewModel.getPageType();
                    model.packageSubType = packageViewModel.getPackageSubType();
                    model.packageName = packageViewModel.getPackageName();
                    model.packageID = packageViewModel.getPackageID();
                    model.packageCode = packageViewModel.getPackageCode();
                    model.passengerType = itemViewModel.mPassengerType;
                    model.extendParams = itemViewModel.mExtendParam;
                    model.price = itemViewModel.mPrice;
                    model.count = itemViewModel.mMinCount;
                    model.userSelecte = itemViewModel.mIsDefaultSelected ? 2 : 1;
                    arrayList.add(model);
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        return hasValidItems;
    }

    /**
     * Writes log fields into the given object. hover is the switch count, count is sent as a
     * string, issale is "1" or "0", seat fields are written only when an item is selected, and
     * freeflag is always 0.
     */
    public void addCheckInTrace(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        jsonObject.put("hover", mSwitchClickTimes);
        jsonObject.put("count", String.valueOf(mFlightCheckinSaleCount));
        jsonObject.put("issale", mIsSale ? "1" : "0");
        if (mSelectedPriceItem != null) {
            if (isUseMultiChoose) {
                jsonObject.put("seatdefalut", mSelectedPriceItem.mDefaultSeatInfoForMulti);
                jsonObject.put("seatchoose", mSelectedPriceItem.mDefaultSeatInfoForMulti);
            } else {
                jsonObject.put("seatdefalut", mSelectedPriceItem.mDefaultSeatInfoForSingle);
                jsonObject.put("seatchoose", mSelectedPriceItem.mSingleCurrentSelectedSeatInfo);
            }
        }
        jsonObject.put("freeflag", 0);
    }
}
