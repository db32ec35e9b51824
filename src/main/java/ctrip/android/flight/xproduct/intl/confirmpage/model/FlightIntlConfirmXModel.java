/*
 * Holds the international confirm page's add-on product state as public fields, most of them JSON
 * array or object wrappers. cleanXModel clears only part of this state. It empties the total
 * price, price detail, driver, RN hotel, package, purchase, extend and product wrappers, and
 * resets the three trailing strings. The message token, order id, push type, flags, car-ship
 * object and the remaining lists keep their values.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.model;

import ctrip.android.flight.model.common.JArrayViewModel;
import ctrip.android.flight.model.common.JObjectViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmXViewModelInterface;
import ctrip.business.ViewModel;

public class FlightIntlConfirmXModel extends ViewModel implements FlightConfirmXViewModelInterface {
    public static final String TAG = "FlightIntlConfirmXModel";

    /**
     * Every wrapper is created at construction, so callers can set or read its JSON content
     * without a null check on the wrapper itself.
     */
    public String mMessageToken = "";
    public long mMainOrderId = 0;
    public int mMainPushType = 0;
    public long mFlagMap = 0;
    public JArrayViewModel mOrderIdList = new JArrayViewModel();
    public JArrayViewModel mUseCarList = new JArrayViewModel();
    public JArrayViewModel mPackageNewList = new JArrayViewModel();
    public JArrayViewModel mCouponInfoList = new JArrayViewModel();
    public JArrayViewModel mNoteList = new JArrayViewModel();
    public JArrayViewModel mPassengerList = new JArrayViewModel();
    public JArrayViewModel mSegmentList = new JArrayViewModel();
    public JArrayViewModel mHotelInfoList = new JArrayViewModel();
    public JArrayViewModel mHotelNoteInfoList = new JArrayViewModel();
    public JArrayViewModel mSortList = new JArrayViewModel();
    public JArrayViewModel mMultiPricePackageList = new JArrayViewModel();
    public JObjectViewModel mCarShipModel = new JObjectViewModel();
    public JObjectViewModel mTotalPrice = new JObjectViewModel();
    public JArrayViewModel mPriceDetail = new JArrayViewModel();
    public JArrayViewModel mValetDriverInforList = new JArrayViewModel();
    public JArrayViewModel mHotelInfoListFromRN = new JArrayViewModel();
    public JArrayViewModel mPackageList = new JArrayViewModel();
    public JArrayViewModel mPackageSettingList = new JArrayViewModel();
    public JArrayViewModel mAddValuePurchaseList = new JArrayViewModel();
    public JArrayViewModel mPackageUnSelectList = new JArrayViewModel();
    public JArrayViewModel mExtendInfoList = new JArrayViewModel();
    public JArrayViewModel mProductList = new JArrayViewModel();

    public String mTraceCode = "";
    public String mEmail = "";
    public String mRNProductStatus = "";

    /**
     * Sets the JSON content inside each wrapper to null rather than replacing the wrapper. Any
     * references held elsewhere to these wrapper objects stay valid and see the cleared state.
     */
    public void cleanXModel() {
        mTotalPrice.setJSONObject(null);
        mPriceDetail.setJSONArray(null);
        mValetDriverInforList.setJSONArray(null);
        mHotelInfoListFromRN.setJSONArray(null);
        mPackageList.setJSONArray(null);
        mPackageSettingList.setJSONArray(null);
        mAddValuePurchaseList.setJSONArray(null);
        mPackageUnSelectList.setJSONArray(null);
        mExtendInfoList.setJSONArray(null);
        mProductList.setJSONArray(null);

        // The strings are reset to empty rather than null, which matches their initial values.
        mTraceCode = "";
        mEmail = "";
        mRNProductStatus = "";
    }
}
