/*
 * Hosts a React Native confirm page inside a native fragment's child container and exposes native
 * methods that the page calls back into. The expected call order is bindViews, setDataProvider,
 * registerNativeMethods, then loadRNPage. loadRNPage stores the provider's payload, stamps the URL
 * with loadStartTime and attaches the RN fragment. Each handler first compares the incoming
 * timeStamp with loadStartTime, then updates the provider, the confirm page or the container, and
 * answers RN through resolveCallback. A load error collapses the container, clears provider state,
 * removes the fragment and unregisters the methods; outgoing messages go through the event center.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.log;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXConfirmPageInterface;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.intl.confirmpage.callback.XProductCallback;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN 页面管理
 */
public class RNConfirmPageManager implements CRNBaseFragment.OnLoadRNErrorListener {

  /**
   * Millis when the current RN load began, -1 until loadRNPage runs; the same value is appended to
   * the URL and checked in isTimestampValid.
   */
  public long loadStartTime = -1;

  FlightIntlXConfirmPageInterface confirmPage;
  CRNBaseFragment rnFragment;

  XProductCallback dataProvider;

  private RNFlightNativeMethodInterface rnMethodInterface;
  private FlightProxyScrollView scrollView;
  private FrameLayout rnContainer;
  /**
   * Echoed back to RN in every callback result; stays empty until setMessageToken is called.
   */
  private String messageToken = "";
  View headerView;
  TextView titleView;
  View titleDivider;

  /**
   * Set to true only by the page_load_finish handler and never reset here.
   */
  boolean rnPageLoaded = false;

  /**
   * When true, the scroll listener also swaps the title text color and the divider background.
   */
  boolean titleAdaptive = false;

  /**
   * Arguments are positional: index 1 must implement both the RN method interface and the confirm
   * page interface, 2 is the RN container, 3 the proxy scroll view and 4 an optional header view;
   * index 0 is not read, and a wrong type fails with ClassCastException.
   */
  public void bindViews(Object... objects) {
    rnMethodInterface = (RNFlightNativeMethodInterface) objects[1];
    confirmPage = (FlightIntlXConfirmPageInterface) objects[1];
    rnContainer = (FrameLayout) objects[2];
    scrollView = (FlightProxyScrollView) objects[3];
    headerView = (View) objects[4];
    if (headerView != null) {
      titleView = (TextView) headerView.findViewById(1594294931);
      titleDivider = headerView.findViewById(1594294940);
    }
    if (scrollView != null) {
      scrollView.setScrollViewListener(new FlightProxyScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
          if (headerView == null) {
            return;
          }
          int headViewHeight = headerView.getHeight();
          // Example: header height 100 and y = 50 gives min(50, 200) / 200 * 255 = 63. Only alpha
          // > 0 is tested, so the header turns fully opaque as soon as y > 0 and transparent at y
          // <= 0.
          int alpha = (int) (((float)Math.min(Math.max(y, 0), headViewHeight * 2) / (headViewHeight * 2)) * 255);
          //向下滑动渐变
          if (headerView != null) {
            if (alpha > 0) {
              headerView.getBackground().setAlpha(255);
              if (titleAdaptive) {
                titleView.setTextColor(Color.BLACK);
                titleDivider.setBackgroundResource(1593966756);
              }
            } else {
              headerView.getBackground().setAlpha(0);
              if (titleAdaptive) {
                titleView.setTextColor(Color.WHITE);
                titleDivider.setBackgroundResource(1510080556);
              }
            }

          }
        }
      });
    }
  }

  public void setDataProvider(XProductCallback dataProvider) {
    this.dataProvider = dataProvider;
  }

  public boolean isPageLoaded() {
    return rnPageLoaded;
  }

  /**
   * Registers the handlers under one module name, so it must run before the RN page invokes them.
   */
  public void registerNativeMethods() {
    if (rnMethodInterface != null) {
      rnMethodInterface.registerNativeMethod4RN("flight_rn_intl_x_confirm",
        buildNativeMethodMap());
    }
  }

  /**
   * Keys are the method names RN invokes; every value is an RNMethodHandler, so each call passes
   * the timestamp check first.
   */
  private Map<String, RNFlightNativeMethod> buildNativeMethodMap() {
    Map<String, RNFlightNativeMethod> map = new HashMap<>();
    map.put("page_load_finish", pageLoadFinishHandler);
    map.put("init_data_finish", initDataFinishHandler);
    map.put("select_product_change", selectProductChangeHandler);
    map.put("notify_if_traceCode_equal", traceCodeCheckHandler);
    map.put("set_height", setHeightHandler);
    map.put("open_rn_float_layer", openFloatLayerHandler);
    map.put("close_rn_float_layer", closeFloatLayerHandler);
    return map;
  }

  /**
   * 加载 RN 页面
   */
  public void loadRNPage(boolean titleAdaptive) {
    // Requires bindViews to have run. dataProvider must also be set, because buildPayload is
    // called on it without a check.
    if (confirmPage == null || rnContainer == null) {
      return;
    }
    this.titleAdaptive = titleAdaptive;
    FragmentManager fm = ((CtripBaseFragment) confirmPage).getChildFragmentManager();

    if (fm != null) {
      // Drops a fragment left by an earlier load under the same tag, so only one RN fragment
      // occupies the container.
      Fragment oldFragment = fm.findFragmentByTag("FlightIntlConfirmRNManager");
      if (oldFragment != null) {
        CtripFragmentExchangeController.removeFragment(fm, oldFragment);
      }
    }

    // A new stamp makes calls carrying an older page's timeStamp fail isTimestampValid and be
    // ignored.
    loadStartTime = System.currentTimeMillis();
    rnFragment = new CRNBaseFragment();
    logAction("dev_xn_load_intl_x_confirm_page_time");
    JSONObject initData = dataProvider.buildPayload();
    // The init payload is written to storage before the fragment is attached.
    CTStorage.getInstance().set(
        "flight_rn_domain_intl_x_confirm",
        "flight_rn_key_intl_x_confirm_init_data",
        initData.toString(),
        -1L);
    StringBuilder url = new StringBuilder(FlightUrls.getIntlXConfirmRNUrl(titleAdaptive));
    // The page must echo this exact value as timeStamp in its native calls for them to be handled.
    url.append("&timeStamp=").append(loadStartTime);
    try {
      Bundle bundle = new Bundle();
      bundle.putString("CRNURLKey", url.toString());
      rnFragment.setArguments(bundle);
    } catch (Exception e) {
    }
    rnFragment.setLoadRNErrorListener(this);
    // If attaching fails, rnFragment is cleared and the method returns before the container is
    // made visible.
    try{
      CtripFragmentExchangeController
        .initFragment(((CtripBaseFragment) confirmPage).getChildFragmentManager(), rnFragment,
          "FlightIntlConfirmRNManager",
          this.rnContainer.getId());
    } catch (Exception e) {
      rnFragment = null;
      FlightExceptionLogUtil.logException("FlightIntlConfirmRNManager", e);
      return;
    }

    rnContainer.setVisibility(View.VISIBLE);
  }


  @Override
  public void onErrorBrokeCallback(int errorWhat, String extraMsg) {
    CtripActionLogUtil.logTrace("onErrorBrokeCallback", errorWhat);
    setContainerHeight(0f);
    try{
      if (dataProvider != null) {
        dataProvider.onStateChanged(new JSONObject());
      }
      CtripFragmentExchangeController.removeFragment(((CtripBaseFragment) confirmPage).getChildFragmentManager(), "FlightIntlConfirmRNManager");
    } catch (Exception e) {
      FlightExceptionLogUtil.logException(this.getClass().getName(), e);
    }

    if (rnMethodInterface != null) {
      rnMethodInterface.unregisterNativeMethod4RN(
        "flight_rn_intl_x_confirm");
    }
  }


  /**
   * Base class for every handler here: execute runs handle only when the timestamp check passes.
   */
  abstract class RNMethodHandler implements RNFlightNativeMethod {

    @Override
    public void execute(JSONObject data, Callback callback) {
      if (isTimestampValid(data)) {
        handle(data, callback);
      }
    }

    public abstract void handle(JSONObject data, Callback callback);

    private boolean isTimestampValid(JSONObject jsonObject) {
      String nowTS = (String) FlightJsonParser.getFromJSON(jsonObject,
        "timeStamp", String.class);
      logAction("isValidInvoke:" + nowTS + ";" + loadStartTime);
      // A missing or empty timeStamp is accepted; otherwise it must equal loadStartTime as a
      // string. With loadStartTime 1234, "1234" runs, while "1200" is dropped and its callback is
      // never invoked.
      return StringUtil.emptyOrNull(nowTS) || nowTS.equalsIgnoreCase(String.valueOf(loadStartTime));
    }
  }

  /**
   * Does nothing without a data provider; otherwise it casts the provider's logger to
   * XProductLogger.
   */
  final void logAction(String logMessage) {
    if (dataProvider != null)
      ((XProductLogger) dataProvider.getLogger()).recordHybridAction(logMessage);
  }

  /** RN 初始化完成 */
  private RNMethodHandler pageLoadFinishHandler = new RNMethodHandler() {
    @Override
    public void handle(JSONObject data, Callback callback) {
      logAction("dex_xn_intl_confirm_page_load_finish");
      // This flag is what isPageLoaded reports.
      rnPageLoaded = true;
      resolveCallback(callback, null);
    }
  };

  /** 初始数据完成 */
  private RNMethodHandler initDataFinishHandler = new RNMethodHandler() {
    @Override
    public void handle(JSONObject data, Callback callback) {
      logAction("dex_xn_intl_confirm_init_data_finish");

      // Same path as the product-change handler: the RN data goes to the provider unchanged.
      if (dataProvider != null) {
        dataProvider.onStateChanged(data);
      }
      resolveCallback(callback, null);
    }
  };

  /** 选择产品改变 */
  private RNMethodHandler selectProductChangeHandler = new RNMethodHandler() {
    @Override
    public void handle(JSONObject data, Callback callback) {
      logAction("dex_xn_intl_confirm_select_product_change");
      if (dataProvider != null) {
        dataProvider.onStateChanged(data);
      }
      resolveCallback(callback, null);
    }
  };

  /** RN 校验 traceCode 是否一致，一致则重新提交订单 */
  private RNMethodHandler traceCodeCheckHandler = new RNMethodHandler() {
    @Override
    public void handle(JSONObject data, Callback callback) {
      logAction("dex_xn_intl_confirm_notify_if_tracecode_equal");
      if (confirmPage != null) {
        Boolean traceCodeEqual = (Boolean) FlightJsonParser.getFromJSON(data,
          "flag", Boolean.class);
        // Submit is re-enabled before the flag is read, whatever the outcome.
        confirmPage.setSubmitClickable(true);
        if (traceCodeEqual != null && traceCodeEqual) {
          // The order is resent only when the flag is true and the hotel passenger check passes. A
          // failed check shows a centered toast and returns without resolving the RN callback.
          if (confirmPage.checkHotelPassengerInfo()) {
            FlightActionLogUtil.logTrace(
              "dev_flt_perform_rn_data_check_correct",
              "flight_intl_x_new_confirm",
              "下单数据traceCode检验成功，继续下单");
            confirmPage.reSendModifyOrder();
          } else {
            Toast toast = Toast.makeText(rnFragment.getContext(),"请填写入住人信息",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
          }
        } else {
          FlightActionLogUtil.logTrace("dev_flt_perform_rn_data_check_error",
            "flight_intl_x_new_confirm",
            "下单数据traceCode检验失败，关闭当前页面");
        }
      }
      resolveCallback(callback, null);
    }
  };

  /**动态设置容器的高度 */
  private RNMethodHandler setHeightHandler = new RNMethodHandler() {
    @Override
    public void handle(JSONObject data, Callback callback) {
      logAction("dex_xn_intl_confirm_set_height");
      Float heightPix = (Float) FlightJsonParser.getFromJSON(data,
        "height", Float.class);
      // Null, zero and negative heights are ignored; the value is treated as dp and converted in
      // setContainerHeight.
      if (heightPix != null && heightPix > 0) {
        setContainerHeight(heightPix);
      }
      resolveCallback(callback, null);
    }
  };

  /** 打开一个 RN 浮层 */
  private RNMethodHandler openFloatLayerHandler = new RNMethodHandler() {
    @Override
    public void handle(JSONObject data, Callback callback) {
      logAction("dev_xn_intl_confirm_open_rn_float_layer");
      String url = (String) FlightJsonParser.getFromJSON(data,
        "url", String.class);
      // The host activity of the confirm page, used as the launch context for the float layer.
      Activity activity = ((CtripBaseFragment)confirmPage).getActivity();
      if (!StringUtil.emptyOrNull(url)
        && confirmPage != null && activity != null) {
        FlightActionLogUtil.logTrace(
          "o_flt_perform_open_rn_check",
          "flight_intl_x_new_confirm",
          "RN打开了一个浮层");
        // The float layer opens as a separate activity that carries the RN URL under CRN_URL.
        Intent intent = new Intent(activity, FlightRNFloatLayerActivity.class);
        intent.putExtra("CRN_URL", url);
        activity.startActivity(intent);
      }
      resolveCallback(callback, null);
    }
  };

  /** 关闭一个 RN 浮层 */
  private RNMethodHandler closeFloatLayerHandler = new RNMethodHandler() {
    @Override
    public void handle(JSONObject data, Callback callback) {
      logAction("dex_xn_intl_confirm_close_rn_float_layer");
      // Finishes the current foreground activity only when it is a float layer; otherwise the
      // handler just resolves the callback.
      CtripBaseActivity activity = CtripBaseApplication.getInstance().getCurrentActivity();
      if (activity != null && activity instanceof FlightRNFloatLayerActivity) {
        FlightActionLogUtil.logTrace(
          "o_flt_perform_close_rn_check",
          "flight_intl_x_new_confirm",
          "RN关闭了一个浮层");
        activity.finish();
      }
      resolveCallback(callback, null);
    }
  };

  /**
   * The change is posted to the container's message queue. The height is converted from dp to
   * pixels for the device, so 120 yields the device-specific pixel count.
   */
  private void setContainerHeight(final Float heightPix) {
    if (rnContainer != null) {
      rnContainer.post(new Runnable() {
        @Override
        public void run() {
          ViewGroup.LayoutParams layoutParams = rnContainer.getLayoutParams();
          layoutParams.height = DeviceInfoUtil.getPixelFromDip(heightPix);
          rnContainer.setLayoutParams(layoutParams);
        }
      });
    }
  }

  public void setMessageToken(String messageToken) {
    this.messageToken = messageToken;
  }

  /**
   * 回调 RN，附带 messageToken 与时间戳
   */
  private void resolveCallback(@NonNull Callback callback, @Nullable JSONObject params) {
    // A fresh object is used when params is null, as in every call here. The added timeStamp is
    // the current time, not loadStartTime.
    JSONObject res = (params != null)? params: new JSONObject();
    FlightJsonParser.putToJSON(res, "messageToken", messageToken);
    FlightJsonParser.putToJSON(res, "timeStamp", System.currentTimeMillis());
    if (callback != null) {
      callback.invoke(ReactNativeJson.convertJsonToMap(res));
    }
  }

  /**
   * Tells the RN page, through the event center, to proceed to ordering; without a provider the
   * message carries no traceCode.
   */
  public void notifyGotoOrder() {
    JSONObject msgParams = new JSONObject();
    if (dataProvider != null) {
      try{
        msgParams.put("traceCode", dataProvider.getTraceCode());
      } catch (JSONException e) {
        LogUtil.e(e.getMessage());
      }
    }
    CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_confirm/notify_goto_order", msgParams);
  }


  /**
   * Sends the tag to the RN page under triggerTag; on a JSON failure the exception is logged and
   * the message is still sent.
   */
  public void logXTrace(String tag) {
    JSONObject msgParams = new JSONObject();
    try{
      msgParams.put("triggerTag", tag);
    } catch (JSONException e) {
      FlightExceptionLogUtil.logException("FlightIntlConfirmRNManager", e);
    }
    CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_confirm/log_x_trace", msgParams);
  }
}
