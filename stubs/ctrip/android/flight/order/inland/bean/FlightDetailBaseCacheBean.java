// Stand-in for the host's inland order cache bean: the fields the module reads and writes.
package ctrip.android.flight.order.inland.bean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.inland.model.FlightDetailViewModel4Order;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;

public class FlightDetailBaseCacheBean extends CacheBean {
    public TripTypeEnum tripType = TripTypeEnum.OW;
    public FlightDetailViewModel4Order flightDetailViewModel4Order = new FlightDetailViewModel4Order();
    public FlightOrderViewModel flightOrderViewModel = new FlightOrderViewModel();
}
