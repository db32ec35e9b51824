// Stand-in for the host's inland order cache bean: the fields the module reads and writes.
package ctrip.android.flight.order.inland.bean;

import ctrip.android.flight.viewmodel.common.FlightCacheBean;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.model.common.FlightActionTraceModel;
import ctrip.android.flight.order.inland.model.FlightDetailViewModel4Order;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.FlightViewModelFromMiddlePage;
import ctrip.android.flight.order.intl.model.FlightOrderResultInfoModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import org.json.JSONArray;

import java.util.ArrayList;

public class FlightDetailBaseCacheBean extends FlightCacheBean {
    public TripTypeEnum tripType = TripTypeEnum.OW;
    public FlightDetailViewModel4Order flightDetailViewModel4Order = new FlightDetailViewModel4Order();
    public FlightOrderViewModel flightOrderViewModel = new FlightOrderViewModel();
    public FlightViewModelFromMiddlePage viewModelFromMiddlePage = new FlightViewModelFromMiddlePage();
    /** "yyyyMMdd". */
    public String departDate = "";
    public String gUID = "";
    public boolean isItineraryMode = false;
    public boolean isNewRoundTrip = false;
    public boolean isGoToConfirmPage = false;
    public boolean isBIForInlandUseCarCoupon = false;
    public String xHistoryUseMiddlePagePolicyId = "";
    public FlightCityModel departCity = new FlightCityModel();
    public FlightCityModel arriveCity = new FlightCityModel();
    public FlightOrderResultInfoModel flightOrderResultInfoModel = new FlightOrderResultInfoModel();
    /** The products sold on the middle page, as the service gave them. */
    public JSONArray middleSaleProductList = new JSONArray();
    public FlightActionTraceModel actionTraceModel = new FlightActionTraceModel();
    public FlightOrderPaymentInfoModel flightOrderPaymentInfoModel = new FlightOrderPaymentInfoModel();
    public CalculateTicketPriceModel calculateTicketPriceModel = new CalculateTicketPriceModel();
    /** A round trip booked as two one-way voyages. */
    public boolean inlandTwoVoyages = false;
    public boolean isUpgradeClassMode = false;
    public String segmentName = "";
    /** The operation the order page last asked of the service; 0 once the order is modified. */
    public int mOperateType = 0;
    /** Whether the order takes add-on coupons, and how many times a pay offer may be used. */
    public boolean supportAdditionalCoupon = false;
    public int payMaxUseCount = 0;
    /** What the pay page is told: the amount to pay (fen), pay ways and limits, instalments, insurances. */
    public PriceType payPrice = new PriceType();
    public int subPayType = 0;
    public int payTypeList = 0;
    public String blackPaymentStr = "";
    public String payWayWhiteListStr = "";
    public String cardNumSegmentList = "";
    public int qunarStageCount = 0;
    public String qunarBusType = "";
    public ArrayList<ViewModel> payInsuranceInfoList = new ArrayList<>();
    /** The partner app the booking came from ("" for none), and whether an H5 page opened the booking. */
    public String packagename = "";
    public boolean isFromH5 = false;

    /** The service's pay terms of the order: minutes left to pay, pay request id, risk and invoice switches. */
    public static class FlightOrderPaymentInfoModel extends ViewModel {
        public int payExpired = 0;
        public String guid = "";
        public String externalNo = "";
        public boolean isOpenPayRiskFlag = false;
        public boolean isOpenRealTimePay = false;
    }

    /** The ticket price check: whether the cabin upgrade asked for is available, and to what class. */
    public static class CalculateTicketPriceModel extends ViewModel {
        public boolean isUpgradeClassAvailable = false;
        public UpgradeClassViewModel upgradeClassViewModelForGo = new UpgradeClassViewModel();
    }

    public static class UpgradeClassViewModel extends ViewModel {
        public String upgradeToClassName = "";
    }

    public JSONArray parseMiddleSaleProductList() {
        return middleSaleProductList;
    }
}
