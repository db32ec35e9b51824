// Stand-in for the host's interface of the intl order-page X proxy.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

import ctrip.android.flight.order.common.model.FlightPackageViewModel;

public interface FlightIntlXProxyInterface {
    FlightIntlXLogInterface getLogManager();

    /** The taps on a package card of the Java group. */
    interface FlightPackageDynamicItemClick {
        void onPackageItemClick(FlightPackageViewModel packageModel);

        void onPackageItemSwitchClick(boolean isChecked, FlightPackageViewModel packageModel);
    }
}
