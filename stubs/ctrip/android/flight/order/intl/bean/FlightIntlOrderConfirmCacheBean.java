// Stand-in for the host's intl confirm-page cache bean: the fields the module reads and writes.
package ctrip.android.flight.order.intl.bean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

import java.util.ArrayList;

public class FlightIntlOrderConfirmCacheBean extends CacheBean {
    public String xHistoryUseMiddlePagePolicyId = "";
    public String gUID = "";
    public ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
}
