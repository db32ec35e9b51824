// Stand-in for the app's intl order page (the host fragment): it keeps what the module tells it
// (amounts, refresh and next-step requests, passenger count, push-up float layers) for the page
// side to read.
package ctrip.android.flight.order.intl.fragment;

import android.view.View;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FlightIntlOrderFragment extends CtripBaseFragment {
    public long packageAmount;
    public long needInvoicePackageAmount;
    public int passengerCount;
    public int travelNoteCount;
    public int dispatchRefreshCount;
    public int totalPriceRefreshCount;
    /** "check_and_send" or "check_repeat_order" once the module lets the order go on. */
    public String continueOrder;
    /** The push-up float layers shown, by tag. */
    public final LinkedHashMap<String, View> pushUpFloatLayers = new LinkedHashMap<>();

    public void amountChangeOnPackageSwitch(long packageAmount, long needInvoicePackageAmount) {
        this.packageAmount = packageAmount;
        this.needInvoicePackageAmount = needInvoicePackageAmount;
    }

    public void setTravelNote() {
        travelNoteCount++;
    }

    public void notifyDispatchRefresh() {
        dispatchRefreshCount++;
    }

    public void refreshTotalPrice() {
        totalPriceRefreshCount++;
    }

    public void goOnDoCheckAndSend() {
        continueOrder = "check_and_send";
    }

    public void goOnCheckNeedSendRepeatOrder() {
        continueOrder = "check_repeat_order";
    }

    public void setCurrentPsgCount(ArrayList<CtripPassengerModel> passengerList) {
        passengerCount = passengerList == null ? 0 : passengerList.size();
    }

    public void showPushUpFloatLayer(View view, String tag) {
        pushUpFloatLayers.put(tag, view);
    }

    public void closePushUpFloatLayer(String tag) {
        pushUpFloatLayers.remove(tag);
    }
}
