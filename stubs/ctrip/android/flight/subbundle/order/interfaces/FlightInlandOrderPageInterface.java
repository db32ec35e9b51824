// Stand-in for the app's inland order page as the pages it opens see it.
package ctrip.android.flight.subbundle.order.interfaces;

public interface FlightInlandOrderPageInterface {
    void notifyConfirmFragmentCreate();

    void notifyConfirmFragmentDestroy();
}
