/*
 * Exposes log data as a key, a value, a JSON object and a JSON array, plus an update callback.
 */
package ctrip.android.flight.xproduct.inland.orderpage.log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志数据源，构成日志的数据
 */
public interface LogSource {

  void onLogUpdate(JSONObject json, boolean isSaveLog);

  String getLogKey();

  String getLogValue();

  JSONObject getLogData();

  JSONArray getLogList();

}
