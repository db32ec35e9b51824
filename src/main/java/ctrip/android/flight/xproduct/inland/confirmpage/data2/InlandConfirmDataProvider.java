/*
 * Supplies the init JSON, the logger and the ids that the confirm page's React Native bridge
 * handlers read. The handlers use setInitData to replace the JSON that the next page load reads
 * and stores.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.data2;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXLogInterface;

import org.json.JSONObject;

public interface InlandConfirmDataProvider {

    public JSONObject getInitData();

    public void setInitData(JSONObject initData);

    public FlightInlandXLogInterface getXLog();

    public java.lang.String getTraceCode();

    public java.lang.String getPolicyId();

    public java.lang.String getGuid();

}
