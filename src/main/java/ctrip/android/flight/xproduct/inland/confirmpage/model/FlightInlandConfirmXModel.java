/*
 * Holds product data as JSON wrappers and strings, grouped into sale status, specification, pay,
 * member hotel, fixed and shared fields. Each wrapper is created empty at construction.
 * cleanXModel resets only part of them, so whatever it skips stays filled.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.model;

import ctrip.android.flight.model.common.JArrayViewModel;
import ctrip.android.flight.model.common.JObjectViewModel;
import ctrip.business.ViewModel;

/**
 *航班内部使用
 * XProduct 数据利用RN协议的格式封装，方便解析和赋值
 */
public class FlightInlandConfirmXModel extends ViewModel{

    public static final String TAG = "FlightInlandConfirmXModel";

    //getSaleStatus 销售状态相关数据--------------------------
    public String mMessageToken = "";
    public int mMianPushType = 0;
    /** 用车券组*/
    public JArrayViewModel mUseCarList = new JArrayViewModel();
    /** XProduct新样式  */
    public JArrayViewModel mCouponInfoList = new JArrayViewModel();
    //getSaleStatus 销售状态相关数据-------------------------


    //规格信息相关数据---------------------------
    /**机票的行程单标注信息*/
    public JArrayViewModel mSegmentList = new JArrayViewModel();
    /**
     * Reset by cleanXModel, while the neighbouring mSegmentList is not.
     */
    public JArrayViewModel mProductList = new JArrayViewModel();
    /** 用车转换为RN的数据  */
    public JArrayViewModel mPackageNewList = new JArrayViewModel();
    //pay相关数据----------------------------------
    public JObjectViewModel mTotalPrice = new JObjectViewModel();
    public JArrayViewModel mPriceDetail = new JArrayViewModel();
    /**
     * The valet-driver and promotion lists are reset by cleanXModel; the note, sort and
     * interest-package lists below are not.
     */
    public JArrayViewModel mValetDriverInforList = new JArrayViewModel();
    public JArrayViewModel mPromotionList = new JArrayViewModel();
    public JArrayViewModel mNoteList = new JArrayViewModel();
    public JArrayViewModel mSortList = new JArrayViewModel();
    public JArrayViewModel mInterestPackageList = new JArrayViewModel();
    public JArrayViewModel mPackageList = new JArrayViewModel();
    public JArrayViewModel mPackageSettingList = new JArrayViewModel();
    public JArrayViewModel mPackageUnSelectList = new JArrayViewModel();
    //pay相关数据----------------------------------------
    //会员机酒界面---------------------------------
    public JArrayViewModel mPassengerList = new JArrayViewModel();
    public JArrayViewModel mHotelInfoList = new JArrayViewModel();
    public JArrayViewModel mHotelNoteInfoList = new JArrayViewModel();
    public JObjectViewModel mMemberInterestDetail = new JObjectViewModel();
    //会员机酒界面----------------------------------

    //不需要组装成vx的字段-----------------------固定值
    public JArrayViewModel mExtendInfoList = new JArrayViewModel();
    /**
     * Reset by cleanXModel along with mExtendInfoList.
     */
    public JArrayViewModel mPaymentLimitInfoList = new JArrayViewModel();
    //不需要组装成vx的字段-----------------------

    //公共字段------------------------------公用字段
    public String mTraceCode = "";
    /**
     * mPolicyID and mGUID survive cleanXModel; mRNProductStatus does not.
     */
    public String mPolicyID = "";
    public String mGUID = "";
    public String mRNProductStatus = "";
    //公共字段------------------------------

    //Clean清理相关-------------------------------
    public void cleanXModel() {
        // Hands null to the setter of the total price, price detail, package, package setting and
        // unselect, extend, valet, promotion, payment limit, member interest and product wrappers,
        // keeping the wrapper objects themselves. The sale status, segment, new package, note,
        // sort, interest package, passenger and hotel data is untouched.
        mTotalPrice.setJSONObject(null);
        //价格明细
        mPriceDetail.setJSONArray(null);
        //产品组
        mPackageList.setJSONArray(null);
        //产品组设置
        mPackageSettingList.setJSONArray(null);
        mPackageUnSelectList.setJSONArray(null);
        //券组
        mExtendInfoList.setJSONArray(null);
        //Valet
        mValetDriverInforList.setJSONArray(null);
        //Promotion
        mPromotionList.setJSONArray(null);
        //paymentlimit
        mPaymentLimitInfoList.setJSONArray(null);
        mMemberInterestDetail.setJSONObject(null);
        //Product
        mProductList.setJSONArray(null);

        // Resets to "" rather than null, so code reading these strings keeps getting a non-null
        // value.
        mTraceCode = "";
        mRNProductStatus = "";
    }
    //Clean清理相关-------------------------------
}
