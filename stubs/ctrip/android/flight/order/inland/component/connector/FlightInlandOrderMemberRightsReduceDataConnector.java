// Stand-in for the app's writer of the member-rights reductions onto the order: keeps the member
// page's content on the order view model for the page to apply.
package ctrip.android.flight.order.inland.component.connector;

import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;

import org.json.JSONObject;

public class FlightInlandOrderMemberRightsReduceDataConnector {
    private final FlightDetailBaseCacheBean cacheBean;

    public FlightInlandOrderMemberRightsReduceDataConnector(FlightDetailBaseCacheBean cacheBean) {
        this.cacheBean = cacheBean;
    }

    public void setMemberRightsMemberReduce(JSONObject content) {
        cacheBean.flightOrderViewModel.memberRightsReduceContent = content;
    }
}
