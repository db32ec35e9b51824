/*
 * Runs the international order-page jobs through the bus. Each test registers the bus object,
 * calls a job by path, and drives the returned model, connector, proxy, facade or card view as the
 * host page would. Jobs that build views get an activity from IntlOrderPageHost or a borrowed test
 * fixture, and the others get the application context. Packages come from the IntlOrderTestData
 * and IntlOrderPageHost helpers. Prices are read back from beans, requests and detail rows, where
 * an amount such as 3000 shows as ¥30.
 */
package ctrip.android.flight.xproduct.common.bus;

import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.addPackage;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.find;
import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.detail;
import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.pkg;
import static ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData.sale;
import static ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum.Adult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.bus.Bus;
import ctrip.android.flight.business.common.FlightValidCouponListSearchRequest;
import ctrip.android.flight.business.common.FlightXProductSetingV2Request;
import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.flight.business.global.model.FlightPackageSettingModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelForGlobal;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface.FlightTravelTicketType;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.baggage.BaggageAddValueManager;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.baggage.BaggageAddValueManagerTest;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModelTest;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightOrderTravelTicketCardView;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightOrderTravelTicketCardViewTest;
import ctrip.android.flight.xproduct.intl.orderpage.data.IntlOrderTestData;
import ctrip.android.flight.xproduct.intl.orderpage.data.OrderXProductAssembler;
import ctrip.android.flight.xproduct.intl.orderpage.data.XCreateOrderParser;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.FlightIntlXProxyImpl;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.business.ViewModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Jobs 12 to 18 (intl order page), each called through the registered bus object as the host page calls it. */
@RunWith(RobolectricTestRunner.class)
public class IntlOrderJobsTest {

    @Before
    public void setUp() {
        // The two load flags and the singleton cache are process-wide, so they are reset before
        // every test to keep one test's state out of the next; all jobs here run with both flags
        // off.
        Bus.register(new FlightXProductBusObject("flightXProduct"));
        FlightIntlXLoadUtil.setUseHybridXProduct(false);
        FlightIntlXLoadUtil.setUseRNShowFreeZone(false);
        FlightOrderCacheManager.getInstance().setTravelTicketViewModel(null);
    }

    /**
     * Lets view-building jobs receive an activity; the varargs become the job's argument array.
     */
    private static Object call(Context context, String name, Object... args) {
        return Bus.callData(context, "flightXProduct/" + name, args);
    }

    /**
     * Default for jobs that need no activity: the Robolectric application context.
     */
    private static Object call(String name, Object... args) {
        return call(RuntimeEnvironment.getApplication(), name, args);
    }

    @Test
    public void setIntlXModel() {
        IntFlightOrderCacheBean bean = new IntFlightOrderCacheBean();
        FlightPackageViewModel packageModel = new FlightPackageViewModel();

        // One job serves two argument types. A cache bean gets its H5, free and native X product
        // models, and a package view model gets its lounge and check-in models. The call with the
        // bean returns null.
        assertNull(call("setIntlXModel", bean));
        call("setIntlXModel", packageModel);

        assertTrue(bean.flightIntlH5XProductModel instanceof FlightIntlH5XProductModel);
        assertTrue(bean.flightIntlFreeXProductModel instanceof FlightIntlFreeXProductModel);
        assertTrue(bean.flightIntlNativeXProductModelKT instanceof FlightIntlNativeXProductModelKT);
        assertTrue(packageModel.flightIntlMultiLoungeModel instanceof FlightIntlMultiLoungeViewModel);
        assertTrue(packageModel.flightIntlCheckInModel instanceof FlightIntlCheckInViewModel);
    }

    @Test
    public void getIntlServiceDataConnector() {
        IntFlightOrderCacheBean bean = IntlOrderTestData.orderBean(false);
        // Adds one server package whose detail has type 5 and an adult sale of 5000; the native
        // package built from it takes its type from the detail, not from the 2 given to pkg.
        bean.policyInfoViewModel.flightIntlXOrderServiceProtoModel.packageList.add(pkg(2, 0, detail(5, 0, sale(Adult, 1, 5000, "wifi", true))));

        ((OrderXProductAssembler) call("getIntlServiceDataConnector", bean)).setupXProductInfo();

        // setupXProductInfo turns that single server package into one native package with type 5
        // and adult price 5000.
        assertEquals(1, bean.flightNativePackageList.size());
        FlightPackageViewModel wifi = bean.flightNativePackageList.get(0);
        assertEquals(5, wifi.packageType);
        assertEquals(5000, wifi.adultPrice.price.priceValue);
    }

    @Test
    public void getIntlOrderDataConnector() {
        IntFlightOrderCacheBean bean = IntlOrderTestData.orderBean(false);
        // This string reappears as the parameter of the coupon request's second extend info, as
        // the last assertion shows.
        bean.xProductString = "x-products";
        addPackage(bean, detail(5, 0, sale(Adult, 1, 3000, "wifi", true)));
        bean.flightNativePackageList.get(0).isSelectBuy = true;
        // The parser fills each of the three requests below only when its own parse method is
        // called on it.
        XCreateOrderParser parser = (XCreateOrderParser) call("getIntlOrderDataConnector", bean);

        IntlFlightOrderCreateRequest order = new IntlFlightOrderCreateRequest();
        parser.parseXCreateOrderInfo(order);
        FlightXProductSetingV2Request setting = new FlightXProductSetingV2Request();
        parser.parseXProductSettingInfo(setting);
        FlightValidCouponListSearchRequest coupon = new FlightValidCouponListSearchRequest();
        parser.parseXCouponInfo(coupon);

        // The single package row reads as type 5, Adult, 3000 and count 1. The setting list names
        // package 5 with two detail entries, 11 and 12. The setting request's first extend info is
        // type 4 with parameter 0, and the coupon request's second is type 10 carrying the bean's
        // x-products string.
        FlightBasicPackageSettingModel row = order.packageList.get(0);
        assertEquals(1, order.packageList.size());
        assertEquals("5 Adult 3000 x1", row.packageTypeId + " " + row.passengerType + " " + row.price.priceValue + " x" + row.count);
        FlightPackageSettingModel buyers = order.packageSettingList.get(0);
        assertEquals("5: 11 12", buyers.packageTypeId + ": " + buyers.settingDetailList.get(0).detailinfo + " " + buyers.settingDetailList.get(1).detailinfo);
        assertEquals("4 0", setting.extendInfoList.get(0).extendType + " " + setting.extendInfoList.get(0).extendParams);
        assertEquals("10 x-products", coupon.extendInfoList.get(1).extendType + " " + coupon.extendInfoList.get(1).extendParams);
    }

    /**
     * Flattens the proxy's detail rows into label, value and count separated by spaces, with a
     * semicolon after each row, so a whole list is checked as one string; one 3000 package gives
     * package-5 ¥30 x1份;.
     */
    private static String packageRows(FlightIntlXProxyImpl proxy) {
        ArrayList<FlightOrderPriceDetailModel> rows = new ArrayList<>();
        proxy.addPackageDetail(rows);
        StringBuilder text = new StringBuilder();
        for (FlightOrderPriceDetailModel row : rows) {
            text.append(row.labelStr).append(' ').append(row.valueStr).append(' ').append(row.countStr).append(';');
        }
        return text.toString();
    }

    @Test
    public void getIntlOrderPageXProxy() throws Exception {
        IntlOrderPageHost host = new IntlOrderPageHost();
        IntFlightOrderCacheBean bean = IntlOrderPageHost.orderBean(false);
        addPackage(bean, IntlOrderPageHost.detail(5, 0, 0, 3000));
        // bootProxy binds the proxy to the host page and bean; the one selected 3000 package is
        // reported to the page as its package amount.
        FlightIntlXProxyImpl proxy = host.bootProxy((FlightIntlXProxyImpl) call(host.activity, "getIntlOrderPageXProxy"), bean);
        assertEquals(3000, host.page.packageAmount);
        assertEquals("package-5 ¥30 x1份;", packageRows(proxy));

        // Clicking the first switch in the package group deselects the package and drops the page
        // amount to 0.
        find(host.packageGroup(), CompoundButton.class, 0).performClick();
        assertFalse(bean.flightNativePackageList.get(0).isSelectBuy);
        assertEquals(0, host.page.packageAmount);

        // Makes the RN free-zone page report a 2000 selection: the page amount becomes 2000, and
        // the detail rows then list only the gift row, with its price and count strings as sent.
        assertNotNull(host.callRN("flight_rn_10001/select_free_xproduct_change", new JSONObject(
                "{\"totalPrice\":{\"priceValue\":2000},\"priceDetail\":[{\"name\":\"gift\",\"price\":\"¥20\",\"count\":\"x1\"}]}")));
        assertEquals(2000, host.page.packageAmount);
        assertEquals("gift ¥20 x1;", packageRows(proxy));
    }

    @Test
    public void getIntlOrderPageBaggageFacade() {
        // Reuses the baggage test's host, layouts and load step, so the manager comes from the bus
        // job but is wired the same way.
        BaggageAddValueManagerTest fixture = new BaggageAddValueManagerTest();
        IntFlightOrderCacheBean bean = IntlOrderPageHost.orderBean(false);
        BaggageAddValueManager manager = fixture.load((BaggageAddValueManager) call(fixture.host.activity, "getIntlOrderPageBaggageFacade"), bean);
        CompoundButton baggageSwitch = find(fixture.switchLayout, CompoundButton.class, 0);

        // Turning the switch on opens the baggage allowance fragment under its tag and sets the
        // bean's baggage amount to 30000.
        baggageSwitch.performClick();
        assertNotNull(fixture.host.page.getChildFragmentManager().findFragmentByTag("TAG_BAGGAGE_ALLOWANCE"));
        assertEquals(30000, bean.mBaggageAmount);

        // The fourth button in the detail layout raises the amount to 40000 and triggers at least
        // one total-price refresh; the detail row then shows ¥400, which is 40000 divided by 100.
        find(fixture.detailLayout, Button.class, 3).performClick();
        assertEquals(40000, bean.mBaggageAmount);
        assertTrue(fixture.host.page.totalPriceRefreshCount > 0);
        ArrayList<FlightOrderPriceDetailModelForGlobal> rows = new ArrayList<>();
        assertTrue(manager.addPackageDetail(rows));
        assertEquals("行李额 ¥400 30KG", rows.get(0).labelStr + " " + rows.get(0).valueStr + " " + rows.get(0).countStr);

        // Turning the switch off clears the amount to 0, and addPackageDetail then returns false.
        baggageSwitch.performClick();
        assertEquals(0, bean.mBaggageAmount);
        assertFalse(manager.addPackageDetail(rows));
    }

    @Test
    public void getIntlTravelTicketViewModel() {
        IntFlightOrderCacheBean bean = FlightTravelTicketViewModelTest.orderBean("CX6");
        // The bus job returns a bare view model, which gets its products only from the setup call
        // with the ship data and order bean.
        FlightTravelTicketViewModel ticket = (FlightTravelTicketViewModel) call("getIntlTravelTicketViewModel");

        ticket.setup(FlightTravelTicketViewModelTest.roundTripShip(5), bean, 0x100);

        // The setup totals 29000, shown as ¥290 in the order detail row and the pay detail row.
        // For one passenger it writes one purchase entry holding two products, submitted as
        // adult-1 then adult-2.
        assertEquals(29000, ticket.getProductTotalPrice());
        ArrayList<ViewModel> rows = new ArrayList<>();
        ticket.fillOrderPriceDetail(rows, true);
        FlightOrderPriceDetailModel adultRow = (FlightOrderPriceDetailModel) rows.get(0);
        assertEquals("通港船票(成人票) ¥290 x1份", adultRow.labelStr + " " + adultRow.valueStr + " " + adultRow.countStr);
        ArrayList<ViewModel> payRows = new ArrayList<>();
        ticket.fillPayPriceDetail(payRows);
        assertEquals("¥290", ((PayOrderAdditionalDetailInfoModel) payRows.get(0)).value);
        ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> purchases = new ArrayList<>();
        ticket.fillCreateOrderRequest(purchases, bean.passengerList.get(0), "11");
        assertEquals("adult-1", purchases.get(0).addValueProductList.get(0).submitData);
        assertEquals("adult-2", purchases.get(0).addValueProductList.get(1).submitData);
    }

    @Test
    public void getIntlTravelTicketView() {
        IntlOrderPageHost host = new IntlOrderPageHost();
        IntFlightOrderCacheBean bean = IntlOrderPageHost.orderBean(false);
        FlightTravelTicketViewModel ticket = new FlightTravelTicketViewModel();
        // The view model is set up before the card is fetched, so the card has data as soon as
        // setup binds it.
        ticket.setup(FlightOrderTravelTicketCardViewTest.carShip(), bean, 0x100L);
        FlightOrderTravelTicketCardView card = (FlightOrderTravelTicketCardView) call(host.activity, "getIntlTravelTicketView");
        card.setup(host.page, bean, new LinearLayout(host.activity), ticket);

        ((CompoundButton) card.findViewById(R.id.sw_title_add_value_unselected)).performClick();
        // Switching the unselected title on marks the ticket for purchase, shows the bus port and
        // prices it at 10000.
        assertTrue(ticket.isSelectBuy);
        assertEquals("Bus port", ((TextView) card.findViewById(R.id.tv_title_add_value_port_name)).getText().toString());
        assertEquals(10000, ticket.getProductTotalPrice());

        // Tapping the type row opens a push-up layer the page keeps under its tag; picking ship
        // there changes both the selected type and the card's port name, so the card follows the
        // same view model.
        card.findViewById(R.id.layout_travel_ticket_type).performClick();
        host.page.pushUpFloatLayers.get("tag_travel_ticket_type").findViewById(R.id.flight_xproduct_travel_ticket_ship_layout).performClick();
        assertEquals(FlightTravelTicketType.TravelShipTicket, ticket.getSelectedTicketType());
        assertEquals("Ship port", ((TextView) card.findViewById(R.id.tv_title_add_value_port_name)).getText().toString());
    }
}
