/*
 * Plain data holder for the H5 X-product order page. The constructor gives every list, the total
 * price and the coupon map a non-null empty value. The detention fields get the same defaults that
 * FlightInlandDetentionLayerModel uses, so callers can read any field without a null check.
 */
package ctrip.android.flight.xproduct.inland.orderpage.model;

import ctrip.android.flight.model.common.JArrayViewModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.inland.model.FlightXProductCouponViewModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlightInlandH5XProductModel extends ViewModel {
    public static final String TAG = "FlightInlandH5XProductModel";
    public JArrayViewModel mAreaSettingList;
    /**
     * Coupon view models keyed by an Integer. The map starts empty and nothing in this class fills
     * it.
     */
    public Map<Integer, FlightXProductCouponViewModel> mBindCouponMap;
    public JArrayViewModel mFreeZoneList;
    public String mHybridLogData;
    public ArrayList<FlightOrderPriceDetailModel> mInsPromotionDetail;
    /**
     * Starts as an empty string rather than null, like mHybridLogData.
     */
    public String mMessageToken = "";
    public JArrayViewModel mNoteList;
    public JArrayViewModel mPackageList;
    public ArrayList<FlightOrderPriceDetailModel> mPriceDetail;
    public JArrayViewModel mProductList;
    public JArrayViewModel mResponseNoteList;
    public JArrayViewModel mSegmentList;
    public PriceType mTotalPrice;
    public String insuranceDetentionHint;
    public boolean isFloatLayerMode;
    public boolean isNeedInsuranceDetention;

    public FlightInlandH5XProductModel() {
        // Each JArrayViewModel is passed the owning class name and the field name joined by '#'.
        // New list fields follow the same pattern.
        this.mPackageList = new JArrayViewModel("FlightInlandH5XProductModel#mPackageList");
        this.mSegmentList = new JArrayViewModel("FlightInlandH5XProductModel#mSegmentList");
        this.mFreeZoneList = new JArrayViewModel("FlightInlandH5XProductModel#mFreeZoneList");
        this.mNoteList = new JArrayViewModel("FlightInlandH5XProductModel#mNoteList");
        this.mResponseNoteList = new JArrayViewModel("FlightInlandH5XProductModel#mResponseNoteList");
        this.mAreaSettingList = new JArrayViewModel("FlightInlandH5XProductModel#mAreaSettingList");
        this.mTotalPrice = new PriceType();
        this.mProductList = new JArrayViewModel("FlightInlandH5XProductModel#mProductList");
        this.mPriceDetail = new ArrayList();
        this.mInsPromotionDetail = new ArrayList();
        this.mHybridLogData = "";
        this.isNeedInsuranceDetention = false;
        // Same default hint text as FlightInlandDetentionLayerModel. These flat fields duplicate
        // that model's three settings, so change both together.
        this.insuranceDetentionHint = "您的旅程还未添加保障\n若不添加，请勾选[我不需要]";
        this.isFloatLayerMode = false;
        this.mBindCouponMap = new HashMap();
    }
}
