/*
 * Drives the interactive proxy of the intl confirm page the way the RN page does. Each test calls
 * a native method through the fixture with a JSON body and collects every reply the RN callback
 * receives. Setup offers a use car, builds the X product info through ConfirmServiceDataBridge,
 * creates the proxy from the fixture's arguments and loads it, then idles the main looper so
 * posted work runs. The tests then check the loaded flag, the amount, the invoice total and
 * auto-submit reported to the host, the trace-code resend, and the container height and method
 * registry after an RN load error.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXConfirmPageInteractiveInterface;
import ctrip.android.flight.xproduct.intl.confirmpage.IntlConfirmFixture;
import ctrip.android.flight.xproduct.intl.confirmpage.bridge.ConfirmServiceDataBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmPageInteractiveTest {
    private final IntlConfirmFixture page = new IntlConfirmFixture();
    /**
     * Every callback invocation is stored as its argument array, so replies.size() counts answers
     * and replies.get(i)[0] is the reply map.
     */
    private final List<Object[]> replies = new ArrayList<>();
    private final Callback rnCallback = args -> replies.add(args);
    private FlightIntlXConfirmPageInteractiveInterface proxy;

    @Before
    public void loadTheRnPage() {
        page.offerUseCar(1, 1, 42000);
        new ConfirmServiceDataBridge(page.setting, page.orderBean, page.confirmBean).setupXProductInfo();
        InteractiveProxyFactory factory = new InteractiveProxyFactory();
        factory.setArgs(page.proxyArgs());
        proxy = factory.createInteractive();
        proxy.load(false);
        // Idling runs the work that load posted to the main thread before any test calls in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rnCalls(String method, String json) throws Exception {
        // Fails the test when the fixture reports the method as not handled; a handled call may
        // still send no reply.
        assertTrue(page.rnCalls(method, json, rnCallback));
    }

    @Test
    public void callsOfAnEarlierPageAreDroppedAndEveryReplyCarriesTheTokenAndTime() throws Exception {
        // A call stamped 1000 is treated as coming from an earlier page, so it gets no reply and
        // the page stays not loaded; the next call, which has no timeStamp, is accepted.
        rnCalls("page_load_finish", "{\"timeStamp\":\"1000\"}");
        assertTrue(replies.isEmpty());
        assertFalse(proxy.isRNPageLoaded());

        rnCalls("page_load_finish", "{}");

        assertTrue(proxy.isRNPageLoaded());
        Map<?, ?> reply = (Map<?, ?>) replies.get(0)[0];
        assertEquals("TOKEN-1", reply.get("messageToken"));
        assertNotNull(reply.get("timeStamp"));
    }

    @Test
    public void aStateChangeSetsTheAmountAndAutoSubmitsByWhetherThePageHasLoaded() throws Exception {
        String state = "{\"totalPrice\":{\"priceValue\":1500},\"traceCode\":\"TC1\",\"autoSubmit\":true}";
        rnCalls("init_data_finish", state);
        // Before the page has loaded, a state with autoSubmit sets the amount to 1500, tells the
        // host once, resends the order once and leaves submit clickable.
        assertEquals(1500, proxy.getXProductAmount());
        assertEquals(1, page.host.amountChanges);
        assertEquals(1, page.host.resends);
        assertTrue(page.host.submitClickable);

        rnCalls("page_load_finish", "{}");
        rnCalls("select_product_change", state);

        // After page_load_finish the same state does not resend: submit is disabled and a
        // notify_goto_order event carries the trace code instead. The three replies are for init,
        // load and change.
        assertEquals(1, page.host.resends);
        assertFalse(page.host.submitClickable);
        CtripEventCenter.Message gotoOrder = CtripEventCenter.getInstance().getSentMessages().get(CtripEventCenter.getInstance().getSentMessages().size() - 1);
        assertEquals("flight_rn_intl_x_confirm/notify_goto_order", gotoOrder.name);
        assertEquals("TC1", gotoOrder.body.getString("traceCode"));
        assertEquals(3, replies.size());
    }

    @Test
    public void theInvoiceAmountCountsSelectedProductsThatNeedAnInvoiceAndEvery998() throws Exception {
        rnCalls("select_product_change", "{\"productList\":["
                + "{\"packageSubType\":3,\"isSelected\":true,\"totalPrice\":{\"priceValue\":1200}},"
                + "{\"packageSubType\":998,\"isSelected\":true,\"totalPrice\":{\"priceValue\":400}},"
                + "{\"packageSubType\":5,\"isSelected\":true,\"totalPrice\":{\"priceValue\":500}},"
                + "{\"packageSubType\":3,\"isSelected\":false,\"totalPrice\":{\"priceValue\":700}},"
                + "{\"packageSubType\":3,\"totalPrice\":{\"priceValue\":900}}]}");

        // 1200 for the selected subType 3 plus 400 for the selected 998, which counts even though
        // 998 is not in the list, gives 1600. The subType 5 item is not in the list, and the other
        // two subType 3 items are not selected.
        assertEquals(1600, proxy.getXProductInvoiceAmount(new ArrayList<>(Arrays.asList("3"))));
        assertTrue(proxy.isHasBuyXProduct());
    }

    @Test
    public void theOrderIsResentOnlyForAnEqualTraceCodeWithTheHotelGuestsFilled() throws Exception {
        // A false flag is answered but does not resend.
        rnCalls("notify_if_traceCode_equal", "{\"flag\":false}");
        assertEquals(0, page.host.resends);
        assertEquals(1, replies.size());

        page.host.hotelGuestsFilled = false;
        // With the hotel guests not filled, even a true flag gets neither a resend nor a reply.
        rnCalls("notify_if_traceCode_equal", "{\"flag\":true}");
        assertEquals(0, page.host.resends);
        assertEquals(1, replies.size());

        page.host.hotelGuestsFilled = true;
        rnCalls("notify_if_traceCode_equal", "{\"flag\":true}");
        assertEquals(1, page.host.resends);
        assertEquals(2, replies.size());
        assertTrue(page.host.submitClickable);
    }

    @Test
    public void aLoadErrorFoldsTheContainerAndUnregistersTheMethods() throws Exception {
        rnCalls("set_height", "{\"height\":120}");
        // The height change is posted to the main thread, so the looper is idled before the height
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, page.rnContainer.getLayoutParams().height);

        // After the error the container is folded to 0 and the module's methods are gone, so the
        // host reports the call as not handled.
        page.rnFragment().getLoadRNErrorListener().onErrorBrokeCallback(1, "bundle missing");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, page.rnContainer.getLayoutParams().height);
        assertFalse(page.host.invokeNativeMethod4RN("flight_rn_intl_x_confirm/page_load_finish", new JSONObject(), rnCallback));
    }
}
