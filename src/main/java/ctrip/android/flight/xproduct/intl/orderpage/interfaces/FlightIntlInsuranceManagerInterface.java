/*
 * Declares what an RN-based insurance manager for the international order page offers. That covers
 * binding to a fragment, container and scroll view, binding a proxy data source and RN
 * native-method bridge, and registering native methods. It also covers reacting to page events
 * such as sold-out products, dialogs, the next step and scrolling. Event supplies integer codes
 * for insurance events.
 */
package ctrip.android.flight.xproduct.intl.orderpage.interfaces;

import android.widget.FrameLayout;

import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.HybridOrderPageProxy;
import ctrip.business.enumclass.IEnum;

public interface FlightIntlInsuranceManagerInterface {
    void bindViews(FlightIntlOrderFragment orderFragment, FrameLayout container, FlightProxyScrollView scrollView);

    void bindData(HybridOrderPageProxy dataSource, RNFlightNativeMethodInterface nativeMethodInterface);

    void registerNativeMethods();

    void loadRNFragment();

    void onRNLoaded();

    void sendSoldOutProducts(String[] packageTypes);

    void notifyPassengerFinish();

    void logXTrace(String traceLink);

    void sendDialogResult(boolean positive);

    void release();

    void showToast(String msg);

    void setMessageToken(String token);

    void onInsuranceEvent(Event event);

    void highLightInsurance();

    void sendNextStep();

    void sendDialogCallback(boolean positive);

    int getScrollOffset();

    void scrollToInsurance(FlightProxyScrollView.ScrollViewListener listener);

    /**
     * Codes run 0 to 3 in declaration order. setValue changes the single shared enum constant, so
     * a changed code is seen by every user of that constant.
     */
    enum Event implements IEnum {
        Null(0), ContainerFinish(1), PassengerFinish(2), DataFinish(3);
        int value = 0;

        Event(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return this.value;
        }

        @Override
        public void setValue(int value) {
            this.value = value;
        }
    }
}
