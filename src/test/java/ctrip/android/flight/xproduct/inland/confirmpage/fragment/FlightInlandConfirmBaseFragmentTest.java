/*
 * Exercises submit on the inland confirm screens, using ConfirmScreenFixture and helpers from the
 * use-car screen test. It covers the invoice title check, the session timeout, order modification
 * and the hand-off to pay, pay expiry, and the service's error answers chosen by order id. It also
 * covers the price-detail rows and note, and the dialog or toast for each pay failure code.
 * CtripPayProxy's static fields set the pay result and record the last pay bundle;
 * FlightCommonUtil.lastDialog holds the last dialog's fields, with the message at index 1 and the
 * tag at index 4.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.fragment;

import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.idle;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.submit;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.submitBar;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.FlightInlandConfirmUseCarFragmentTest.chooseCar;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.FlightInlandConfirmUseCarFragmentTest.useCarBooking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelV2;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.view.common.dispatch.EFlightDeliveryType;
import ctrip.android.flight.view.common.dispatch.EFlightDispatchActivityType;
import ctrip.android.flight.view.common.util.FlightSession;
import ctrip.android.flight.view.common.view.UseAdditionalCouponFragment;
import ctrip.android.flight.xproduct.R;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 30 (submit from a confirm page) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class FlightInlandConfirmBaseFragmentTest {

    @Test
    public void submitChecksInvoiceAndSessionThenModifiesTheOrderAndPayEndsUnpaid() throws Exception {
        ConfirmScreenFixture fixture = useCarBooking();
        FlightInlandConfirmUseCarFragment screen = fixture.open(new FlightInlandConfirmUseCarFragment());
        // A ¥149 car on top of the ticket; the fixture sets the invoice threshold at ¥100.
        chooseCar(screen, 14900);

        // ¥149 reaches the invoice threshold: a title is asked for.
        submit(screen);
        assertEquals("请填写个人发票抬头", FlightCommonUtil.lastDialog[1]);

        ((EditText) screen.getView().findViewById(R.id.flight_confirm_invoice_view_title_personal_text_view)).setText("张三");
        // Moving the clock 21 minutes lets the session started by the fixture expire, so submit
        // stops at the session dialog and no pay starts.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(21));
        submit(screen);
        assertEquals("tag_flight_session", FlightCommonUtil.lastDialog[4]);
        assertNull(CtripPayProxy.lastOrder);

        // A new session lets the third submit get past the session check.
        FlightSession.getInstance().start();
        submit(screen);
        idle();
        // The service charged the ticket and the car; the pay ended with the user's cancel.
        assertEquals(98000 + 14900, CtripPayProxy.lastOrder.getLong("order_main_amount"));
        assertEquals(1001, CtripPayProxy.lastOrder.getLong("order_id"));
        assertTrue(screen.isAdded());
        // After pay is cancelled the screen stays until the confirm page resumes; only then is it
        // removed.
        screen.onResume();
        assertFalse(screen.isAdded());
    }

    @Test
    public void submitIsRefusedOnTimeOutAndByTheServiceErrorCode() throws Exception {
        ConfirmScreenFixture timedOut = new ConfirmScreenFixture();
        // With no time left to pay, submit shows the timeout dialog; its single button finishes
        // the activity.
        timedOut.page.detailBean.flightOrderPaymentInfoModel.payExpired = 0;
        FlightInlandConfirmXFragment late = timedOut.open(new FlightInlandConfirmXFragment());
        submit(late);
        assertEquals("TAG_ORDER_CONFIRM_TIME_OUT", FlightCommonUtil.lastDialog[4]);
        late.onSingleBtnClick(FlightCommonUtil.lastDialog[4]);
        assertTrue(timedOut.page.activity.isFinishing());

        // order 1003 sold out: back to the middle page
        ConfirmScreenFixture soldOut = new ConfirmScreenFixture();
        // Order 1003 makes the service answer sold out; the dialog's button reports true to the
        // middle-page callback and removes the screen.
        soldOut.page.detailBean.flightOrderResultInfoModel.mainOrderID = 1003;
        FlightInlandConfirmXFragment screen = soldOut.open(new FlightInlandConfirmXFragment());
        submit(screen);
        idle();
        CtripBaseDialogFragmentV2 dialog = soldOut.dialog("click_tag_for_create_order_fail_to_middle_refresh");
        assertEquals("该航班已售完，请重新选择", dialog.exchangeModel.dialogContext);
        dialog.clickButton();
        assertEquals(List.of(true), soldOut.middlePageCalls);
        assertFalse(screen.isAdded());

        // order 1002's fare is gone: back to the flight list; an unknown order: the service's message
        ConfirmScreenFixture fareGone = new ConfirmScreenFixture();
        // Order 1002 gives the dialog that returns to the first trip; its button finishes the
        // activity.
        fareGone.page.detailBean.flightOrderResultInfoModel.mainOrderID = 1002;
        submit(fareGone.open(new FlightInlandConfirmXFragment()));
        idle();
        fareGone.dialog("click_tag_for_return_fristtrip_refresh").clickButton();
        assertTrue(fareGone.page.activity.isFinishing());
        // The same screen submits again under an unknown order id, and the service's message
        // appears in a dialog tagged "error dialog".
        fareGone.page.detailBean.flightOrderResultInfoModel.mainOrderID = 9999;
        submit((FlightInlandConfirmBaseFragment) fareGone.page.activity.getSupportFragmentManager().findFragmentByTag("confirm"));
        idle();
        assertEquals("订单不存在", fareGone.dialog("error dialog").exchangeModel.dialogContext);
    }

    @Test
    public void priceRowsCouponDeductionPayBundleAndPayFailureCodes() throws Exception {
        ConfirmScreenFixture fixture = useCarBooking();
        // A member-right row of -1000 on the host's list, shown as -¥10.
        FlightOrderPriceDetailModelV2 memberRights = new FlightOrderPriceDetailModelV2("会员权益", "", -1000, "-¥10", 1, "");
        memberRights.typeEnum = XproductOrderPriceDetailTypeEnum.MEMBERRIGHT;
        fixture.page.confirmBean.payParams.orderDetailModelV2ListForConfirmPage.add(new FlightOrderPriceDetailModelV2("机票", "", 98000, "¥980", 1, "×1"));
        fixture.page.confirmBean.payParams.orderDetailModelV2ListForConfirmPage.add(memberRights);
        PayOrderAdditionalDetailInfoModel paySummary = new PayOrderAdditionalDetailInfoModel();
        paySummary.subDetailInfoList.add(payRow("机票", "¥980", ""));
        paySummary.subDetailInfoList.add(payRow("会员权益", "-¥10", XproductOrderPriceDetailTypeEnum.MEMBERRIGHT.toString()));
        fixture.page.confirmBean.payParams.payOrderAdditionalInfoModel.detailInfoList.add(paySummary);
        FlightOrderViewModel.FlightDispatchModel dispatch = fixture.page.detailBean.flightOrderViewModel.dispatchModel;
        // Express delivery with a 1000 fee, which the pay bundle later reports as included in the
        // total.
        dispatch.selectDispatchType = EFlightDeliveryType.eExpress;
        dispatch.selectExpressFee.priceValue = 1000;
        FlightInlandConfirmUseCarFragment screen = fixture.open(new FlightInlandConfirmUseCarFragment());
        // a ¥30 car and the ¥50 car coupon: the coupon takes off no more than the car costs
        chooseCar(screen, 3000);
        screen.getView().findViewById(R.id.flight_confirm_useCar_coupon_container).performClick();
        idle();
        ((UseAdditionalCouponFragment) fixture.page.activity.getSupportFragmentManager()
                .findFragmentByTag(UseAdditionalCouponFragment.class.getName())).chooseCoupon(1);

        submitBar(screen).detailButton.performClick();
        LinearLayout rows = submitBar(screen).detailListView;
        // Each row's text joins name, price and count with spaces.
        assertEquals("机票 ¥980 ×1", rowText(rows, 0));
        // The coupon deduction row goes just before the member-right row, which stays last.
        assertEquals("接送机立减 -¥30 ×1份", rowText(rows, rows.getChildCount() - 2));
        assertTrue(rowText(rows, rows.getChildCount() - 1).startsWith("会员权益 -¥10"));
        // The note shows the cabin class, the number of passengers and the ¥30 already taken off.
        assertEquals("经济舱 1人 已减¥30", submitBar(screen).priceNoteView.getText().toString());

        // Each pay failure code has its answer; the pay bundle holds the summary and the invoice keys.
        String[] dialogTags = {"click_tag_for_return_fristtrip_refresh", "CLICK_TAG_FOR_RETURN_FRISTTRIP_REFRESH_ON_PAY", null,
                "click_tag_goorderdetail", "click_tag_returnorderfillinandrefresh"};
        // Codes 1 to 5 match the tags above by index; code 3 shows a toast with the failure text
        // instead of a dialog.
        for (int code = 1; code <= 5; code++) {
            CtripPayProxy.failureCode = code;
            CtripPayProxy.failureInfo = "支付失败" + code;
            submit(screen);
            idle();
            if (dialogTags[code - 1] == null) {
                assertEquals("支付失败3", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals("支付失败" + code, fixture.dialog(dialogTags[code - 1]).exchangeModel.dialogContext);
            }
        }
        // The bundle from the last submit in the loop holds the pay summary with the merged rows.
        ArrayList<PayOrderAdditionalDetailInfoModel> payRows =
                ((PayOrderAdditionalInfoModel) CtripPayProxy.lastOrder.getSerializable("order_summary")).detailInfoList.get(0).subDetailInfoList;
        // In the pay summary, too, the -¥30 deduction sits just before the member-right row.
        assertEquals("-¥30", payRows.get(payRows.size() - 2).value);
        assertEquals("会员权益", payRows.get(payRows.size() - 1).name);
        // Express delivery marks an invoice as needed, with the 1000 fee counted in the total
        // price.
        assertEquals(1, CtripPayProxy.lastOrder.getInt("invoice_isneed"));
        assertEquals(1000, CtripPayProxy.lastOrder.getLong("invoice_deliveryfee"));
        assertEquals(1, CtripPayProxy.lastOrder.getInt("invoice_include_in_totalprice"));
        // back to the order page to fill it in again, once the confirm page is in front
        fixture.dialog("click_tag_returnorderfillinandrefresh").clickButton();
        // The payment callback waits until the confirm screen resumes, then runs once and the
        // screen is removed.
        assertEquals(0, fixture.paymentCallBacks);
        screen.onResume();
        assertEquals(1, fixture.paymentCallBacks);
        assertFalse(screen.isAdded());

        // A grade activity together with free dispatch as a member right makes the fee 0 and
        // leaves it out of the total.
        dispatch.selectDispatchActivity.activityType = EFlightDispatchActivityType.GRADE_ACTIVITY;
        fixture.page.detailBean.flightOrderViewModel.dispatchImportContentModel.flightDispatchAdditionalViewModel
                .isSelectSpecificFreeDispatch4MemberRights = true;
        Bundle graded = new Bundle();
        screen.wrapDispatchModelParamsWithPayBundle(graded);
        assertEquals(0, graded.getLong("invoice_deliveryfee"));
        assertEquals(0, graded.getInt("invoice_include_in_totalprice"));
        // With no invoice wanted, invoice_isneed is 0.
        dispatch.selectDispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
        Bundle noInvoice = new Bundle();
        screen.wrapDispatchModelParamsWithPayBundle(noInvoice);
        assertEquals(0, noInvoice.getInt("invoice_isneed"));
        // With no dispatch type chosen, no invoice keys are written at all.
        dispatch.selectDispatchType = null;
        Bundle noDispatch = new Bundle();
        screen.wrapDispatchModelParamsWithPayBundle(noDispatch);
        assertFalse(noDispatch.containsKey("invoice_isneed"));
    }

    /**
     * The tag is what marks the member-right row in the pay summary.
     */
    private static PayOrderAdditionalDetailInfoModel payRow(String name, String value, String tag) {
        PayOrderAdditionalDetailInfoModel row = new PayOrderAdditionalDetailInfoModel();
        row.name = name;
        row.value = value;
        row.tag = tag;
        return row;
    }

    /**
     * Assumes each detail row is a TextView.
     */
    private static String rowText(LinearLayout rows, int index) {
        return ((TextView) rows.getChildAt(index)).getText().toString();
    }
}
