package ctrip.android.flight.xproduct.inland.confirmpage.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ctrip.android.bus.Bus;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.view.common.util.FlightSession;
import ctrip.android.flight.view.common.view.FlightPriceDetailSubmitView;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.common.bus.FlightXProductBusObject;
import ctrip.android.flight.xproduct.inland.confirmpage.InlandConfirmFixture;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.business.pay.bus.CtripPayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The inland order page opening a confirm screen as the host does: a one-way SHA-PEK booking (order 1001,
 * ticket ¥980, 30 minutes to pay, an invoice asked for from ¥100), the order page under the screen with its
 * two answers, then the screen in the activity after setArguments.
 */
public class ConfirmScreenFixture {
    public final InlandConfirmFixture page = new InlandConfirmFixture();
    public final FlightOrderFragment orderPage = new FlightOrderFragment();
    public int paymentCallBacks;
    public final List<Boolean> middlePageCalls = new ArrayList<>();

    public ConfirmScreenFixture() {
        Bus.register(new FlightXProductBusObject("flightXProduct"));
        XProductCache.getInstance().clearUseCarCityList();
        page.activity.getSupportFragmentManager().beginTransaction()
                .add(orderPage, "ctrip.android.flight.order.inland.fragment.FlightOrderFragment").commit();
        page.detailBean.flightOrderPaymentInfoModel.payExpired = 30;
        page.detailBean.flightOrderResultInfoModel.mainOrderID = 1001;
        page.detailBean.segmentName = "经济舱";
        page.detailBean.flightOrderViewModel.invoiceTitleThreshold.priceValue = 10000;
        page.confirmBean.dispatchParams.dispatchChecked = true;
        page.confirmBean.amountParams.orderAmount = 98000;
        page.confirmBean.passengerParams.passengerCount = 1;
        FlightSession.getInstance().start();
        FlightCommonUtil.lastDialog = null;
        CtripPayProxy.failureCode = 0;
        CtripPayProxy.cancelCode = 0;
        CtripPayProxy.lastOrder = null;
    }

    public <T extends FlightInlandConfirmBaseFragment> T open(T screen) {
        screen.setArguments(page.confirmBean, page.detailBean, () -> paymentCallBacks++, middlePageCalls::add);
        page.activity.getSupportFragmentManager().beginTransaction().add(page.root.getId(), screen, "confirm").commit();
        return screen;
    }

    /** Lets the main thread run what is due (service answers, pay results, the countdown's first tick). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static FlightPriceDetailSubmitView submitBar(FlightInlandConfirmBaseFragment screen) {
        return screen.getView().findViewById(R.id.f_flight_inland_confirm_submit_view);
    }

    public static String text(FlightInlandConfirmBaseFragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    public static int visibility(FlightInlandConfirmBaseFragment screen, int id) {
        return screen.getView().findViewById(id).getVisibility();
    }

    /** The user presses submit. */
    public static void submit(FlightInlandConfirmBaseFragment screen) {
        submitBar(screen).submitButton.performClick();
    }

    /** The dialog with the tag on the activity, or null. */
    public CtripBaseDialogFragmentV2 dialog(String tag) {
        return (CtripBaseDialogFragmentV2) page.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
