/*
 * Exercises the module's inland confirm page entry points through Bus.callData, each test against
 * a fresh InlandConfirmFixture that supplies the activity, host, setting, detail bean and confirm
 * bean. The set call replaces the confirm bean's x models, and the service-data connectors fill
 * them from the fixture or from a response built in the test. The order-data connector copies an
 * adapter's selections into a modify request, and the proxy and the use-car view are driven
 * through the host's RN native-method calls. The use-car cache singleton is cleared before each
 * test because it outlives a test and one test checks its first element.
 */
package ctrip.android.flight.xproduct.common.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.bus.Bus;
import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageExtendInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXConfirmPageInteractiveInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXServiceDataInterface;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.inland.confirmpage.InlandConfirmFixture;
import ctrip.android.flight.xproduct.inland.confirmpage.b.ConfirmPageInteractorTest;
import ctrip.android.flight.xproduct.inland.confirmpage.data.ConfirmPageDataAdapter;
import ctrip.android.flight.xproduct.inland.confirmpage.data.CreateOrderParser;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXCouponModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarItemViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.view.FlightInlandConfirmUseCarGroup;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.handle.PriceType;
import ctrip.business.ubt.CtripActionLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 6 to 11: the inland confirm page's names, called through the registered bus object as the host does. */
@RunWith(RobolectricTestRunner.class)
public class InlandConfirmJobsTest {
    private InlandConfirmFixture page;

    @Before
    public void register() {
        Bus.register(new FlightXProductBusObject("flightXProduct"));
        // XProductCache is a shared instance, and getInlandConfirmUseCarGroupView checks the first
        // element of its city list, so clearing it here means that check sees only that test's
        // entries.
        XProductCache.getInstance().clearUseCarCityList();
        page = new InlandConfirmFixture();
    }

    private FlightInlandConfirmXModel xModel() {
        // confirmBean.xModel has a wider declared type, so the tests reach its fields through this
        // cast.
        return (FlightInlandConfirmXModel) page.confirmBean.xModel;
    }

    /**
     * Fetches the service-data connector for the fixture's setting, detail and confirm beans and
     * runs it at once; the proxy test needs this for TOKEN-1 to be in the init data that load()
     * stores.
     */
    private void setupServiceData() {
        ((FlightInlandXServiceDataInterface) Bus.callData(page.activity, "flightXProduct/getInlandConfirmServiceDataConnector",
                page.setting, page.detailBean, page.confirmBean)).setupXProductInfo();
    }

    @Test
    public void setInlandConfirmPageXModel() {
        // Stale values are planted first, so the assertions show that the call resets the token
        // and swaps in a new coupon model instead of keeping the old one.
        xModel().mMessageToken = "OLD";
        Object oldCoupons = page.confirmBean.xCouponModel;

        Bus.callData(page.activity, "flightXProduct/setInlandConfirmPageXModel", page.confirmBean);

        assertEquals("", xModel().mMessageToken);
        assertTrue(page.confirmBean.xCouponModel instanceof FlightInlandConfirmXCouponModel);
        assertNotSame(oldCoupons, page.confirmBean.xCouponModel);
        assertTrue(page.confirmBean.useCarGroupViewModel instanceof FlightInlandConfirmUseCarGroupViewModel);
    }

    @Test
    public void getInlandConfirmServiceDataConnector() throws Exception {
        // The use-car offer is added before the connector runs; its entry, with xProductTypeID
        // 999, is read back below from mUseCarList.
        page.offerUseCar(1, 1, 9900);

        setupServiceData();

        // The token, GUID, policy id and the segment's flight number come from the fixture's data,
        // which reaches the x model as JSON.
        assertTrue(page.confirmBean.isXValid);
        assertEquals("TOKEN-1", xModel().mMessageToken);
        assertEquals("GUID-1", xModel().mGUID);
        assertEquals("POLICY-1", xModel().mPolicyID);
        assertEquals("MU5101", xModel().mSegmentList.getJSONArray().getJSONObject(0).getString("flightNo"));
        assertEquals(999, xModel().mUseCarList.getJSONArray().getJSONObject(0).getInt("xProductTypeID"));
    }

    @Test
    public void getInlandConfirmCouponServiceDataConnector() throws Exception {
        // A response with one coupon and one extend entry; the connector copies each list into the
        // coupon model's JSON holders, which are checked through their first elements.
        FlightValidCouponListSearchResponse response = new FlightValidCouponListSearchResponse();
        FlightXProductCouponInformationModel coupon = new FlightXProductCouponInformationModel();
        coupon.couponcode = "XCAR2000";
        coupon.deductionamount = new PriceType(2000);
        response.couponList.add(coupon);
        FlightXProductConfirmPageExtendInformationModel extend = new FlightXProductConfirmPageExtendInformationModel();
        extend.extendParams = "p";
        response.extentInfoList.add(extend);
        FlightInlandConfirmXCouponModel couponModel = (FlightInlandConfirmXCouponModel) page.confirmBean.xCouponModel;

        ((FlightInlandXServiceDataInterface) Bus.callData(page.activity, "flightXProduct/getInlandConfirmCouponServiceDataConnector",
                response, couponModel)).setupXProductInfo();

        assertEquals("XCAR2000", couponModel.mCouponInfoListNew.getJSONArray().getJSONObject(0).getString("couponcode"));
        assertEquals("p", couponModel.mExtendInfoList.getJSONArray().getJSONObject(0).getString("extendParams"));
    }

    @Test
    public void getInlandOrderDataConnectorXConfirm() throws Exception {
        // The adapter loads the confirm page's selections into the x model from JSON: one package
        // with subtype 3 and count 2, one extend entry and one valet-driver row.
        ConfirmPageDataAdapter adapter = new ConfirmPageDataAdapter();
        adapter.setConfirmModel(xModel());
        adapter.updateFromJson(new JSONObject("{\"packageList\":[{\"packageSubType\":3,\"count\":2}],"
                + "\"extendInfoList\":[{\"extendType\":12,\"extendParams\":\"p\"}],"
                + "\"valetDriverInfor\":[{\"vehicleType\":2,\"priceRemark\":\"PM\"}]}"));
        FlightOrderCreateV2Request request = new FlightOrderCreateV2Request();

        ((CreateOrderParser) Bus.callData(page.activity, "flightXProduct/getInlandOrderDataConnectorXConfirm", page.confirmBean))
                .parseXModifyOrderInfo(request);

        // Each JSON list lands in the matching request list, promotionList stays empty, and the
        // last trace logged is the confirm-order-info event.
        assertEquals(3, request.packageList.get(0).packageSubType);
        assertEquals(2, request.packageList.get(0).count);
        assertEquals("p", request.extendInfoList.get(0).extendParams);
        assertEquals("PM", request.valetDriverInforList.get(0).priceRemark);
        assertTrue(request.promotionList.isEmpty());
        List<Map.Entry<String, Object>> traces = CtripActionLogUtil.getTraces();
        assertEquals("dev_xn_x_confirm_order_info", traces.get(traces.size() - 1).getKey());
    }

    @Test
    public void getInlandConfirmPageXProxy() throws Exception {
        setupServiceData();
        FrameLayout rnContainer = new FrameLayout(page.activity);
        // The RN container gets a generated id and is attached under the fixture's root before the
        // proxy is built with it.
        rnContainer.setId(View.generateViewId());
        page.root.addView(rnContainer);
        FlightInlandXConfirmPageInteractiveInterface proxy = (FlightInlandXConfirmPageInteractiveInterface) Bus.callData(page.activity,
                "flightXProduct/getInlandConfirmPageXProxy", page.confirmBean, page.host, rnContainer, new FlightProxyScrollView(page.activity), new View(page.activity));

        // load() stores the init data in CTStorage under the confirm page's domain and key; with
        // the "{}" default, getString would throw if nothing had been stored.
        proxy.load();
        JSONObject initData = new JSONObject(CTStorage.getInstance().get("flight_rn_domain_inland_x_confirm",
                "flight_rn_key_inland_x_confirm_init_data", "{}"));
        assertEquals("TOKEN-1", initData.getString("messageToken"));
        // The RN page that load() opens has FlightInlandXConfirm in its URL.
        assertTrue(page.rnPage().getCRNUrl().contains("FlightInlandXConfirm"));

        // The reply callback collects each argument array that the native method answers with.
        List<Object[]> replies = new ArrayList<>();
        // The RN side reports a product change with the shared PRODUCTS payload, stamped with the
        // page's current timestamp. The reply carries the message token, the host sees one amount
        // change, and the x product amount becomes 6000.
        assertTrue(page.host.invokeNativeMethod4RN("flight_rn_inland_x_confirm/select_product_change",
                new JSONObject(ConfirmPageInteractorTest.PRODUCTS).put("timeStamp", page.rnTimeStamp()), replies::add));
        assertEquals("TOKEN-1", ((Map<?, ?>) replies.get(0)[0]).get("messageToken"));
        assertEquals(1, page.host.amountChanges);
        assertEquals(6000, proxy.getXProductAmount());
        List<FlightOrderPriceDetailModelVX> rows = new ArrayList<>();
        // addXProductOrderDetail appends to the list it is given, and the test checks the grouping
        // title of the first row.
        proxy.addXProductOrderDetail(rows);
        assertEquals("接送机", rows.get(0).getGroupingTitle());
    }

    @Test
    public void getInlandConfirmUseCarGroupView() throws Exception {
        page.offerUseCar(1, 1, 9900);
        // The coupon is added to the setting before viewModel.setup, so the view model is built
        // with it; it is the coupon that later ends up attached to the pick-up product.
        FlightXProductCouponInformationModel carCoupon = new FlightXProductCouponInformationModel();
        carCoupon.type = 1;
        carCoupon.couponcode = "CAR10";
        page.setting.couponInfoList.add(carCoupon);
        FlightInlandConfirmUseCarGroupViewModel viewModel = (FlightInlandConfirmUseCarGroupViewModel) page.confirmBean.useCarGroupViewModel;
        viewModel.setup(page.setting, page.detailBean, page.confirmBean);
        LinearLayout parent = new LinearLayout(page.activity);
        // A one-element array lets the listener lambda count state changes, since a captured local
        // must be effectively final.
        int[] stateChanges = {0};

        FlightInlandConfirmUseCarGroup card = (FlightInlandConfirmUseCarGroup) Bus.callData(page.activity, "flightXProduct/getInlandConfirmUseCarGroupView");
        card.setStateChangeListener(() -> stateChanges[0]++);
        // setup attaches the card to parent, checked here as the parent's first child.
        card.setup(page.host, page.confirmBean, parent, viewModel);
        assertSame(card, parent.getChildAt(0));

        // The user taps the city card; the RN use-car page answers with its choice.
        LinearLayout cities = card.findViewById(R.id.view_city_container);
        cities.getChildAt(0).findViewById(R.id.flight_inland_confirm_use_car_unselected_layout).performClick();
        // The click opens a page whose URL carries the use-car context as the context query
        // parameter. The test edits that JSON into an answer: first card selected with coupon 0
        // and a single vehicle at 14900, and coupon 0 marked used.
        JSONObject context = new JSONObject(Uri.parse(CtripH5Manager.getLastOpenedUrl()).getQueryParameter("context"));
        context.getJSONArray("cards").getJSONObject(0).put("selected", true).put("xCouponIndex", 0).put("selectedVehicleIndex", 0)
                .put("vehicleInfoList", new JSONArray().put(new JSONObject("{\"vehicleType\":2,\"salePrice\":{\"priceValue\":14900}}")));
        context.getJSONObject("xCoupon").put("usedCouponIds", new JSONArray().put(0));
        // The answer comes back through the host's native method. Afterwards the total follows the
        // answered vehicle price (14900, not the 9900 offered), CAR10 is attached and used, the
        // arrival-city model is cached, the listener fired once, and the selected layout is
        // visible.
        assertTrue(page.host.invokeNativeMethod4RN("onInlandConfirmUseCarSelected", context, args -> { }));

        FlightInlandUseCarItemViewModel pickUp = viewModel.arriveCityUseCarViewModel.pickUpUseCarProduct;
        assertTrue(pickUp.isSelected);
        assertEquals(14900, viewModel.getProductTotalPrice());
        assertEquals("CAR10", pickUp.couponInfoModel.couponCode);
        assertTrue(pickUp.couponInfoModel.isUsed);
        assertSame(viewModel.arriveCityUseCarViewModel, XProductCache.getInstance().getUseCarCityList().get(0));
        assertEquals(1, stateChanges[0]);
        assertEquals(View.VISIBLE, cities.getChildAt(0).findViewById(R.id.flight_inland_confirm_use_car_selected_layout_).getVisibility());
    }
}
