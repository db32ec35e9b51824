// Stand-in for the app's trace data of an order.
package ctrip.android.flight.model.common;

import ctrip.business.ViewModel;

public class FlightActionTraceModel extends ViewModel {
    public String messageToken = "";
}
