// Stand-in for the app's intl confirm page as the module sees it (the host page implements it).
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

public interface FlightIntlXConfirmPageInterface {
    void amountChangeOnXProductStateChange();

    void setSubmitClickable(boolean clickable);

    void reSendModifyOrder();

    boolean checkHotelPassengerInfo();
}
