// Stand-in for the host's inland order page: it keeps what the module tells it (amounts, submit
// text, sold-out alert, dialogs, and the page updates it is asked for, by name and in order).
package ctrip.android.flight.order.inland.fragment;

import ctrip.android.flight.subbundle.order.interfaces.FlightInlandOrderPageInterface;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class FlightOrderFragment extends FlightBaseServiceFragment implements FlightInlandOrderPageInterface {

    /** The page's submit button: the text it shows. */
    public static class SubmitView {
        public String text;

        public void setSubmitView(String text) {
            this.text = text;
        }
    }

    public final SubmitView submitView = new SubmitView();
    public final List<String> calls = new ArrayList<>();
    /** Each dialog shown: title, content, then the button texts and the tag. */
    public final List<String[]> dialogs = new ArrayList<>();
    public long packageAmount;
    public long invoiceAmount;
    public String soldOutAlert;

    public SubmitView getSubmitViewInterface() {
        return submitView;
    }

    public void amountChangeOnPackageSwitch(long packageAmount, long invoiceAmount) {
        this.packageAmount = packageAmount;
        this.invoiceAmount = invoiceAmount;
        calls.add("amountChangeOnPackageSwitch");
    }

    public void showAlertForSoldOutProduct(String productNames) {
        soldOutAlert = productNames;
    }

    public void showErrorInfo(String title, String content, String buttonText, boolean cancelable, boolean backable, String tag) {
        dialogs.add(new String[]{title, content, buttonText, tag});
    }

    public void showExcute(String title, String content, String positive, String negative, boolean cancelable, boolean backable, String tag) {
        dialogs.add(new String[]{title, content, positive, negative, tag});
    }

    public void reGoSubmitOrderStep2() {
        calls.add("reGoSubmitOrderStep2");
    }

    public void notifyPassengerFragmentRefreshOrderAmount() {
        calls.add("notifyPassengerFragmentRefreshOrderAmount");
    }

    public void resetDispatchTypeIfConflictWithPackage() {
        calls.add("resetDispatchTypeIfConflictWithPackage");
    }

    public void notifyDispatchSubFragmentDismiss() {
        calls.add("notifyDispatchSubFragmentDismiss");
    }

    public void notifyMemberStatusChanged4Dispatch() {
        calls.add("notifyMemberStatusChanged4Dispatch");
    }

    public void handleMemberRightsReduce() {
        calls.add("handleMemberRightsReduce");
    }

    public void setTravelNote() {
        calls.add("setTravelNote");
    }

    public void refreshAdditionalCouponView() {
        calls.add("refreshAdditionalCouponView");
    }

    public void notifyConfirmFragmentCreate() {
        calls.add("notifyConfirmFragmentCreate");
    }

    public void notifyConfirmFragmentDestroy() {
        calls.add("notifyConfirmFragmentDestroy");
    }
}
