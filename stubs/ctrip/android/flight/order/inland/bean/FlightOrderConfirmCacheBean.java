// Stand-in for the app's inland confirm-page cache bean: the fields the module reads and writes.
package ctrip.android.flight.order.inland.bean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewModelInterface;
import ctrip.android.flight.order.inland.model.FlightInlandMemberRightsModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightOrderConfirmCacheBean extends CacheBean {
    public ViewModel xModel;
    public ViewModel xCouponModel;
    public FlightConfirmUseCarGroupViewModelInterface useCarGroupViewModel;
    public boolean isXValid = false;
    public TripTypeEnum tripType = TripTypeEnum.OW;
    public boolean isMember = false;
    public String gUID = "";
    public String policyId = "";
    public String contactMobile = "";
    public String xHistoryUseCardMiddlePageProductId = "";
    public ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    public DispatchParams dispatchParams = new DispatchParams();
    public PayParams payParams = new PayParams();
    public FlightInlandMemberRightsModel flightMemberRightsModel = new FlightInlandMemberRightsModel();

    /** What the page dispatches by: the package types whose price goes on the invoice. */
    public static class DispatchParams {
        public ArrayList<String> pkgTypeIdNeedInvoiceTitleList = new ArrayList<>();

        public ArrayList<String> getPkgTypeIdNeedInvoiceTitleList() {
            return pkgTypeIdNeedInvoiceTitleList;
        }
    }

    /** What the page pays: the member-rights amount in fen. */
    public static class PayParams {
        public long memberTotalPrice = 0;

        public long getMemberTotalPrice() {
            return memberTotalPrice;
        }
    }
}
