// Stand-in for the host's inland order cache bean: the fields the module reads and writes.
package ctrip.android.flight.order.inland.bean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.order.inland.model.FlightDetailViewModel4Order;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.FlightViewModelFromMiddlePage;
import ctrip.android.flight.order.intl.model.FlightOrderResultInfoModel;

import org.json.JSONArray;

public class FlightDetailBaseCacheBean extends CacheBean {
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

    public JSONArray parseMiddleSaleProductList() {
        return middleSaleProductList;
    }
}
