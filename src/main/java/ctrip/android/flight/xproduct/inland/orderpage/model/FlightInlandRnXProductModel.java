/*
 * Plain data holder for the RN X-product order page. The constructor creates a non-null, empty
 * value for every list and for the total price, an empty log string, and a fresh
 * FlightInlandDetentionLayerModel. mMessageToken and mTraceCode start as empty strings.
 */
package ctrip.android.flight.xproduct.inland.orderpage.model;

import ctrip.android.flight.model.common.JArrayViewModel;
import ctrip.android.flight.model.common.JObjectViewModel;
import ctrip.business.ViewModel;

public class FlightInlandRnXProductModel extends ViewModel {
    public static final String TAG = "FlightInlandRnXProductModel";
    public JArrayViewModel mAreaSettingList;
    public JArrayViewModel mExtendInfoList;
    public JArrayViewModel mFreeZoneList;
    public String mLogData;
    public JArrayViewModel mNoteList;
    public JArrayViewModel mPackageList;
    public JArrayViewModel mPackageNewList;
    public JArrayViewModel mPackageSettingList;
    public JArrayViewModel mPackageUnSelectList;
    public JArrayViewModel mPriceDetail;
    public JArrayViewModel mProductList;
    public JArrayViewModel mPromotionDetail;
    public JArrayViewModel mResponseNoteList;
    public JArrayViewModel mSegmentList;
    public JObjectViewModel mTotalPrice;
    /**
     * Unlike the H5 model, which keeps the detention settings as flat fields, this model nests
     * them. Fill it through its setup method and reset it through clear.
     */
    public FlightInlandDetentionLayerModel mDetentionLayerModel;
    public String mMessageToken = "";
    public String mTraceCode = "";

    public FlightInlandRnXProductModel() {
        // Only the first six lists get a "Class#field" name. The lists created after them use the
        // no-argument constructor.
        this.mPackageNewList = new JArrayViewModel("FlightInlandRnXProductModel#mPackageNewList");
        this.mSegmentList = new JArrayViewModel("FlightInlandRnXProductModel#mSegmentList");
        this.mFreeZoneList = new JArrayViewModel("FlightInlandRnXProductModel#mFreeZoneList");
        this.mNoteList = new JArrayViewModel("FlightInlandRnXProductModel#mNoteList");
        this.mResponseNoteList = new JArrayViewModel("FlightInlandRnXProductModel#mResponseNoteList");
        this.mAreaSettingList = new JArrayViewModel("FlightInlandRnXProductModel#mAreaSettingList");
        this.mPackageList = new JArrayViewModel();
        this.mPackageSettingList = new JArrayViewModel();
        this.mPackageUnSelectList = new JArrayViewModel();
        this.mExtendInfoList = new JArrayViewModel();
        this.mTotalPrice = new JObjectViewModel();
        this.mPriceDetail = new JArrayViewModel();
        this.mPromotionDetail = new JArrayViewModel();
        this.mProductList = new JArrayViewModel();
        this.mLogData = "";
        // A new instance per model, so its flag and hint start at that class's defaults and are
        // not shared with other models.
        this.mDetentionLayerModel = new FlightInlandDetentionLayerModel();
    }
}
