// Stand-in for the app's reader of the middle page's member rights for the service requests.
package ctrip.android.flight.order.inland.component.connector;

import ctrip.android.flight.order.inland.model.FlightViewModelFromMiddlePage;

public class FlightInlandMemberRightsDetailSerivceDataConnector {
    private final FlightViewModelFromMiddlePage.MidMemberRightsSyncViewModel viewModel;

    public FlightInlandMemberRightsDetailSerivceDataConnector(FlightViewModelFromMiddlePage.MidMemberRightsSyncViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public boolean isBuyMiddleMemberRights() {
        return viewModel != null && viewModel.isMiddleMember;
    }

    public String getExtendInfoStrForRequest() {
        return viewModel == null ? "" : viewModel.extendInfoStrForRequest;
    }
}
