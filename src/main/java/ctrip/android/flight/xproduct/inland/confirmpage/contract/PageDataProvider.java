package ctrip.android.flight.xproduct.inland.confirmpage.contract;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;

import org.json.JSONObject;

/**
 * 输出页面所需的数据
 * 国内x产品订单确认页
 */
public interface PageDataProvider {

    /**
     * RN页面所需要的初始化数据
     */
    JSONObject getInitData();

    /**
     * 根据RN页面的回传数据，更新数据
     */
    void updateData(JSONObject jsonObject);

    /**
     * 日志埋点接口
     */
    FlightInlandXLogInterface getLogger();

    /**
     * 政策ID
     */
    String getPolicyId();

    /**
     * GUID
     */
    String getGuid();

    /**
     * 跟踪码
     */
    String getTraceCode();
}
