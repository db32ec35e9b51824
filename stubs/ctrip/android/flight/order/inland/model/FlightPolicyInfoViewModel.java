// Stand-in for the app's inland policy view model: the packages bound to the policy and the
// booking details the module reads.
package ctrip.android.flight.order.inland.model;

import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightPolicyInfoViewModel extends ViewModel {

    public static class TagInfoModel extends ViewModel {
        public boolean selectPackage = false;
        public boolean isGoldMedalServices = false;

        /** Whether the policy is sold with packages. */
        public boolean isSelectPackage() {
            return selectPackage;
        }
    }

    /** The airline member-register packages of the policy. */
    public static class AirlineMbrRegViewModelV2 extends ViewModel {
        public ArrayList<FlightInlandPackageNewInformationModel> packageList = new ArrayList<>();

        public ArrayList<FlightInlandPackageNewInformationModel> getPackageList() {
            return packageList;
        }
    }

    public static class BookBlockViewModel extends ViewModel {
        public FlightTransitionNewBookingModeE bookingNewModeE = FlightTransitionNewBookingModeE.Booking_Mode_Common;
        public boolean acceptXPackageToDetail = false;
        public String adPageXPackageExtendInfoStrFromRN = "";
    }

    public FlightGradeModel flightGradeModel = new FlightGradeModel();
    public ArrayList<FlightPackageViewModel> bindingPackageModelList = new ArrayList<>();
    public ArrayList<FlightPackageViewModel> freeActivityPackageList = new ArrayList<>();
    public int mutiplePackageSegmentNo = 1;
    public TagInfoModel tagInfoModel = new TagInfoModel();
    public AirlineMbrRegViewModelV2 airlineMbrRegViewModelV2 = new AirlineMbrRegViewModelV2();
    public BookBlockViewModel bookBlockViewModel = new BookBlockViewModel();
}
