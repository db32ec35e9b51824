/*
 * Drives FlightInlandXProxyImpl inside a Robolectric activity, with a FlightOrderFragment as host,
 * on both the RN and H5 X-product paths. setUp puts RN and hybrid containers in a proxy scroll
 * view and registers the test on the default EventBus, so price and member events land in the
 * events list. bootUp sets the static path flag, then calls setArguments, preLoadXProduct and
 * bootUpXProduct in that order with the keyed arguments from arguments(). The tests fake calls
 * from the pages through invokeNativeMethod4RN or 4H5. RN payloads carry the timeStamp cut from
 * the opened RN URL, and results are read from events, page.calls, sent CtripEventCenter messages,
 * toasts and the H5 plugin's JS jobs.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.flight.component.hybrid.h5.container.FlightH5Fragment;
import ctrip.android.flight.component.hybrid.h5.plugin.FlightH5Plugin;
import ctrip.android.flight.order.common.subbundle.xproduct.event.XProductUpdateMemberEvent;
import ctrip.android.flight.order.common.subbundle.xproduct.event.XProductUpdatePriceEvent;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXProxyInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandRnXProductModel;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlightInlandXProxyImplTest {
    /**
     * Every RN call name is this prefix plus the method, for example RN + "init_data_finish".
     */
    public static final String RN = "flight_rn_inland_x_order/";
    /**
     * Shared payload: total 3000, one selected Accident product, and member interest totalling
     * "-5" (priceNum 500).
     */
    public static final String STATE = "{traceCode:'T1',totalPrice:{priceValue:3000},"
            + "priceDetail:[{name:'Accident',price:'30',count:'x1'}],"
            + "productList:[{packageSubType:1,isSelected:true,packageShortName:'Accident',totalPrice:{priceValue:3000}}],"
            + "memberInterestDetail:{isMember:true,memberInterest:'Member',totalPrice:'-5',totalPriceNum:500,"
            + "priceDetail:[{name:'Member price',price:'-5',priceNum:500}]}}";

    private final FlightDetailBaseCacheBean bean = new FlightDetailBaseCacheBean();
    /**
     * Collects packageAmount longs from price events, subTypes from member events and "switch"
     * from the item-click listener, in arrival order.
     */
    private final List<Object> events = new ArrayList<>();
    public FlightOrderFragment page;
    private FrameLayout rnContainer;
    private FrameLayout hybridContainer;
    private FlightProxyScrollView scrollView;

    @Subscribe
    public void onPrice(XProductUpdatePriceEvent event) {
        // The amount travels as a long in the event bundle, which is why the asserts look for
        // 3000L rather than 3000.
        events.add(event.getBundle().getLong("packageAmount"));
    }

    @Subscribe
    public void onMember(XProductUpdateMemberEvent event) {
        events.add(event.subType);
    }

    @Before
    public void setUp() {
        CtripBaseActivity activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        rnContainer = new FrameLayout(activity);
        rnContainer.setId(View.generateViewId());
        hybridContainer = new FrameLayout(activity);
        hybridContainer.setId(View.generateViewId());
        // -1 is MATCH_PARENT: both containers span the width and start with zero height.
        root.addView(rnContainer, new LinearLayout.LayoutParams(-1, 0));
        root.addView(hybridContainer, new LinearLayout.LayoutParams(-1, 0));
        scrollView = new FlightProxyScrollView(activity);
        scrollView.addView(root);
        activity.setContentView(scrollView);
        page = new FlightOrderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "order").commit();
        bean.flightOrderViewModel.flightH5XProductModel = new FlightInlandH5XProductModel();
        bean.flightOrderViewModel.flightRnXProductModel = new FlightInlandRnXProductModel();
        // Clearing earlier messages lets lastRnMessage see only what this test sent.
        CtripEventCenter.getInstance().getSentMessages().clear();
        // Needed for the @Subscribe methods to receive events; tearDown unregisters so this
        // instance stops collecting after its test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public FlightXArgumentBundle arguments() {
        FlightXArgumentBundle arguments = new FlightXArgumentBundle();
        // The proxy looks arguments up by these inlandOrderPage/ keys; the page serves as both the
        // RN and the hybrid bridge.
        arguments.putArgument("inlandOrderPage/detailBean", bean);
        arguments.putArgument("inlandOrderPage/orderViewModel", bean.flightOrderViewModel);
        arguments.putArgument("inlandOrderPage/orderFragment", page);
        arguments.putArgument("inlandOrderPage/scrollView", scrollView);
        arguments.putArgument("inlandOrderPage/packageItemClickListener",
                (FlightInlandXProxyInterface.FlightPackageDynamicItemClick) (checked, model) -> events.add("switch"));
        arguments.putArgument("inlandOrderPage/rnContainer", rnContainer);
        arguments.putArgument("inlandOrderPage/rnBridge", page);
        arguments.putArgument("inlandOrderPage/hybridContainer", hybridContainer);
        arguments.putArgument("inlandOrderPage/hybridBridge", page);
        return arguments;
    }

    public FlightInlandXProxyImpl bootUp(FlightInlandXProxyImpl proxy, boolean rn, FlightXArgumentBundle arguments) {
        // Set before the proxy loads, so the load takes the RN path when true and the H5 path when
        // false.
        FlightInlandXLoadUtil.rnXProduct = rn;
        proxy.setArguments(arguments);
        proxy.preLoadXProduct();
        proxy.bootUpXProduct();
        return proxy;
    }

    /** The timeStamp the RN page was opened with. */
    private String rnTimeStamp() {
        // The RN page is found by the proxy's fragment tag; the substring keeps everything after
        // "&timeStamp=", so "...&timeStamp=123" yields "123".
        String url = ((CRNBaseFragment) page.getChildFragmentManager().findFragmentByTag("FlightInlandRnXManager")).getCRNUrl();
        return url.substring(url.indexOf("&timeStamp=") + "&timeStamp=".length());
    }

    private JSONObject stamped(String json, String timeStamp) throws Exception {
        // Adds the timeStamp key, or replaces it, so the proxy can match the payload to its load.
        return new JSONObject(json).put("timeStamp", timeStamp);
    }

    public String lastRnMessage() {
        List<CtripEventCenter.Message> messages = CtripEventCenter.getInstance().getSentMessages();
        // Name of the newest sent message; it throws if nothing was sent.
        return messages.get(messages.size() - 1).name;
    }

    @Test
    public void rnPayloadsSetAmountAndRowsAndStaleOnesAreDropped() throws Exception {
        FlightInlandXProxyImpl proxy = bootUp(new FlightInlandXProxyImpl(), true, arguments());
        String timeStamp = rnTimeStamp();
        List<Object> replies = new ArrayList<>();
        // With the matching stamp, init sets the amount to 3000, the member row to "-5", posts a
        // 3000 price event and replies with a timeStamp.
        page.invokeNativeMethod4RN(RN + "init_data_finish", stamped(STATE, timeStamp), args -> replies.add(args[0]));
        assertEquals(3000, proxy.getPackageAmount());
        assertEquals("-5", proxy.addMemberRightsDetail(new ArrayList<>(), false).get(0).getValueStr());
        assertTrue(events.contains(3000L));
        assertTrue(replies.get(0).toString().contains("timeStamp"));

        events.clear();
        // Stamp "1" does not match the load's stamp, so the payload is dropped: the amount stays
        // 3000 and no event is posted.
        page.invokeNativeMethod4RN(RN + "select_product_change", stamped("{totalPrice:{priceValue:0}}", "1"), args -> { });
        assertEquals(3000, proxy.getPackageAmount());
        assertTrue(events.isEmpty());

        // The same call with the current stamp is applied: the amount becomes 4500 and an event
        // follows.
        page.invokeNativeMethod4RN(RN + "select_product_change", stamped("{totalPrice:{priceValue:4500}}", timeStamp), args -> { });
        assertEquals(4500, proxy.getPackageAmount());
        assertTrue(events.contains(4500L));
    }

    @Test
    public void aMissingArgumentDisablesTheProxy() throws Exception {
        FlightXArgumentBundle arguments = arguments();
        // With one argument null, the proxy opens no RN page, ignores payloads (amount stays 0),
        // reports the member service as finished and logs dev_xn_args_state_exception with the
        // missing key.
        arguments.putArgument("inlandOrderPage/scrollView", null);
        FlightInlandXProxyImpl proxy = bootUp(new FlightInlandXProxyImpl(), true, arguments);
        assertNull(page.getChildFragmentManager().findFragmentByTag("FlightInlandRnXManager"));
        page.invokeNativeMethod4RN(RN + "init_data_finish", new JSONObject(STATE), args -> { });
        assertEquals(0, proxy.getPackageAmount());
        assertTrue(proxy.isRNMemberServiceFinish());
        boolean logged = false;
        for (Map.Entry<String, Object> trace : CtripActionLogUtil.getTraces()) {
            logged |= trace.getKey().equals("dev_xn_args_state_exception") && "inlandOrderPage/scrollView".equals(trace.getValue());
        }
        assertTrue(logged);
    }

    @Test
    public void theTraceCodeCheckAsksTheRnPageBeforeTheOrderGoesOn() throws Exception {
        FlightInlandXProxyImpl proxy = bootUp(new FlightInlandXProxyImpl(), true, arguments());
        String timeStamp = rnTimeStamp();
        page.invokeNativeMethod4RN(RN + "init_data_finish", stamped(STATE, timeStamp), args -> { });
        // Before the RN page has reported its container height, the check is declined and the
        // order is not held.
        assertFalse(proxy.notifyGotoCreateOrder());
        page.invokeNativeMethod4RN(RN + "reset_container_height", stamped("{height:200}", timeStamp), args -> { });
        // Runs the work the height report posted to the main looper, after which the check is
        // active.
        shadowOf(Looper.getMainLooper()).idle();

        // true means the order is held while notify_goto_order goes to the RN page for a
        // trace-code answer.
        assertTrue(proxy.notifyGotoCreateOrder());
        assertEquals(RN + "notify_goto_order", lastRnMessage());
        // A second call while the answer is pending still holds the order and shows the too-fast
        // toast instead.
        assertTrue(proxy.notifyGotoCreateOrder());
        assertEquals("您点太快了，游游有点反应不过来～", ShadowToast.getTextOfLatestToast());

        // A true flag makes the page resume with reGoSubmitOrderStep2, and the next check returns
        // false again.
        page.invokeNativeMethod4RN(RN + "notify_if_traceCode_equal", stamped("{flag:true}", timeStamp), args -> { });
        assertTrue(page.calls.contains("reGoSubmitOrderStep2"));
        assertFalse(proxy.notifyGotoCreateOrder());
    }

    @Test
    public void theMemberPageSyncsTheMemberRightsIntoTheOrder() throws Exception {
        bootUp(new FlightInlandXProxyImpl(), true, arguments());
        // A member-page close on the flight_rn_10004 channel sets the member flag, copies
        // paramString into the middle-page sync model because shouldUpdateParamString is true, and
        // posts MemberPageClose.
        page.invokeNativeMethod4RN("flight_rn_10004/member_page_close",
                new JSONObject("{isMember:true,shouldUpdateParamString:true,paramString:'P1'}"), args -> { });
        assertTrue(bean.flightOrderViewModel.isMember4MemberRights);
        assertEquals("P1", bean.viewModelFromMiddlePage.midMemberRightsSyncViewModel.extendInfoStrForRequest);
        assertTrue(events.contains(XProductUpdateMemberEvent.SubType.MemberPageClose));
    }

    @Test
    public void h5PayloadsSetTheOrderAmountAndTheSnapshotKeepsMemberRows() throws Exception {
        FlightInlandXProxyImpl proxy = bootUp(new FlightInlandXProxyImpl(), false, arguments());
        // On the H5 path the hybrid fragment is found by its tag; its plugin's JS jobs record what
        // native sends to the page.
        FlightH5Plugin plugin = ((FlightH5Fragment) page.getChildFragmentManager().findFragmentByTag("FlightInlandHybridManager")).getFlightPlugin();
        page.invokeNativeMethod4H5("h5_FlightOrderFragment/init_data_finish", new JSONObject(STATE).put("actionId", 7)
                .put("insurance", new JSONObject("{isNeedInsuranceDetention:true,insuranceDetention:'Add [insurance]'}")));
        assertTrue(page.calls.contains("resetDispatchTypeIfConflictWithPackage"));
        FlightH5Plugin.JSJob job = plugin.getJSJobs().get(plugin.getJSJobs().size() - 1);
        assertEquals("data_update_finish", job.name);
        assertEquals(7, job.params.getInt("actionId"));

        // Records the current X-product state; after the change below empties the amount, the
        // detail calls with true still return the recorded Accident and "-5" rows.
        proxy.recordCreateOrderXProductInfo();
        page.invokeNativeMethod4H5("h5_FlightOrderFragment/select_product_change", new JSONObject("{totalPrice:{priceValue:0}}"));
        assertEquals(0, page.packageAmount);
        assertEquals("Accident", proxy.addOrderPackageDetail(new ArrayList<>(), true).get(0).labelStr);
        assertEquals("-5", proxy.addMemberRightsDetail(new ArrayList<>(), true).get(0).getValueStr());

        // The prompt strips the brackets, so "Add [insurance]" is toasted as "Add insurance", and
        // an x_insurance_highLight job is sent to the page.
        assertTrue(proxy.notifyInsuranceDetention());
        // Advances the main looper by 300 ms so the delayed toast and highlight job have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("Add insurance", ((TextView) toast.getChildAt(0)).getText().toString());
        assertEquals("x_insurance_highLight", plugin.getJSJobs().get(plugin.getJSJobs().size() - 1).name);
    }
}
