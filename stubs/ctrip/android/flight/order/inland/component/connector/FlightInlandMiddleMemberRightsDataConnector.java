// Stand-in for the app's writer of the middle page's member rights.
package ctrip.android.flight.order.inland.component.connector;

import ctrip.android.flight.order.inland.model.FlightViewModelFromMiddlePage;

public class FlightInlandMiddleMemberRightsDataConnector {
    private final FlightViewModelFromMiddlePage.MidMemberRightsSyncViewModel viewModel;

    public FlightInlandMiddleMemberRightsDataConnector(FlightViewModelFromMiddlePage.MidMemberRightsSyncViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setIsNeedRefreshMiddleStatus(boolean isNeedRefresh) {
        viewModel.isNeedRefreshMiddleStatus = isNeedRefresh;
    }

    public void setMiddleMember(boolean isMember) {
        viewModel.isMiddleMember = isMember;
    }

    public void setMiddleExtendInfoStrForRequest(String extendInfo) {
        viewModel.extendInfoStrForRequest = extendInfo;
    }
}
