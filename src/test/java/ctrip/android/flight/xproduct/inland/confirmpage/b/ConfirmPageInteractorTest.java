/*
 * Drives the inland confirm page's RN proxy from end to end under Robolectric. Each test gets a
 * fixture page, an RN container view, and a proxy built by InteractiveProxyFactory and loaded, so
 * the RN page exists and its URL time stamp is known. The tests then act as the RN side by calling
 * the host's invokeNativeMethod4RN with module-prefixed names and stamped JSON. They check what
 * the proxy exposes (amounts, selected types, price rows), what the host was asked to do, and
 * which calls got a reply in the shared list.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXConfirmPageInteractiveInterface;
import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.inland.confirmpage.InlandConfirmFixture;
import ctrip.android.flight.xproduct.inland.confirmpage.data.XProductInfoSetup;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfirmPageInteractorTest {
    /**
     * Prefix put on every method name except those starting with validateCoupon, which go through
     * under their bare name.
     */
    private static final String MODULE = "flight_rn_inland_x_confirm/";

    private InlandConfirmFixture page;
    private FrameLayout rnContainer;
    private FlightInlandXConfirmPageInteractiveInterface proxy;
    private String timeStamp;
    /**
     * Each reply callback adds its first argument here, so the list size shows how many calls were
     * answered; dropped calls add nothing.
     */
    private final List<Map<?, ?>> replies = new ArrayList<>();

    @Before
    public void loadPage() {
        page = new InlandConfirmFixture();
        rnContainer = new FrameLayout(page.activity);
        rnContainer.setId(View.generateViewId());
        page.root.addView(rnContainer);
        // Registers type 3 as needing an invoice title, which is why the invoice amount counts its
        // 2000.
        page.confirmBean.dispatchParams.pkgTypeIdNeedInvoiceTitleList.add("3");
        // Must run before the proxy is built, so the confirm bean holds the X models that the
        // proxy reads.
        new XProductInfoSetup(page.setting, page.detailBean, page.confirmBean).setupXProductInfo();
        View header = new View(page.activity);
        header.setBackground(new ColorDrawable(0xFFFFFFFF));

        InteractiveProxyFactory factory = new InteractiveProxyFactory();
        // setParams must come before createProxy, which builds the proxy from these views and
        // beans.
        factory.setParams(page.confirmBean, page.host, rnContainer, new FlightProxyScrollView(page.activity), header);
        proxy = factory.createProxy();
        proxy.load();
        // Can only be read after load(), because only load() opens the RN page whose URL carries
        // the stamp.
        timeStamp = page.rnTimeStamp();
    }

    private boolean call(String method, JSONObject params) {
        // The return value tells whether the host handled the call; it turns false after a load
        // error.
        return page.host.invokeNativeMethod4RN(method.startsWith("validateCoupon") ? method : MODULE + method, params,
                args -> replies.add((Map<?, ?>) args[0]));
    }

    private JSONObject stamped(String json) throws Exception {
        // Uses the current page's stamp so the proxy accepts the call; any other stamp is dropped,
        // as the stale-call test shows.
        return new JSONObject(json).put("timeStamp", timeStamp);
    }

    /**
     * Three selected products, 3000 + 2000 + 1000, make the 6000 total; type 998 is not selected.
     * Two price rows, the second with one child, and a member benefit of 500 complete the payload.
     */
    public static final String PRODUCTS = "{\"traceCode\":\"T-1\",\"totalPrice\":{\"priceValue\":6000},"
            + "\"productList\":[{\"packageSubType\":999,\"isSelected\":true,\"totalPrice\":{\"priceValue\":3000}},"
            + "{\"packageSubType\":3,\"isSelected\":true,\"totalPrice\":{\"priceValue\":2000}},"
            + "{\"packageSubType\":5,\"isSelected\":true,\"totalPrice\":{\"priceValue\":1000}},"
            + "{\"packageSubType\":998,\"isSelected\":false,\"totalPrice\":{\"priceValue\":700}}],"
            + "\"priceDetail\":[{\"name\":\"接送机\",\"price\":\"¥30\",\"count\":\"x1\"},"
            + "{\"name\":\"立减\",\"price\":\"-¥5\",\"childrenList\":[{\"name\":\"券\",\"price\":\"-¥5\"}]}],"
            + "\"memberInterestDetail\":{\"memberInterest\":\"会员权益\",\"totalPrice\":\"-¥5\",\"totalPriceNum\":500,"
            + "\"priceDetail\":[{\"name\":\"贵宾厅\",\"price\":\"-¥5\"}]}}";

    @Test
    public void theRnPageShowsAndIsLoadedWhenItSaysSo() throws Exception {
        assertEquals(View.VISIBLE, rnContainer.getVisibility());

        assertFalse(proxy.isRNPageLoaded());
        // Accepted while the page is still registered; the loaded flag changes only on this call.
        assertTrue(call("page_load_finish", stamped("{}")));
        assertTrue(proxy.isRNPageLoaded());
    }

    @Test
    public void selectionFromRnSetsAmountsInvoiceTypesAndRows() throws Exception {
        call("select_product_change", stamped(PRODUCTS));

        // One select_product_change causes exactly one amount-change call to the host.
        assertEquals(1, page.host.amountChanges);
        assertEquals(6000, proxy.getXProductAmount());
        // type 3 is an invoice type, 999 always counts, 5 is not an invoice type, 998 is not selected
        assertEquals(5000, proxy.getXProductInvoiceAmount());
        // Types come in list order, and only the selected ones are included.
        assertEquals(List.of(999, 3, 5), proxy.getSelectedXProductTypes());
        assertTrue(proxy.isHasBuyUseCar());
        assertTrue(XProductCache.getInstance().isUseCarSelected());

        List<FlightOrderPriceDetailModelVX> rows = new ArrayList<>();
        proxy.addXProductOrderDetail(rows);
        // One row per priceDetail entry; the entry with childrenList becomes a foldable coupon row
        // whose child keeps its name as the title.
        assertEquals(2, rows.size());
        assertEquals(XproductOrderPriceDetailTypeEnum.COUPONFORNOW, rows.get(1).typeEnum);
        assertTrue(rows.get(1).isFoldable());
        assertEquals("券", rows.get(1).getChildrenList().get(0).getGroupingTitle());
    }

    @Test
    public void memberRightsMergeIntoTheHostsMemberRightRow() throws Exception {
        // init_data_finish also stores memberInterestDetail, which the merge below reads.
        call("init_data_finish", stamped(PRODUCTS));
        page.confirmBean.payParams.memberTotalPrice = 2000;
        FlightOrderPriceDetailModelVX memberRow = new FlightOrderPriceDetailModelVX();
        memberRow.typeEnum = XproductOrderPriceDetailTypeEnum.MEMBERRIGHT;
        List<FlightOrderPriceDetailModelVX> rows = new ArrayList<>(List.of(new FlightOrderPriceDetailModelVX(), memberRow));

        proxy.addXMemberRightsOrderDetail(rows);

        assertEquals(2, rows.size());
        // The host's 2000 plus the page's totalPriceNum of 500 gives 2500, shown as -¥25; the
        // existing row is changed in place instead of a new row being added.
        assertEquals(2500, memberRow.getValue());
        assertEquals("-¥25", memberRow.getValueStr());
        // The one child comes from the single entry in memberInterestDetail.priceDetail.
        assertEquals(1, memberRow.getChildrenList().size());

        List<FlightOrderPriceDetailModelVX> noMemberRow = new ArrayList<>();
        // With no member-right row in the list, a new one is added.
        proxy.addXMemberRightsOrderDetail(noMemberRow);
        assertEquals(XproductOrderPriceDetailTypeEnum.MEMBERRIGHT, noMemberRow.get(0).typeEnum);
    }

    @Test
    public void memberRightsWithCentsMergeIntoThePaySummarysMemberRightRow() throws Exception {
        // Only the member benefit total has a string totalPrice, so the replace changes just that
        // value to -¥15.5.
        call("init_data_finish", stamped(PRODUCTS.replace("\"totalPrice\":\"-¥5\"", "\"totalPrice\":\"-¥15.5\"")));
        page.confirmBean.payParams.memberTotalPrice = 2000;
        PayOrderAdditionalDetailInfoModel memberRow = new PayOrderAdditionalDetailInfoModel();
        memberRow.tag = XproductOrderPriceDetailTypeEnum.MEMBERRIGHT.toString();
        PayOrderAdditionalDetailInfoModel summary = new PayOrderAdditionalDetailInfoModel();
        summary.subDetailInfoList.add(memberRow);

        proxy.addXMemberRightsPaymentDetail(summary);

        // The pay summary row adds the strings: ¥20 from the host's 2000 plus ¥15.5 gives -¥35.5,
        // cents kept.
        assertEquals("-¥35.5", memberRow.value);
    }

    @Test
    public void callsStampedByAnEarlierPageAreDropped() throws Exception {
        call("select_product_change", stamped(PRODUCTS));
        // Stamp "1" belongs to no live page; its total of 1 would show in the amount if the call
        // were accepted.
        JSONObject stale = new JSONObject(PRODUCTS).put("timeStamp", "1").put("totalPrice", new JSONObject("{\"priceValue\":1}"));

        call("select_product_change", stale);

        assertEquals(6000, proxy.getXProductAmount());
        assertEquals(1, page.host.amountChanges);
        // Only the first, stamped call got a reply.
        assertEquals(1, replies.size());
    }

    @Test
    public void traceCodeCheckResendsTheOrderOrShowsTheError() throws Exception {
        // With flag true the host resends the order and the submit button is made clickable again.
        call("notify_if_traceCode_equal", stamped("{\"flag\":true}"));
        assertEquals(1, page.host.resends);
        assertTrue(page.host.submitClickable);

        FlightCommonUtil.lastDialog = null;
        // Without the flag there is no resend; lastDialog is cleared first, so the tag read at
        // index 4 comes from this call.
        call("notify_if_traceCode_equal", stamped("{}"));
        assertEquals(1, page.host.resends);
        assertEquals("tag_inland_confirm_for_order_error", FlightCommonUtil.lastDialog[4]);
    }

    @Test
    public void heightIsSetInPixelsAndZeroIsIgnored() throws Exception {
        call("set_height", stamped("{\"height\":120}"));
        // The height is applied in a post to the main thread, so the looper must run before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int height = rnContainer.getLayoutParams().height;
        // The RN height is in dp: 120 times the display density, rounded.
        assertEquals(Math.round(120 * page.activity.getResources().getDisplayMetrics().density), height);

        // Zero is ignored, so the earlier height stays.
        call("set_height", stamped("{\"height\":0}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(height, rnContainer.getLayoutParams().height);
        // Both calls are answered, including the ignored one.
        assertEquals(2, replies.size());
    }

    @Test
    public void couponsAreCheckedByTheServiceAndValidateCouponOnlyFromTheConfirmPage() throws Exception {
        // Only the second validateCoupon carries isFromOrderConfirmRNPage, so only it gets a
        // reply; the first gets none.
        call("verify_coupon", stamped("{\"couponItem\":{\"couponCode\":\"XCAR2000\"}}"));
        call("validateCoupon", new JSONObject("{\"couponItem\":{\"couponCode\":\"NOPE\"}}"));
        call("validateCoupon", new JSONObject("{\"couponItem\":{\"couponCode\":\"NOPE\"},\"isFromOrderConfirmRNPage\":1}"));
        shadowOf(Looper.getMainLooper()).idle();

        // The replies: verify_coupon accepts the code with a 2000 deduction, and the stamped
        // validateCoupon rejects NOPE.
        assertEquals(2, replies.size());
        assertEquals(true, replies.get(0).get("isValid"));
        assertEquals(2000L, ((Number) replies.get(0).get("deductionAmount")).longValue());
        assertEquals(false, replies.get(1).get("isValid"));
    }

    @Test
    public void rnOpensAFloatLayerAndClosesOnlyAFloatLayer() throws Exception {
        // Opens the float layer as a new FlightRNFloatLayerActivity, with the RN URL passed in the
        // CRN_URL extra.
        call("open_rn_float_layer", stamped("{\"url\":\"/rn_flight/layer\"}"));
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(FlightRNFloatLayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/rn_flight/layer", started.getStringExtra("CRN_URL"));

        // No layer is running yet, so close must leave the host activity alone.
        call("close_rn_float_layer", stamped("{}"));
        assertFalse(page.activity.isFinishing());
        // Once the layer activity has been built from the started intent, close finishes it.
        FlightRNFloatLayerActivity layer = Robolectric.buildActivity(FlightRNFloatLayerActivity.class, started).setup().get();
        call("close_rn_float_layer", stamped("{}"));
        assertTrue(layer.isFinishing());
        // All three calls are answered, even the close that had nothing to close.
        assertEquals(3, replies.size());
    }

    @Test
    public void goingToOrderAsksRnToCheckTheTraceCode() throws Exception {
        call("select_product_change", stamped(PRODUCTS));

        // Sends the notify_goto_order event with the trace code of the last selection, T-1.
        proxy.notifyRNCheckTraceCode();

        List<CtripEventCenter.Message> sent = CtripEventCenter.getInstance().getSentMessages();
        CtripEventCenter.Message last = sent.get(sent.size() - 1);
        assertEquals("flight_rn_inland_x_confirm/notify_goto_order", last.name);
        assertEquals("T-1", last.body.getString("traceCode"));
    }

    @Test
    public void aLoadErrorCollapsesAndUnregistersThePage() throws Exception {
        call("select_product_change", stamped(PRODUCTS));

        // Firing the RN page's load-error listener collapses the container to height 0, removes
        // the RN page and clears the amount.
        page.rnPage().getLoadRNErrorListener().onErrorBrokeCallback(-1, "bundle missing");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, rnContainer.getLayoutParams().height);
        assertNull(page.rnPage());
        assertEquals(0, proxy.getXProductAmount());
        // After the error the host no longer handles calls for this module, whether stamped or by
        // bare name.
        assertFalse(call("page_load_finish", stamped("{}")));
        assertFalse(call("validateCoupon", new JSONObject()));
    }
}
