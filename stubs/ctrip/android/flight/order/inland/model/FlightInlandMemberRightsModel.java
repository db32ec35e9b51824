// Stand-in for the app's member-rights model of the inland order page: the state the module keeps.
package ctrip.android.flight.order.inland.model;

import ctrip.android.flight.model.common.JArrayViewModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.business.ViewModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

public class FlightInlandMemberRightsModel extends ViewModel {
    /** Whether the price sheet's member row was opened. */
    public static boolean sIsClickPriceDetail = false;

    /** A middle-page package discount: per unit, counted. */
    public static class PackageDiscountInfo {
        public Integer packageType = 0;
        public Long discount = 0L;
        public Integer count = 1;
        public String packageName = "";
    }

    /** A discount of the order: an amount, a name and a count. */
    public static class DiscountInfoViewModel {
        public Long discount = 0L;
        public String packageName = "";
        public int count = 0;
    }

    public boolean isRNMemberServiceFinish = true;
    public boolean mIsMember = false;
    public JArrayViewModel mPackageTypeList = new JArrayViewModel();
    public JArrayViewModel mPackagePricePolicyList = new JArrayViewModel();
    public FlightOrderPriceDetailModelVX mPriceDetailV3;
    public Long mOrderPackageDiscount = 0L;
    public HashMap<String, PackageDiscountInfo> mDiscountPriceMap = new HashMap<>();
    public Long mMidPackageDiscount = 0L;
    public String mPriceTitle = "";
    public ArrayList<DiscountInfoViewModel> mOrderMemberRightsPriceReduceList;
    public DiscountInfoViewModel mOrderDispatchFreeModel;
    /** The member services, as the JSON list the RN pages read. */
    public JSONArray serviceModelList = new JSONArray();

    public boolean isMember() {
        return mIsMember;
    }

    public JSONArray getServiceModelList() {
        return serviceModelList;
    }
}
