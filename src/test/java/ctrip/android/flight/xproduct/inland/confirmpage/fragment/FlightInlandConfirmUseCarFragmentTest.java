/*
 * Opens the use-car confirm screen through ConfirmScreenFixture and drives it as a user would.
 * useCarBooking builds the order data, and chooseCar plays the round trip with the RN use-car
 * page. The test then opens the add-on coupon page and picks its first coupon. The submit bar's
 * paid price is checked after each step, so the steps must run in the order written.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.fragment;

import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.idle;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.submitBar;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.text;
import static ctrip.android.flight.xproduct.inland.confirmpage.fragment.ConfirmScreenFixture.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.view.common.view.FlightPriceDetailSubmitView;
import ctrip.android.flight.view.common.view.UseAdditionalCouponFragment;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.view.FlightInlandConfirmUseCarGroup;
import ctrip.android.view.h5.CtripH5Manager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 29: the use-car confirm page as the order page opens it. */
@RunWith(RobolectricTestRunner.class)
public class FlightInlandConfirmUseCarFragmentTest {

    /** A pick-up car at PEK offered for ¥99, with a use-car coupon; the order takes add-on coupons. */
    static ConfirmScreenFixture useCarBooking() {
        ConfirmScreenFixture fixture = new ConfirmScreenFixture();
        fixture.page.offerUseCar(1, 1, 9900);
        FlightXProductCouponInformationModel carCoupon = new FlightXProductCouponInformationModel();
        carCoupon.type = 1;
        carCoupon.couponcode = "CAR10";
        // The coupon goes into the setting before the view model's setup on the next statement
        // runs, because setup reads the setting's coupon list.
        fixture.page.setting.couponInfoList.add(carCoupon);
        ((FlightInlandConfirmUseCarGroupViewModel) fixture.page.confirmBean.useCarGroupViewModel)
                .setup(fixture.page.setting, fixture.page.detailBean, fixture.page.confirmBean);
        fixture.page.confirmBean.payExpiredNote = "请在30分钟内完成支付";
        fixture.page.detailBean.supportAdditionalCoupon = true;
        fixture.page.detailBean.flightOrderViewModel.flightOrderCouponInfoModel.useCarCouponHintMsg = "有可用优惠券";
        return fixture;
    }

    /** The user taps the city card; the RN use-car page answers with a car at the price (fen). */
    static void chooseCar(FlightInlandConfirmUseCarFragment screen, long price) throws Exception {
        // The first child of the product layout is the card, and the first child of its city
        // container is the city row. Clicking that row's unselected layout starts the car choice.
        LinearLayout card = screen.getView().findViewById(R.id.flight_product_layout);
        LinearLayout cities = card.getChildAt(0).findViewById(R.id.view_city_container);
        cities.getChildAt(0).findViewById(R.id.flight_inland_confirm_use_car_unselected_layout).performClick();
        // The click leaves its URL with CtripH5Manager. The URL's context query parameter holds
        // the JSON the test edits and sends back, so the reply matches what the screen asked for.
        JSONObject context = new JSONObject(Uri.parse(CtripH5Manager.getLastOpenedUrl()).getQueryParameter("context"));
        // Marks the first card as chosen with vehicle index 0, and replaces its vehicle list with
        // one type-2 vehicle whose sale price is the given fen amount.
        context.getJSONArray("cards").getJSONObject(0).put("selected", true).put("selectedVehicleIndex", 0)
                .put("vehicleInfoList", new JSONArray().put(new JSONObject("{\"vehicleType\":2,\"salePrice\":{\"priceValue\":" + price + "}}")));
        assertTrue(screen.invokeNativeMethod4RN("onInlandConfirmUseCarSelected", context, args -> { }));
    }

    @Test
    public void theUseCarPageOpensTakesTheCarAndTheAddOnCoupon() throws Exception {
        ConfirmScreenFixture fixture = useCarBooking();

        FlightInlandConfirmUseCarFragment screen = fixture.open(new FlightInlandConfirmUseCarFragment());

        assertEquals("接送机福利", text(screen, R.id.flight_confirm_main_title));
        Spanned countdown = (Spanned) ((TextView) screen.getView().findViewById(R.id.flight_confirm_top_time_title)).getText();
        // In " 30分00''" index 0 is the space, 1 and 2 are the digits 30, and 3 is the minute sign.
        // The size span ends at 4 and the superscript span starts at 4, so only the seconds part
        // is raised.
        assertEquals(" 30分00''", countdown.toString());
        assertEquals(4, countdown.getSpanEnd(countdown.getSpans(0, 1, AbsoluteSizeSpan.class)[0]));
        assertEquals(4, countdown.getSpanStart(countdown.getSpans(0, countdown.length(), SuperscriptSpan.class)[0]));
        assertEquals("请在30分钟内完成支付", text(screen, R.id.flight_confirm_time_cover_tv));
        assertTrue(((LinearLayout) screen.getView().findViewById(R.id.flight_product_layout)).getChildAt(0) instanceof FlightInlandConfirmUseCarGroup);
        FlightPriceDetailSubmitView bar = submitBar(screen);
        assertEquals("实付¥980", bar.priceView.getText().toString());

        chooseCar(screen, 14900);

        // 14900 fen is ¥149, and the ¥980 shown before the choice plus 149 gives ¥1129.
        assertEquals("实付¥1129", bar.priceView.getText().toString());
        assertEquals("普通发票", text(screen, R.id.flight_confirm_invoice_view_title_type_edit_text));
        assertEquals(View.VISIBLE, visibility(screen, R.id.flight_confirm_invoice_view_title_container));

        // The add-on coupon entry: the coupon list from the service, then the host's coupon page.
        assertEquals("有可用优惠券", text(screen, R.id.flight_confirm_coupon_content));
        screen.getView().findViewById(R.id.flight_confirm_useCar_coupon_container).performClick();
        idle();
        UseAdditionalCouponFragment couponPage = (UseAdditionalCouponFragment) fixture.page.activity.getSupportFragmentManager()
                .findFragmentByTag(UseAdditionalCouponFragment.class.getName());
        FlightOrderViewModel.FlightOrderCouponInfoModel offers = couponPage.getCouponInfo();
        assertEquals("接送机立减20元", offers.additionalCouponList.get(0).displayName);
        // The coupon page is passed the chosen car's price, 14900, not the 9900 first offered.
        assertEquals(14900, couponPage.getArguments().getLong("GET_CAR_COUPON_PRICE"));

        couponPage.chooseCoupon(0);

        // After the first coupon is picked, its name replaces the hint on the entry and the bar's
        // note shows the ¥20 taken off.
        assertEquals("接送机立减20元", text(screen, R.id.flight_confirm_coupon_content));
        assertEquals("经济舱 1人 已减¥20", bar.priceNoteView.getText().toString());
    }
}
