/*
 * Declares the order page's log events as methods. Each carries a @LogAspect naming the event, and
 * some also set a trigger or type. Five methods are also marked @Traced: onResetContainerHeight,
 * onInitDataFinish, onSelectProductChange, onNotifyContinueOrder and onNotifyTraceCodeEqual.
 */
package ctrip.android.flight.xproduct.inland.orderpage.log;

import ctrip.android.flight.xproduct.inland.orderpage.annotation.LogAspect;
import ctrip.android.flight.xproduct.inland.orderpage.annotation.Traced;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 日志记录接口
 */
public interface LogInterface {

  /**
   * The get-style events return their payload as a JSONObject and set trigger to After. The
   * on-style events instead receive their payload as a parameter and leave the trigger at the
   * annotation's default.
   */
  @LogAspect(trigger = LogAspect.LogTrigger.After, name = "x_insurance_highlight")
  JSONObject getInsuranceHighlight();

  @LogAspect(trigger = LogAspect.LogTrigger.After, name = "x_onclick_nextStep")
  JSONObject getNextStep();

  @Traced
  @LogAspect(name = "reset_container_height")
  void onResetContainerHeight(JSONObject data);

  @LogAspect(trigger = LogAspect.LogTrigger.After, name = "notify_goto_order")
  JSONObject getGotoOrder();

  @LogAspect(trigger = LogAspect.LogTrigger.After, name = "product_sold_out")
  JSONObject getProductSoldOut(ArrayList<Integer> soldOutIndexList);

  /**
   * Only this method and onSelectProductChange set a LogType, InitData and SelectProductChange
   * respectively.
   */
  @LogAspect(trigger = LogAspect.LogTrigger.After, type = LogAspect.LogType.InitData, name = "init_data")
  JSONObject getInitData();

  @Traced
  @LogAspect(name = "init_data_finish")
  void onInitDataFinish(JSONObject initData);

  @Traced
  @LogAspect(type = LogAspect.LogType.SelectProductChange, name = "select_product_change")
  void onSelectProductChange(JSONObject selectProduct);

  @LogAspect(trigger = LogAspect.LogTrigger.After, name = "passenger_change")
  JSONObject getPassengerChange();

  @LogAspect(trigger = LogAspect.LogTrigger.After, name = "unselect_product")
  JSONObject getUnselectProduct(ArrayList<Integer> list);

  @LogAspect(trigger = LogAspect.LogTrigger.After, name = "log_x_trace")
  JSONObject getXTrace(String media);

  @LogAspect(name = "open_float_layer")
  void onOpenFloatLayer(JSONObject json);

  @LogAspect(name = "open_rn_float_layer")
  void onOpenRnFloatLayer(JSONObject json);

  @LogAspect(name = "close_rn_float_layer")
  void onCloseRnFloatLayer(JSONObject json);

  @LogAspect(name = "page_load_finish")
  void onPageLoadFinish(JSONObject json);

  @Traced
  @LogAspect(name = "notify_if_continue_order")
  void onNotifyContinueOrder(JSONObject json);

  @Traced
  @LogAspect(name = "notify_if_traceCode_equal")
  void onNotifyTraceCodeEqual(JSONObject json);

}
