// Stand-in for the app's flight page cache bean base: the beans the flight pages hand each other.
package ctrip.android.flight.viewmodel.common;

import ctrip.android.basebusiness.pagedata.CacheBean;

public class FlightCacheBean extends CacheBean {
}
