// Stand-in for the app's use-car card contract: the listener the host page gives the card.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common;

public interface FlightConfirmUseCarInterface {
    interface UseCarStateChangeListener {
        void onUseCarStateChanged();
    }
}
