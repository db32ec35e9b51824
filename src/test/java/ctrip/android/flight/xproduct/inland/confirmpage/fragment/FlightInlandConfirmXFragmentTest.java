/*
 * Opens the X-products confirm screen through ConfirmScreenFixture and checks its header,
 * countdown and submit bar. The first case feeds the screen a product choice as the RN page would,
 * then closes it with the back button. It checks that the order page is told of both creation and
 * destruction. The second case checks that a null subtitle still leaves the countdown running.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.fragment;

import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.idle;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.submitBar;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.text;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import ctrip.android.flight.view.common.view.FlightPriceDetailSubmitView;
import ctrip.android.flight.xproduct.R;
import ctrip.android.reactnative.CRNBaseFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the X confirm page as the order page opens it. */
@RunWith(RobolectricTestRunner.class)
public class FlightInlandConfirmXFragmentTest {
    /** What the RN page reports on a choice: ¥60 of X products (a package and a car), two price rows. */
    static final String CHOICE = "{\"traceCode\":\"T-1\",\"totalPrice\":{\"priceValue\":6000},"
            + "\"packageList\":[{\"packageSubType\":3,\"count\":1,\"price\":{\"priceValue\":2000}}],"
            + "\"valetDriverInfor\":[{\"segmentNo\":1,\"serviceType\":1,\"salePrice\":{\"priceValue\":4000}}],"
            + "\"productList\":[{\"packageSubType\":999,\"isSelected\":true,\"totalPrice\":{\"priceValue\":4000}},"
            + "{\"packageSubType\":3,\"isSelected\":true,\"totalPrice\":{\"priceValue\":2000}}],"
            + "\"priceDetail\":[{\"name\":\"接送机\",\"price\":\"¥40\",\"count\":\"x1\"},{\"name\":\"保险\",\"price\":\"¥20\",\"count\":\"x1\"}]}";

    @Test
    public void theXPageOpensTakesTheRnChoiceAndCloses() throws Exception {
        ConfirmScreenFixture fixture = new ConfirmScreenFixture();
        fixture.page.confirmBean.titleDesc = "确认订单";
        // The {0} in the subtitle is filled with the remaining time, which reads 30分00秒 in the
        // check below.
        fixture.page.confirmBean.subTitleDesc = "请在{0}内完成支付";

        FlightInlandConfirmXFragment screen = fixture.open(new FlightInlandConfirmXFragment());
        idle();

        assertEquals("确认订单", text(screen, R.id.x_main_tip_text_view));
        assertEquals("请在30分00秒内完成支付", text(screen, R.id.x_sub_tip_text_view));
        FlightPriceDetailSubmitView bar = submitBar(screen);
        assertEquals("30:00", bar.timeHintView.getText().toString());
        assertEquals("实付¥980", bar.priceView.getText().toString());
        assertEquals(View.VISIBLE, visibility(screen, R.id.f_flight_inland_confirm_invoice_view));
        // The submit-price view stays hidden until an X product is chosen, and it shows after the
        // choice below.
        assertEquals(View.GONE, visibility(screen, R.id.lncb_submit_price));
        // fixture.orderPage records the names of the calls the screen makes on it.
        assertTrue(fixture.orderPage.calls.contains("notifyConfirmFragmentCreate"));
        // The X products' RN page, in x_product_layout
        CRNBaseFragment rnPage = (CRNBaseFragment) screen.getChildFragmentManager().findFragmentByTag("FlightInlandConfirmRNManager");
        // The RN child fragment is found under the FlightInlandConfirmRNManager tag, and its URL
        // must point at the FlightInlandXConfirm page.
        assertTrue(rnPage.getCRNUrl().contains("FlightInlandXConfirm"));
        assertEquals(View.VISIBLE, visibility(screen, R.id.x_product_layout));

        // The RN page reports the user's choice through its native method.
        assertTrue(screen.invokeNativeMethod4RN("flight_rn_inland_x_confirm/select_product_change", new JSONObject(CHOICE), args -> { }));

        // The choice's total of 6000 fen (2000 for the package plus 4000 for the car) is ¥60, and
        // 980 + 60 gives ¥1040.
        assertEquals("实付¥1040", bar.priceView.getText().toString());
        assertEquals(View.VISIBLE, visibility(screen, R.id.lncb_submit_price));
        // Opening the detail list shows one row for each priceDetail entry, with name, price and
        // count joined by spaces.
        bar.detailButton.performClick();
        assertEquals("接送机 ¥40 x1", ((TextView) bar.detailListView.getChildAt(0)).getText().toString());
        assertEquals("保险 ¥20 x1", ((TextView) bar.detailListView.getChildAt(1)).getText().toString());

        // The back button removes the fragment, and the order page then records
        // notifyConfirmFragmentDestroy.
        screen.getView().findViewById(R.id.x_title_back_layout).performClick();
        assertFalse(screen.isAdded());
        assertTrue(fixture.orderPage.calls.contains("notifyConfirmFragmentDestroy"));
    }

    @Test
    public void anOrderWithoutASubtitleStillCountsDown() {
        ConfirmScreenFixture fixture = new ConfirmScreenFixture();
        // With no subtitle the sub tip shows an empty string, but the bar's countdown is still
        // set.
        fixture.page.confirmBean.subTitleDesc = null;

        FlightInlandConfirmXFragment screen = fixture.open(new FlightInlandConfirmXFragment());
        idle();

        assertEquals("30:00", submitBar(screen).timeHintView.getText().toString());
        assertEquals("", text(screen, R.id.x_sub_tip_text_view));
    }
}
