// Stand-in for the host's interface of the intl lounge model on a package.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

import ctrip.business.CtripBusinessBean;

public interface FlightIntlLoungeInterface {
    boolean isValid();

    void setup(CtripBusinessBean detail);
}
