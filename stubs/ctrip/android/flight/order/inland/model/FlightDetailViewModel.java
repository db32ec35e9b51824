// Stand-in for the app's inland booking detail: the chosen flights' segments and policies.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightDetailViewModel extends ViewModel {
    public ArrayList<FlightSegmentBaseViewModel> segmentList = new ArrayList<>();
    public ArrayList<FlightSegmentBaseViewModel> flightSegmentListForGo = new ArrayList<>();
    public ArrayList<FlightSegmentBaseViewModel> flightSegmentListForReturn = new ArrayList<>();
    public FlightPolicyInfoViewModel selectedGoPolicyModel = new FlightPolicyInfoViewModel();
    public FlightPolicyInfoViewModel selectedReturnPolicyModel = new FlightPolicyInfoViewModel();
}
