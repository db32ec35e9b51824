// Stand-in for the host's intl confirm-page cache bean: the fields the module reads and writes.
package ctrip.android.flight.order.intl.bean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewModelInterface;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightIntlOrderConfirmCacheBean extends CacheBean {
    public String xHistoryUseMiddlePagePolicyId = "";
    public String gUID = "";
    public ViewModel xModel;
    public ViewModel xCouponModel;
    public FlightConfirmUseCarGroupViewModelInterface useCarGroupViewModel;
    public boolean isXValid = false;
    public TripTypeEnum tripType = TripTypeEnum.OW;
    public String policyId = "";
    public String contactMobile = "";
    public ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
}
