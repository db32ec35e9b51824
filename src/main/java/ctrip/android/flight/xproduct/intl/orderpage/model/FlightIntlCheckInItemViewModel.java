/*
 * Holds one seat-selection sale option for a single segment and passenger type, filled by setup
 * from a policy sale record. It keeps the package identity, the counts, a price scaled by the
 * minimum count, and seat choices parsed from typed price notes. Seat entries are strings made of
 * two parts separated by '|'. The getters return the second part only when the split gives exactly
 * two parts, and an empty string otherwise. The single-choice list backs the index-based getters,
 * while the multi-choice default only feeds getMultiSelectedSeatInfo4Display.
 */
package ctrip.android.flight.xproduct.intl.orderpage.model;

import ctrip.android.flight.business.global.model.FlightPackagePriceBasicNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class FlightIntlCheckInItemViewModel extends ViewModel {
    public String mPackageName;
    public String mPackageID;
    public String mPackageCode;
    public int mSegmentNo;
    public int mFlightIndex;
    public String mPriceItemTitle;
    public PriceType mPrice;
    public BasicPassengerTypeEnum mPassengerType;
    public String mExtendParam;
    public boolean mIsDefaultSelected;
    public String mSingleCurrentSelectedSeatInfo;
    public ArrayList<String> mSingleSeatInfos;
    public ArrayList<String> mMultiSeatInfos;
    public String mDefaultSeatInfoForSingle;
    public String mDefaultSeatInfoForMulti;
    public String mCheckInTip;
    public int mMinCount;
    public int mMaxCount;
    public Long mFlagMap;
    public boolean mIsSelectedBuy = false;

    /**
     * Every field starts at an empty or zero value, so getters such as
     * getSingleSelectedSeatInfo4Display can call contains without a null check before setup runs.
     */
    public FlightIntlCheckInItemViewModel() {
        mPackageName = "";
        mPackageID = "";
        mPackageCode = "";
        mSegmentNo = 0;
        mFlightIndex = 0;
        mPriceItemTitle = "";
        mPrice = new PriceType();
        mPassengerType = BasicPassengerTypeEnum.Adult;
        mExtendParam = "";
        mIsDefaultSelected = false;
        mSingleCurrentSelectedSeatInfo = "";
        mSingleSeatInfos = new ArrayList<>();
        mMultiSeatInfos = new ArrayList<>();
        mDefaultSeatInfoForSingle = "";
        mDefaultSeatInfoForMulti = "";
        mCheckInTip = "";
        mMinCount = 0;
        mMaxCount = 0;
        mFlagMap = (long) 0;
    }

    /**
     * Identity and count fields are copied first, so they are kept even when the price list is
     * empty and the method returns early. Only the first price entry is read.
     */
    public void setup(FlightPolicyPackageSaleInformationModel policySaleInfoModel) {
        if (policySaleInfoModel == null) {
            return;
        }
        mPackageName = policySaleInfoModel.packageName;
        mPackageID = policySaleInfoModel.packageID;
        mPackageCode = policySaleInfoModel.packageCode;
        mSegmentNo = policySaleInfoModel.segmentNo;
        mFlightIndex = policySaleInfoModel.flightIndex;
        mPassengerType = policySaleInfoModel.passengerType;
        mMinCount = policySaleInfoModel.minCount;
        mMaxCount = policySaleInfoModel.maxCount;
        mFlagMap = policySaleInfoModel.flagMap;

        if (policySaleInfoModel.priceList == null || policySaleInfoModel.priceList.size() <= 0) {
            return;
        }
        FlightPolicyPackagePriceItemInformationModel priceInfoModel = policySaleInfoModel.priceList.get(0);
        if (priceInfoModel != null) {
            mPriceItemTitle = priceInfoModel.priceItemTitle;
            // The total price is the unit sale price times the minimum count. For example, a price
            // value of 1500 with mMinCount 2 gives 3000, and with mMinCount 0 the price is 0.
            mPrice = new PriceType(priceInfoModel.salePrice.priceValue * mMinCount);
            mIsDefaultSelected = priceInfoModel.isDefaultPrice;

            if (priceInfoModel.priceNoteList == null || priceInfoModel.priceNoteList.size() <= 0) {
                return;
            }
            // Notes are matched by their numeric type. When several notes share a type, the last
            // non-empty one wins because each match overwrites the field.
            for (FlightPackagePriceBasicNoteInformationModel noteModel : priceInfoModel.priceNoteList) {
                if (noteModel != null) {
                    if (noteModel.noteType == 2 && !StringUtil.emptyOrNull(noteModel.noteContent)) {
                        mExtendParam = noteModel.noteContent;
                    }
                    if (noteModel.noteType == 4) {
                        String seatInfo = noteModel.noteContent;
                        if (!StringUtil.emptyOrNull(seatInfo)) {
                            // A ';'-separated value becomes one entry per part, so "1A|x;1B|y"
                            // gives two entries; without ';' the whole string is one entry. Note
                            // types 4 and 5 fill the single and multi lists in the same way.
                            if (seatInfo.contains(";")) {
                                mSingleSeatInfos = new ArrayList<>(Arrays.asList(seatInfo.split(";")));
                            } else {
                                mSingleSeatInfos = new ArrayList<>(Arrays.asList(seatInfo));
                            }
                        }
                    }
                    if (noteModel.noteType == 5) {
                        String seatInfo = noteModel.noteContent;
                        if (!StringUtil.emptyOrNull(seatInfo)) {
                            if (seatInfo.contains(";")) {
                                mMultiSeatInfos = new ArrayList<>(Arrays.asList(seatInfo.split(";")));
                            } else {
                                mMultiSeatInfos = new ArrayList<>(Arrays.asList(seatInfo));
                            }
                        }
                    }

                    // The single-choice default also becomes the current selection, so the display
                    // getter starts from the server default.
                    if (noteModel.noteType == 6 && !StringUtil.emptyOrNull(noteModel.noteContent)) {
                        mDefaultSeatInfoForSingle = noteModel.noteContent;
                        mSingleCurrentSelectedSeatInfo = mDefaultSeatInfoForSingle;
                    }
                    if (noteModel.noteType == 7 && !StringUtil.emptyOrNull(noteModel.noteContent)) {
                        mDefaultSeatInfoForMulti = noteModel.noteContent;
                    }
                    if (noteModel.noteType == 8 && !StringUtil.emptyOrNull(noteModel.noteContent)) {
                        mCheckInTip = noteModel.noteContent;
                    }
                }
            }
        }
    }


    /**
     * Returns the second part of the current selection. For example, "12A|随机" splits into two
     * parts and yields "随机", which is then shown as "靠前". A value without '|', or one that splits
     * into three parts, gives an empty string.
     */
    public String getSingleSelectedSeatInfo4Display() {
        String seetStatus = "";
        if (mSingleCurrentSelectedSeatInfo.contains("|")) {
            String[] seetInfo = mSingleCurrentSelectedSeatInfo.split("\\|");
            if (seetInfo.length == 2) {
                seetStatus = seetInfo[1];
            }
            if ("随机".equalsIgnoreCase(seetStatus)) {
                seetStatus = "靠前";
            }
        }
        return seetStatus;
    }

    /**
     * Uses the same parsing as the display getter but reads the entry at index in the
     * single-choice list, without the "随机" substitution. An out-of-range index gives an empty
     * string.
     */
    public String getSeatInfoName(int index) {
        String seetStatus = "";
        if (index >= 0 && index < getSeatInfosNum()) {
            String seetInfo = mSingleSeatInfos.get(index);
            if (seetInfo.contains("|")) {
                String[] seatInfoArray = seetInfo.split("\\|");
                if (seatInfoArray.length == 2) {
                    seetStatus = seatInfoArray[1];
                }
            }
        }
        return seetStatus;
    }


    public int getSeatInfosNum() {
        return mSingleSeatInfos.size();
    }

    /**
     * Returns the raw entry with both parts, or an empty string for an out-of-range index.
     */
    public String getSeatInfo(int index) {
        String seatId = "";
        if (index >= 0 && index < getSeatInfosNum()) {
            seatId = mSingleSeatInfos.get(index);
        }
        return seatId;
    }


    /**
     * Parses the multi-choice default rather than a current selection, since this class keeps no
     * separate multi-choice selection field.
     */
    public String getMultiSelectedSeatInfo4Display() {
        String seetStatus = "";
        if (mDefaultSeatInfoForMulti.contains("|")) {
            {
                String[] seetInfo = mDefaultSeatInfoForMulti.split("\\|");
                if (seetInfo.length == 2) {
                    seetStatus = seetInfo[1];
                }
            }
        }
        return seetStatus;
    }

}
