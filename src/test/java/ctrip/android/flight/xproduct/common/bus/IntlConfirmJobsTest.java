/*
 * Drives the international confirm-page jobs through the bus the way the host does. Each test
 * registers a FlightXProductBusObject, calls a job by its path, then exercises the returned object
 * (a model setter, a data connector, a page proxy or a card view) against the shared
 * IntlConfirmFixture. Most connectors act only when a follow-up method such as setupXProductInfo
 * or parseXModifyOrderInfo is called on them. The assertions therefore read the fixture's beans or
 * the request after that second call. Work posted to the main looper runs when the tests idle it,
 * and the use-car query jobs answer through an RN callback whose arguments are collected in a
 * list.
 */
package ctrip.android.flight.xproduct.common.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.bus.Bus;
import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelForGlobal;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXConfirmPageInteractiveInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXCreateOrderInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXServiceDataInterface;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.model.FlightIntlOrderViewModel;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.intl.confirmpage.IntlConfirmFixture;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXCouponModelKT;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarItemViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 19 to 27 (intl confirm page, use-car queries from JS) as the host calls them through the bus. */
@RunWith(RobolectricTestRunner.class)
public class IntlConfirmJobsTest {
    /**
     * Holds the activity, host page, beans and settings that every test uses; JUnit builds a new
     * test instance per test method, so each test starts with a fresh fixture and an empty reply
     * list.
     */
    private final IntlConfirmFixture page = new IntlConfirmFixture();
    /**
     * Each entry is the whole argument array of one callback invocation; in the use-car query
     * tests, index 0 is a status map and index 1 a JSON string.
     */
    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Stands in for the React Native callback, so replies can be counted and read after the main
     * looper is idled.
     */
    private final Callback rnCallback = args -> replies.add(args);

    @Before
    public void registerTheBusObject() {
        // Registered before each test under the name the call helper prefixes, so a path like
        // flightXProduct/setIntlConfirmXModel reaches this object.
        Bus.register(new FlightXProductBusObject("flightXProduct"));
    }

    /**
     * Synchronous bus call with the fixture's activity as context; the varargs become the job's
     * argument array, and the job's result is returned uncast.
     */
    private Object call(String name, Object... args) {
        return Bus.callData(page.activity, "flightXProduct/" + name, args);
    }

    @Test
    public void setIntlConfirmXModel() {
        FlightIntlOrderConfirmCacheBean bean = new FlightIntlOrderConfirmCacheBean();

        // The job returns null and fills the bean in place, giving each of its three model fields
        // a confirm-page implementation.
        assertNull(call("setIntlConfirmXModel", bean));

        assertTrue(bean.useCarGroupViewModel instanceof FlightIntlConfirmUseCarGroupViewModel);
        assertTrue(bean.xModel instanceof FlightIntlConfirmXModel);
        assertTrue(bean.xCouponModel instanceof FlightIntlConfirmXCouponModelKT);
    }

    @Test
    public void getIntlConfirmServiceDataConnector() throws Exception {
        // Offers one use-car product at 42000 through the fixture; the connector does nothing
        // until setupXProductInfo is called on it.
        page.offerUseCar(1, 1, 42000);

        ((FlightIntlXServiceDataInterface) call("getIntlConfirmServiceDataConnector", page.setting, page.orderBean, page.confirmBean)).setupXProductInfo();

        // After setup the confirm bean is marked valid, and its X model carries the message token,
        // the use-car list and the passenger list as JSON arrays, with values from the fixture's
        // offer.
        assertTrue(page.confirmBean.isXValid);
        FlightIntlConfirmXModel xModel = (FlightIntlConfirmXModel) page.confirmBean.xModel;
        assertEquals("TOKEN-1", xModel.mMessageToken);
        assertEquals(998, xModel.mUseCarList.getJSONArray().getJSONObject(0).getInt("xProductTypeID"));
        assertEquals("ZHANG/SAN", xModel.mPassengerList.getJSONArray().getJSONObject(0).getString("nameEN"));
    }

    @Test
    public void getIntlConfirmCouponServiceDataConnector() throws Exception {
        FlightValidCouponListSearchResponse response = new FlightValidCouponListSearchResponse();
        FlightXProductCouponInformationModel coupon = new FlightXProductCouponInformationModel();
        coupon.couponcode = "CAR50";
        response.couponList.add(coupon);
        // Read before the calls, so the fixture must already hold a coupon model of this type on
        // the bean or the cast fails.
        FlightIntlConfirmXCouponModelKT couponModel = (FlightIntlConfirmXCouponModelKT) page.confirmBean.xCouponModel;

        // With the X model as second argument the job returns null; only the coupon model passed
        // next yields a connector.
        assertNull(call("getIntlConfirmCouponServiceDataConnector", response, page.confirmBean.xModel));
        ((FlightIntlXServiceDataInterface) call("getIntlConfirmCouponServiceDataConnector", response, couponModel)).setupXProductInfo();

        // setupXProductInfo copied the response's coupon list into the coupon model as a JSON
        // array that keeps the couponcode field.
        assertEquals("CAR50", couponModel.getCouponList().getJSONArray().getJSONObject(0).getString("couponcode"));
    }

    @Test
    public void getIntlOrderDataConnectorXConfirm() throws Exception {
        // Makes the RN page choose a hotel, which feeds the hotel list and the packages asserted
        // below.
        page.rnPageChoseAHotel();
        // The connector writes into this fresh request only when parseXModifyOrderInfo is called;
        // the trailing true is passed as the job's third argument.
        IntlFlightOrderCreateRequest request = new IntlFlightOrderCreateRequest();

        ((FlightIntlXCreateOrderInterface) call("getIntlOrderDataConnectorXConfirm", page.orderBean, page.confirmBean, true)).parseXModifyOrderInfo(request);

        // Only the last entries of the package and extend-info lists are pinned, so earlier
        // entries are not checked: the appended package has type 9 and the last extend info type
        // 3, beside one hotel, one package setting, one add-value purchase and one unselected
        // package.
        assertEquals("RN", request.valetDriverInforList.get(0).priceRemark);
        assertEquals(1, request.hotelInfoList.size());
        assertEquals(9, request.packageList.get(request.packageList.size() - 1).packageTypeId);
        assertEquals(1, request.packageSettingList.size());
        assertEquals(1, request.addValuePurchaseList.size());
        assertEquals(1, request.packageUnselectList.size());
        assertEquals(3, request.extendInfoList.get(request.extendInfoList.size() - 1).extendType);
    }

    @Test
    public void getIntlOrderDataConnectorXConfirm4Rn() throws Exception {
        page.rnPageChoseAHotel();
        // The RN variant takes an order view model in place of the cache bean; its create-order
        // request already lists a bought package of type 5.
        FlightIntlOrderViewModel order = new FlightIntlOrderViewModel();
        FlightBasicPackageSettingModel bought = new FlightBasicPackageSettingModel();
        bought.packageTypeId = 5;
        order.createOrderRequest.packageList.add(bought);
        IntlFlightOrderCreateRequest request = new IntlFlightOrderCreateRequest();

        ((FlightIntlXCreateOrderInterface) call("getIntlOrderDataConnectorXConfirm4Rn", order, page.confirmBean)).parseXModifyOrderInfo(request);

        // The existing package 5 stays first and package 9 follows it, and the driver remark is
        // set as in the other job. No hotel is added although the fixture chose one, and the
        // contact email is filled in.
        assertEquals(5, request.packageList.get(0).packageTypeId);
        assertEquals(9, request.packageList.get(1).packageTypeId);
        assertEquals("RN", request.valetDriverInforList.get(0).priceRemark);
        assertTrue(request.hotelInfoList.isEmpty());
        assertEquals("x@mail.com", request.contactInfoModel.email);
    }

    @Test
    public void getIntlConfirmPageXProxy() throws Exception {
        // proxyArgs supplies what the proxy needs; load(false) posts its work, so the main looper
        // is idled before storage and the RN fragment are checked.
        FlightIntlXConfirmPageInteractiveInterface proxy = (FlightIntlXConfirmPageInteractiveInterface) call("getIntlConfirmPageXProxy", page.proxyArgs());
        proxy.load(false);
        shadowOf(Looper.getMainLooper()).idle();

        // The init data for the RN page is read back from CTStorage under this domain and key and
        // must carry the fixture's GUID.
        String initData = CTStorage.getInstance().get("flight_rn_domain_intl_x_confirm", "flight_rn_key_intl_x_confirm_init_data", "");
        assertEquals("GUID-1", new JSONObject(initData).getString("guid"));
        assertTrue(page.rnFragment().getCRNUrl().contains("CRNModuleName=FlightIntlXConfirm"));
        // Makes the RN page report a selection. totalPrice.priceValue 42000 becomes the proxy's X
        // product amount and the host is told once. Each priceDetail entry becomes an order detail
        // row whose name and price strings are copied unchanged, so 420 stays 420.
        assertTrue(page.rnCalls("select_product_change", "{\"totalPrice\":{\"priceValue\":42000},"
                + "\"priceDetail\":[{\"name\":\"接机\",\"price\":\"420\",\"count\":\"1\"}]}", rnCallback));
        assertEquals(42000, proxy.getXProductAmount());
        assertEquals(1, page.host.amountChanges);
        List<FlightOrderPriceDetailModelForGlobal> rows = new ArrayList<>();
        proxy.addXProductOrderDetail(rows);
        assertEquals("接机", rows.get(0).labelStr);
        assertEquals("420", rows.get(0).valueStr);
    }

    @Test
    public void getIntlConfirmUseCarGroupView() {
        // Offers one pick-up product at 42000; the view model is set up from the fixture before
        // the card receives it.
        page.offerUseCar(1, 1, 42000);
        FlightIntlConfirmUseCarGroupViewModel viewModel = (FlightIntlConfirmUseCarGroupViewModel) page.confirmBean.useCarGroupViewModel;
        viewModel.setup(page.setting, page.orderBean, page.confirmBean);
        // the comfort car chosen on an earlier visit is priced again
        FlightIntlUseCarItemViewModel pickUp = viewModel.arriveCityUseCarViewModel.pickUpUseCarProduct;
        pickUp.isSelected = true;
        pickUp.vehicleInfoModel.vehicleType = 2;
        LinearLayout parent = new LinearLayout(page.activity);

        // The job takes no arguments and returns a card that stays unbound until setup; the looper
        // is idled afterwards so the pricing the card starts has finished before the checks.
        FlightConfirmUseCarGroupViewInterface card = (FlightConfirmUseCarGroupViewInterface) call("getIntlConfirmUseCarGroupView");
        card.setup(page.host, page.confirmBean, parent, viewModel);
        shadowOf(Looper.getMainLooper()).idle();

        // The total is 58000, not the 42000 offered, so the price for vehicle type 2 is what
        // counts. The card shows it as 580, the stored amount divided by 100, in the single city
        // row of the layout found under that id.
        assertEquals(58000, viewModel.getProductTotalPrice());
        LinearLayout cities = parent.findViewById(0x5e05003e);
        assertEquals(1, cities.getChildCount());
        assertEquals("东京接机", ((TextView) cities.getChildAt(0).findViewById(R.id.flight_tv_use_car_status_title)).getText().toString());
        assertEquals("580", ((TextView) cities.getChildAt(0).findViewById(R.id.flight_tv_use_car_status_price)).getText().toString());
    }

    @Test
    public void sendFlightUseCarAddressSearch() throws Exception {
        // An empty keyWord is accepted, and the search below still returns two addresses.
        JSONObject query = new JSONObject().put("airportCode", "NRT").put("cityCode", "TYO").put("keyWord", "");

        // without a context the query is not sent
        Bus.asyncCallData(null, "flightXProduct/sendFlightUseCarAddressSearch", null, query, rnCallback);
        // The null-context call above must produce no callback, which the single reply asserted
        // below proves; this call with the activity is the one that answers once the looper is
        // idled.
        Bus.asyncCallData(page.activity, "flightXProduct/sendFlightUseCarAddressSearch", null, query, rnCallback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        // The first reply argument is a status map and the second a JSON string, here an array of
        // addresses in the order the search returned them.
        assertEquals("success", ((Map<?, ?>) replies.get(0)[0]).get("status"));
        JSONArray addresses = new JSONArray((String) replies.get(0)[1]);
        assertEquals(2, addresses.length());
        assertEquals("新宿站", addresses.getJSONObject(0).getString("addressTitle"));
        assertEquals("银座", addresses.getJSONObject(1).getString("addressTitle"));
    }

    @Test
    public void sendFlightUseCarPriceSearch() throws Exception {
        // The query carries flight, address, coupon and passenger data shaped as the RN page sends
        // it, and requests vehicleType 2.
        JSONObject query = new JSONObject("{\"GUID\":\"GUID-1\",\"responseJsonString\":\"{}\",\"airportCode\":\"NRT\","
                + "\"useCarDateTime\":\"20300101133000\",\"tripType\":1,\"useCarType\":1,\"airportTerminal\":\"T2\",\"vehicleType\":2,"
                + "\"segmentInfo\":{\"flightNo\":\"MU523\",\"flightClass\":\"Y\",\"departAirportCode\":\"PVG\",\"departTerminalName\":\"T1\","
                + "\"departDateTime\":\"20300101090000\",\"arriveAirportCode\":\"NRT\",\"arriveTerminalName\":\"T2\",\"arriveDateTime\":\"20300101130000\"},"
                + "\"useCarAddress\":{\"addressDetail\":\"东京都新宿区新宿三丁目\",\"cityName\":\"东京\",\"latitude\":\"35.6909\","
                + "\"longitude\":\"139.7003\",\"addressTitle\":\"新宿站\",\"encryptLocation\":\"\"},"
                + "\"couponType\":1,\"couponCode\":\"CAR50_1\",\"passengerList\":[{\"name\":\"ZHANG/SAN\"}]}");

        Bus.asyncCallData(page.activity, "flightXProduct/sendFlightUseCarPriceSearch", null, query, rnCallback);
        shadowOf(Looper.getMainLooper()).idle();

        // The reply's JSON string wraps the result in queryResultModel; its priceMark reads as the
        // query's airport code, a 1 and its use-car time joined with |. Of the three vehicles, the
        // second has the requested type 2.
        assertEquals("success", ((Map<?, ?>) replies.get(0)[0]).get("status"));
        JSONObject result = new JSONObject((String) replies.get(0)[1]).getJSONObject("queryResultModel");
        assertEquals("NRT|1|20300101133000", result.getString("priceMark"));
        JSONArray vehicles = result.getJSONArray("vehicleInfoList");
        assertEquals(3, vehicles.length());
        assertEquals(2, vehicles.getJSONObject(1).getInt("vehicleType"));
    }
}
