// Stand-in for the app's inland confirm page as the module sees it (the host page implements it).
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

public interface FlightInlandConfirmPageInterface {
    void amountChangeOnXProductStateChange();

    boolean isUsedCouponFromOrderPage();

    void dismissXConfirmPageSelf();

    void setSubmitClickable(boolean clickable);

    void reSendModifyOrder();
}
