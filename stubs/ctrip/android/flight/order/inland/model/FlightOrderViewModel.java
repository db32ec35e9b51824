// Stand-in for the host's inland order view model: the fields the module reads and writes.
package ctrip.android.flight.order.inland.model;

import ctrip.android.flight.business.common.model.FlightMemberInterestPackageInformationModel;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import org.json.JSONObject;

import java.util.ArrayList;

public class FlightOrderViewModel extends ViewModel {

    /** The coupons chosen on the order page. */
    public static class FlightOrderCouponInfoModel extends ViewModel {
        public ArrayList<FlightAdditionalCouponViewModel> selectedCouponList = new ArrayList<>();
        /** The confirm page's coupon X model, as the confirm-page coupon connector fills it. */
        public ViewModel xCouponModel;
    }

    /** The dispatch (delivery) part of the order page. */
    public static class DispatchImportContentModel extends ViewModel {
        public FlightDispatchAdditionalViewModel flightDispatchAdditionalViewModel = new FlightDispatchAdditionalViewModel();
    }

    public static class FlightDispatchAdditionalViewModel extends ViewModel {
        /** The member-rights dispatch offers, as the member page left them. */
        public ArrayList<FlightMemberInterestPackageInformationModel> dispatchStatus4MemberRights = new ArrayList<>();
        /** Whether the chosen dispatch is the member-rights free one. */
        public boolean isSelectSpecificFreeDispatch4MemberRights = false;

        public void setDispatchStatus4MemberRights(ArrayList<FlightMemberInterestPackageInformationModel> list) {
            dispatchStatus4MemberRights = list;
        }
    }

    public ArrayList<CtripPassengerModel> passengerListV2 = new ArrayList<>();
    public String contactMobile = "";
    public String policyID = "";
    /** The module's H5 and RN X-product models, put here through the bus. */
    public ViewModel flightH5XProductModel;
    public ViewModel flightRnXProductModel;
    public FlightInlandMemberRightsModel flightMemberRightsModel = new FlightInlandMemberRightsModel();
    public FlightOrderCouponInfoModel flightOrderCouponInfoModel = new FlightOrderCouponInfoModel();
    public DispatchImportContentModel dispatchImportContentModel = new DispatchImportContentModel();
    /** The package type ids whose price needs an invoice title. */
    public ArrayList<String> pkgTypeIdNeedInvoiceTitleList = new ArrayList<>();
    public boolean isMemberRights = false;
    public String memberRightsParamString = "";
    public boolean isMember4MemberRights = false;
    public String XProductRequestString = "";
    /** The member-rights reductions the member page stored, as set by the reduce connector. */
    public JSONObject memberRightsReduceContent;

    public boolean isSelectSpecificFreeDispatch4MemberRights() {
        return dispatchImportContentModel.flightDispatchAdditionalViewModel.isSelectSpecificFreeDispatch4MemberRights;
    }
}
