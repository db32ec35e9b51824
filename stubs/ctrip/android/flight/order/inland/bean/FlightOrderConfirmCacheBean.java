// Stand-in for the app's inland confirm-page cache bean: the fields the module reads and writes.
package ctrip.android.flight.order.inland.bean;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.model.common.FlightActionTraceModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewModelInterface;
import ctrip.android.flight.order.inland.model.FlightInlandConfirmInvoiceViewModel;
import ctrip.android.flight.order.inland.model.FlightInlandMemberRightsModel;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.viewmodel.common.FlightCacheBean;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;

import java.util.ArrayList;

public class FlightOrderConfirmCacheBean extends FlightCacheBean {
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
    public FlightInlandConfirmInvoiceViewModel invoiceModel = new FlightInlandConfirmInvoiceViewModel();
    public FlightActionTraceModel actionTraceModel = new FlightActionTraceModel();
    /** The add-on coupons of the confirm page: those on offer and those chosen. */
    public FlightOrderViewModel.FlightOrderCouponInfoModel flightOrderCouponInfoModel = new FlightOrderViewModel.FlightOrderCouponInfoModel();
    public AmountParams amountParams = new AmountParams();
    public PassengerParams passengerParams = new PassengerParams();
    /** The X products' amount last shown on the submit bar, in fen. */
    public long mXProductAmount = 0;
    /** The title and the subtitle, whose "{0}" is the time left to pay; the note on the pay time limit. */
    public String titleDesc = "";
    public String subTitleDesc = "";
    public String payExpiredNote = "";

    /** What the page dispatches by: the package types whose price goes on the invoice, and the order page's choice of an invoice. */
    public static class DispatchParams {
        public ArrayList<String> pkgTypeIdNeedInvoiceTitleList = new ArrayList<>();
        public boolean dispatchChecked = false;

        public ArrayList<String> getPkgTypeIdNeedInvoiceTitleList() {
            return pkgTypeIdNeedInvoiceTitleList;
        }

        public boolean isDispatchChecked() {
            return dispatchChecked;
        }
    }

    /** What the page pays: amounts in fen, the order page's price rows and what the pay page shows. */
    public static class PayParams {
        public long memberTotalPrice = 0;
        public boolean firstOrder = false;
        public String cashBonusStr = "";
        public String payTripType = "";
        public ArrayList<FlightOrderPriceDetailModelVX> orderDetailModelV2ListForConfirmPage = new ArrayList<>();
        public PayOrderAdditionalInfoModel payOrderAdditionalInfoModel = new PayOrderAdditionalInfoModel();
        public ArrayList<ViewModel> payCustomTitleModels = new ArrayList<>();
        public ArrayList<ViewModel> payRemindModels = new ArrayList<>();
        public ArrayList<ViewModel> travelerInfoModels = new ArrayList<>();

        public long getMemberTotalPrice() {
            return memberTotalPrice;
        }

        public boolean isFirstOrder() {
            return firstOrder;
        }

        public String getCashBonusStr() {
            return cashBonusStr;
        }

        public String getPayTripType() {
            return payTripType;
        }

        public ArrayList<FlightOrderPriceDetailModelVX> getOrderDetailModelV2ListForConfirmPage() {
            return orderDetailModelV2ListForConfirmPage;
        }

        public PayOrderAdditionalInfoModel getPayOrderAdditionalInfoModel() {
            return payOrderAdditionalInfoModel;
        }

        public ArrayList<ViewModel> getPayCustomTitleModels() {
            return payCustomTitleModels;
        }

        public ArrayList<ViewModel> getPayRemindModels() {
            return payRemindModels;
        }

        public ArrayList<ViewModel> getTravelerInfoModels() {
            return travelerInfoModels;
        }
    }

    /** The order's amounts, in fen: the order, the first-order and coupon reductions, the ticket alone. */
    public static class AmountParams {
        public long orderAmount = 0;
        public long firstOrderAmount = 0;
        public long couponAmount = 0;
        public long onlyTicketPrice = 0;
        public String flightHotelCoupon = "";

        public long getOrderAmount() {
            return orderAmount;
        }

        public long getFirstOrderAmount() {
            return firstOrderAmount;
        }

        public long getCouponAmount() {
            return couponAmount;
        }

        public long getOnlyTicketPrice() {
            return onlyTicketPrice;
        }

        public String getFlightHotelCoupon() {
            return flightHotelCoupon;
        }
    }

    /** The travellers: how many, and whether the order page saves them the new way. */
    public static class PassengerParams {
        public int passengerCount = 0;
        public boolean passengerNewMode = false;

        public int getPassengerCount() {
            return passengerCount;
        }

        public boolean isPassengerNewMode() {
            return passengerNewMode;
        }
    }
}
