// Stand-in for the host's interface of the intl native X-product trace log.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;

public interface FlightIntlNativeXProductLogInterface {
    void addLogTraceInfo(JSONArray xMoreProduct, IntFlightOrderCacheBean orderCacheBean, FlightIntlXProxyInterface xProxy);
}
