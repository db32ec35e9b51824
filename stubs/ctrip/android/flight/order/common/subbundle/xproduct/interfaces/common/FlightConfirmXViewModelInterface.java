// Stand-in for the app's type of the confirm page's X-product model, as the host holds it.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common;

public interface FlightConfirmXViewModelInterface {
}
