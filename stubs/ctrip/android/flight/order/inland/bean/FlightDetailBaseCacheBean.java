// Stand-in for the host's inland order cache bean.
package ctrip.android.flight.order.inland.bean;

public class FlightDetailBaseCacheBean {
}
