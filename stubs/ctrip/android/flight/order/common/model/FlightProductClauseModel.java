// Stand-in for the app's product clause row.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;

public class FlightProductClauseModel extends ViewModel {
    public String clauseName = "";
    public String scriptKey = "";
}
