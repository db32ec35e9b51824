// Stand-in for the host's interface of the intl create-order connector.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

import ctrip.android.flight.business.common.FlightXProductSetingV2Request;
import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.business.CtripBusinessBean;

public interface FlightIntlXCreateOrderInterface {
    void parseXCreateOrderInfo(IntlFlightOrderCreateRequest request);

    void parseXModifyOrderInfo(IntlFlightOrderCreateRequest request);

    void parseXProductSettingInfo(FlightXProductSetingV2Request request);

    void parseXCouponInfo(CtripBusinessBean request);
}
