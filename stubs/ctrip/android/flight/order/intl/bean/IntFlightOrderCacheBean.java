// Stand-in for the host's intl order-page cache bean: the fields the module reads and writes.
package ctrip.android.flight.order.intl.bean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.global.model.FlightAddValueProductInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.global.model.FlightSegmentInformationModel;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.model.common.FlightActionTraceModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketViewModelInterface;
import ctrip.android.flight.order.intl.model.FlightIntlDispatchViewModel;
import ctrip.android.flight.order.intl.model.FlightOrderResultInfoModel;
import ctrip.android.flight.order.intl.model.IntlFlightPolicyInfoViewModel;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.order.intl.model.IntlHotelOrderResultModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class IntFlightOrderCacheBean extends CacheBean {
    /** The host's switch between the Java and the Kotlin native package list. */
    public boolean isKotlinVer = false;
    public boolean isUseBackUpPolicyModel = false;
    public TripTypeEnum tripType = TripTypeEnum.OW;
    public String departDate = "";
    public String returnDate = "";
    public String lastSegmentDepartDate = "";
    public FlightCityModel departCity = new FlightCityModel();
    public FlightCityModel arriveCity = new FlightCityModel();
    /** One list of flight segments per trip leg. */
    public ArrayList<ArrayList<IntlFlightSegmentDetailViewModel>> segmentList = new ArrayList<>();
    public ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    /** The segments as the service sent them. */
    public ArrayList<FlightSegmentInformationModel> protoSegmentList = new ArrayList<>();
    public IntlHotelOrderResultModel hotelOrderResultModel = new IntlHotelOrderResultModel();
    public IntlFlightPolicyInfoViewModel policyInfoViewModel = new IntlFlightPolicyInfoViewModel();
    public FlightActionTraceModel actionTraceModel = new FlightActionTraceModel();
    public FlightOrderResultInfoModel flightOrderResultInfoModel = new FlightOrderResultInfoModel();

    public ArrayList<FlightPackageViewModel> flightNativePackageList = new ArrayList<>();
    public ViewModel flightIntlH5XProductModel;
    public ViewModel flightIntlFreeXProductModel;
    public ViewModel flightIntlNativeXProductModelKT;
    public FlightTravelTicketViewModelInterface travelTicketModel;
    public String xProductString = "";
    public String insuranceUrl = "";

    public boolean hasBaggageAllowance = false;
    public FlightMultPriceAddValueInformationModel baggageAllowanceModel;
    public long mBaggageAmount = 0;
    /** Baggage products chosen per passenger, by the passenger's inforID. */
    public HashMap<Integer, ArrayList<FlightAddValueProductInformationModel>> baggageMap = new HashMap<>();

    public FlightIntlDispatchViewModel dispatchModel = new FlightIntlDispatchViewModel();
    /** The package types whose amounts need an invoice title. */
    public ArrayList<String> pkgTypeIdNeedInvoiceTitleList = new ArrayList<>();
    public boolean isNewBaggageStyle = false;
}
