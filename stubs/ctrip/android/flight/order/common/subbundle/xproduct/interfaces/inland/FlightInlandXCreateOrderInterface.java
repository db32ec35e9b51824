// Stand-in for the host's interface of the inland create-order connector: fills the requests.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.business.CtripBusinessBean;

public interface FlightInlandXCreateOrderInterface {
    void parseXCreateOrderInfo(FlightOrderCreateV2Request request);

    void parseXProductSettingInfo(CtripBusinessBean settingRequest);

    void parseXCouponInfo(CtripBusinessBean couponRequest);

    void parseXModifyOrderInfo(FlightOrderCreateV2Request request);
}
