/*
 * Extends LogSource with JSON callbacks for log events and changes, plus a summary.
 */
package ctrip.android.flight.xproduct.inland.orderpage.log;

import org.json.JSONObject;

/**
 * 日志处理接口
 */
public interface LogHandler extends LogSource {

  void onLogEvent(JSONObject json);

  JSONObject getLogSummary();

  void onLogChange(JSONObject json);

}
