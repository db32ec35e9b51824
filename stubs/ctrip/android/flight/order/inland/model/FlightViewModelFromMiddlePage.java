// Stand-in for the app's state of the middle (transition) page, which the order page reads: the
// policies chosen there and the member rights bought there.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;

public class FlightViewModelFromMiddlePage extends ViewModel {

    public static class FlightTransitionViewModel extends ViewModel {
        public FlightPolicyInfoViewModel selectedPolicyModel = new FlightPolicyInfoViewModel();
    }

    /** The member rights of the middle page, kept in step with the order page. */
    public static class MidMemberRightsSyncViewModel extends ViewModel {
        public boolean isNeedRefreshMiddleStatus = false;
        public boolean isMiddleMember = false;
        public String extendInfoStrForRequest = "";
    }

    public FlightTransitionViewModel flightTransitionGoViewModel = new FlightTransitionViewModel();
    public FlightTransitionViewModel flightTransitionReturnViewModel = new FlightTransitionViewModel();
    public MidMemberRightsSyncViewModel midMemberRightsSyncViewModel = new MidMemberRightsSyncViewModel();
}
