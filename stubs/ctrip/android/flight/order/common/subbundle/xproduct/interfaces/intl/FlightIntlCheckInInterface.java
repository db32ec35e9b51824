// Stand-in for the host's interface of the intl check-in model on a package.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;

public interface FlightIntlCheckInInterface {
    boolean isValid();

    void setup(FlightPolicyPackageDetailInformationModel detail);
}
