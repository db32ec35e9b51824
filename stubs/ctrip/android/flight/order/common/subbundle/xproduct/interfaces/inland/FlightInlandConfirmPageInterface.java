// Stand-in for the app's inland confirm page as the module sees it (the host page implements it).
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

import ctrip.android.flight.viewmodel.common.FlightCacheBean;

public interface FlightInlandConfirmPageInterface {
    // What the X products' page asks of the confirm page; a confirm page without it (the use-car page)
    // is never asked, and keeps these as they are.
    default void amountChangeOnXProductStateChange() {
    }

    default boolean isUsedCouponFromOrderPage() {
        return false;
    }

    void dismissXConfirmPageSelf();

    default void setSubmitClickable(boolean clickable) {
    }

    default void reSendModifyOrder() {
    }

    /** What the order page hands the confirm page it opens: its beans and its two answers. */
    void setArguments(FlightCacheBean orderConfirmBean, FlightCacheBean detailBean, PaymentCallBack paymentCallBack,
                      SoldOutCallBack soldOutCallBack);

    /** The order page's part when pay sends the user back to fill in the order again. */
    interface PaymentCallBack {
        void handlePaymentCallBack();
    }

    /** The order page's part when the flight sold out: back to the middle (flight choice) page. */
    interface SoldOutCallBack {
        void goMiddlePage(boolean needShowLoading);
    }
}
