// Stand-in for the host's inland flight detail as the order page keeps it.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightDetailViewModel4Order extends ViewModel {
    public ArrayList<FlightSegmentBaseViewModel> flightSegmentListForGo = new ArrayList<>();
    public ArrayList<FlightSegmentBaseViewModel> flightSegmentListForReturn = new ArrayList<>();
    public FlightPolicyInfoViewModel selectedGoPolicyModel = new FlightPolicyInfoViewModel();
    public FlightPolicyInfoViewModel selectedReturnPolicyModel = new FlightPolicyInfoViewModel();
    public ArrayList<FlightSegmentBaseViewModel> segmentList = new ArrayList<>();
}
