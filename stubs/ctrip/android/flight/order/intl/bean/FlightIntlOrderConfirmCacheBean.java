// Stand-in for the host's intl confirm-page cache bean.
package ctrip.android.flight.order.intl.bean;

public class FlightIntlOrderConfirmCacheBean {
}
