// Stand-in for the app's interface of the inland connectors that fill order requests with X-product data.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.business.CtripBusinessBean;

public interface FlightInlandXCreateOrderInterface {
    void parseXCreateOrderInfo(FlightOrderCreateV2Request request);

    void parseXProductSettingInfo(CtripBusinessBean request);

    void parseXCouponInfo(CtripBusinessBean request);

    void parseXModifyOrderInfo(FlightOrderCreateV2Request request);
}
