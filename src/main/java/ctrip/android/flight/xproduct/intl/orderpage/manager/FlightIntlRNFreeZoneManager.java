/*
 * Hosts a React Native "free zone" panel inside the international order page and bridges it to
 * native code. loadFreeZoneFragment puts a CRN fragment into the container with a fresh request
 * timestamp, and registerNativeMethods exposes handlers that the page calls for height, float
 * layers, dialogs, product selection and load completion. Two FlightPromiseState objects each take
 * a data-side event and a container-side event through handleEvent; their onResolved listeners
 * push order, special-passenger and passenger data to the page over CtripEventCenter. setViews and
 * setNativeMethods must run before loading, because loadFreeZoneFragment returns early while any
 * of its dependencies is null.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.component.hybrid.h5.container.FlightH5Fragment;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.xproduct.common.util.FlightPromiseState;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.FlightIntlXProxyImpl;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.OrderPageProxy;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.enumclass.IEnum;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightIntlRNFreeZoneManager implements CRNBaseFragment.OnLoadRNErrorListener {

    /**
     * Stays -1 until loadFreeZoneFragment stamps a load, and is matched against the timeStamp the
     * RN page echoes back in each call.
     */
    public long requestTimestamp = -1;
    private CRNBaseFragment rnFragment;
    /**
     * Set by showFreeZone and used once, when the first non-zero height arrives, to log how long
     * the panel took to appear.
     */
    private long loadStartTime;

    /**
     * Latches after the first non-zero height so the load time is logged once per manager, not on
     * every resize.
     */
    private boolean loadTimeLogged;

    //使用时需检查是否为null
    protected FlightIntlXProxyImpl dataSource;
    protected OrderPageProxy orderDataSource;

    protected FlightIntlOrderFragment orderFragment;
    protected FrameLayout container;
    protected RNFlightNativeMethodInterface nativeInterface;

    /**
     * The listener that sends order data is attached in loadFreeZoneFragment, so signals reach
     * this promise through handleEvent with ProductDataFinish and ContainerFinish.
     */
    private FlightPromiseState productDataPromise = new FlightPromiseState();
    /**
     * Paired with PassengerFinish and ContainerFinish; its listener sends the passenger list.
     */
    private FlightPromiseState passengerPromise = new FlightPromiseState();

    /**
     * Only the latest double-button callback is kept, so a second dialog request replaces the
     * first and the earlier callback is never answered.
     */
    private Callback dialogCallback;
    private Callback singleDialogCallback;
    /**
     * Copied into every callback result and into float-layer close logs; empty until
     * setMessageToken is called.
     */
    private String messageToken = "";

    public FlightIntlRNFreeZoneManager(FlightIntlXProxyImpl dataSource) {
        this.dataSource = dataSource;
    }

    //  -------------------- 初始化方法 开始 --------------------
    public void setViews(FlightIntlOrderFragment orderFragment, FrameLayout container) {
        this.orderFragment = orderFragment;
        this.container = container;
    }

    public void setNativeMethods(OrderPageProxy orderDataSource, RNFlightNativeMethodInterface rnNativeInterface) {
        this.orderDataSource = orderDataSource;
        this.nativeInterface = rnNativeInterface;
    }

    public void registerNativeMethods() {
        // 注册供 RN 使用的 Native 方法
        if (nativeInterface != null) {
            // The module key must match the "flight_rn_10001/..." event names and the key
            // unregistered in onErrorBrokeCallback, or the page and native side stop seeing each
            // other.
            nativeInterface.registerNativeMethod4RN("flight_rn_10001", buildNativeMethodMap());
        }
    }
    //  -------------------- 初始化方法 结束 --------------------

    //  -------------------- 消息回调传事件 开始 --------------------
    private Map<String, RNFlightNativeMethod> buildNativeMethodMap() {
        Map<String, RNFlightNativeMethod> pageInfoMap = new HashMap<>();
        pageInfoMap.put("set_height", this.setHeightMethod);
        pageInfoMap.put("open_float_layer", this.openFloatLayerMethod);

        pageInfoMap.put("open_alert_single_btn_dialog", this.openSingleDialogMethod);
        pageInfoMap.put("open_alert_double_btn_dialog", this.openDoubleDialogMethod);

        pageInfoMap.put("select_free_xproduct_change", this.selectChangeMethod);

        pageInfoMap.put("page_load_finished", this.pageLoadFinishedMethod);
        return pageInfoMap;
    }

    /**
     * A missing or unparsable "height" makes the handler do nothing, including not answering the
     * callback.
     */
    private RNFlightNativeMethod setHeightMethod = new InvokeHandler() {
        @Override
        public void invoke(JSONObject param, Callback callback) {
            logAction("set_height");
            Float height = FlightJsonParser.getFromJSON(param, "height", Float.class);
            if (height != null) {
                setContainerHeight(height);
                invokeCallback(callback, null);
            }
        }
    };

    private  RNFlightNativeMethod pageLoadFinishedMethod = new InvokeHandler() {
        @Override
        public void invoke(JSONObject param, Callback callback) {
            logAction("page_load_finished");
            // Marks the container side of both promises as ready, which can trigger the pending
            // data sends.
            handleEvent(Event.ContainerFinish);
            invokeCallback(callback, null);
        }
    };

    private RNFlightNativeMethod openFloatLayerMethod = new InvokeHandler() {
        @Override
        public void invoke(JSONObject param, Callback callback) {
            logAction("open_float_layer");
            showOnlineMaskLayer(param);
            invokeCallback(callback, null);
        }
    };

    private RNFlightNativeMethod openSingleDialogMethod = new InvokeHandler() {
        @Override
        public void invoke(JSONObject param, Callback callback) {
            logAction("open_alert_single_btn_dialog");
            // The callback is not answered here; it is stored and answered later through
            // sendAlertResult.
            showSingleButtonDialog(param, callback);
        }
    };

    private RNFlightNativeMethod openDoubleDialogMethod = new InvokeHandler() {
        @Override
        public void invoke(JSONObject param, Callback callback) {
            logAction("open_alert_double_btn_dialog");
            // Answered later through sendDialogResult once the user picks a button.
            showDoubleButtonDialog(param, callback);
        }
    };

    private RNFlightNativeMethod selectChangeMethod = new InvokeHandler() {
        @Override
        public void invoke(JSONObject param, Callback callback) {
            logAction("select_free_xproduct_change");
            // Applies the page's selected products to the order data; orderDataSource is assumed
            // set, since registration normally follows setNativeMethods.
            orderDataSource.applyOrderJson(param);
            invokeCallback(callback, null);
        }
    };
    /**
     * Every handler goes through execute, so calls from a page other than the one last loaded are
     * dropped before reaching invoke.
     */
    abstract class InvokeHandler implements RNFlightNativeMethod {
        @Override
        public void execute(JSONObject param, Callback callback) {
            if (isValidInvoke(param)) {
                invoke(param, callback);
            }
        }

        // Accept calls without a timestamp or from the currently loaded RN page
        private boolean isValidInvoke(JSONObject param) {
            String timeStamp = FlightJsonParser.getFromJSON(param, "timeStamp", String.class);
            logAction("isValidInvoke:" + timeStamp + ";" + requestTimestamp);
            // Example with requestTimestamp 5000: "5000" or a missing timeStamp passes, "4000"
            // from an earlier page is rejected and its callback never fires.
            if (StringUtil.emptyOrNull(timeStamp) || timeStamp.equalsIgnoreCase(String.valueOf(requestTimestamp))) {
                return true;
            }
            return false;
        }

        public abstract void invoke(JSONObject param, Callback callback);
    }

    private void invokeCallback(@NonNull Callback callback, @Nullable JSONObject result) {
        // A null result becomes an empty object so messageToken and the reply timestamp are always
        // attached.
        if (result == null) {
            result = new JSONObject();
        }
        FlightJsonParser.putToJSON(result, "messageToken", messageToken);
        FlightJsonParser.putToJSON(result, "timeStamp", System.currentTimeMillis());
        // The null check lets a call arrive without a callback, in which case the reply is built
        // but not sent.
        if (callback != null) {
            callback.invoke(ReactNativeJson.convertJsonToMap(result));
        }
    }

    public void sendDialogResult(boolean postive){
        if (dialogCallback != null) {
            JSONObject result = new JSONObject();
            // The page receives buttonCode 1 for the positive button and 0 otherwise.
            if (postive) {
                FlightJsonParser.putToJSON(result, "buttonCode", 1);
            } else {
                FlightJsonParser.putToJSON(result, "buttonCode", 0);
            }
            invokeCallback(dialogCallback, result);
        }
    }

    public void sendAlertResult(){
        if (singleDialogCallback != null) {
            invokeCallback(singleDialogCallback, null);
        }
    }

    private void sendInitData() {
        logAction("init_data");
        JSONObject data = new JSONObject();
        // Without an order data source the page still receives an event, carrying an empty object.
        if (orderDataSource != null) {
            data = orderDataSource.buildOrderJson();
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_10001/init_data", data);
        CtripActionLogUtil.logTrace("dev_xn_free_zone_init_data" , data.toString());
    }

    private void sendInitSpecPassData() {
        logAction("init_spec_pass_data");
        JSONObject data = new JSONObject();
        if (orderDataSource != null) {
            data = orderDataSource.buildCarShipJson();
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_10001/init_spec_pass_data", data);
        CtripActionLogUtil.logTrace("dev_xn_free_zone_specpass" , data.toString());
    }

    final void sendPassengerChange() {
        logAction("passenger_change");
        JSONObject data = new JSONObject();
        try {
            // The JSON built from passengers goes under "passengerList"; a JSONException is logged
            // and an empty object is sent instead.
            data.put("passengerList", this.orderDataSource.buildPassengerJson());
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }

        CtripEventCenter.getInstance().sendMessage("flight_rn_10001/passenger_change", data);

        CtripActionLogUtil.logTrace("dev_xn_free_zone_passenger" , data.toString());
    }

    public void sendLogTrace(String logText){
        logAction("log_trace");
        JSONObject data = new JSONObject();
        // The event body is always an empty object; logText is not included.
        CtripEventCenter.getInstance().sendMessage("flight_rn_10001/log_trace", data);
    }


    //  -------------------- 消息回调传事件 结束 --------------------

    //  -------------------- 主数据 开始 --------------------
    public void loadFreeZoneFragment() {
        // Loading needs the host fragment, the container to place it in and the order data source;
        // any one missing skips the load.
        if (orderFragment == null || container == null || orderDataSource == null) {
            return;
        }
        FragmentManager manager = orderFragment.getChildFragmentManager();
        if (manager != null) {
            // Removing the fragment with the same tag first means a reload replaces the panel
            // instead of stacking a second one.
            Fragment fragment = manager.findFragmentByTag("FlightIntlRNFreeZoneManager");
            if (fragment != null) {
                CtripFragmentExchangeController.removeFragment(manager, fragment);
            }
        }

        // A new timestamp per load is put into the URL, so only the page from this load passes
        // isValidInvoke.
        requestTimestamp = System.currentTimeMillis();
        rnFragment = new CRNBaseFragment();
        StringBuilder crnUrlStringBuilder = new StringBuilder(FlightUrls.getIntlOrderPageXProductFreeZoneRNUrl());
        crnUrlStringBuilder.append("&timeStamp=").append(requestTimestamp);
        try {
            Bundle bundle = new Bundle();
            // The CRN fragment reads its page URL from the "CRNURLKey" argument.
            bundle.putString("CRNURLKey",  crnUrlStringBuilder.toString());
            rnFragment.setArguments(bundle);
        } catch (Exception e) {}
        rnFragment.setLoadRNErrorListener(this);
        try {
            CtripFragmentExchangeController.initFragment(orderFragment.getChildFragmentManager(), rnFragment, "FlightIntlRNFreeZoneManager", container.getId());
        } catch (Exception e) {
            rnFragment = null;
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            return;
        }
        CtripActionLogUtil.logTrace("dev_xn_free_zone_load_fragment" , crnUrlStringBuilder);

        // Listeners are set after the fragment is attached; each send waits on its promise rather
        // than running at load time.
        passengerPromise.setListener(new FlightPromiseState.PromiseCallback() {
            @Override
            public void onResolved() {
                sendPassengerChange();
            }
        });
        productDataPromise.setListener(new FlightPromiseState.PromiseCallback() {
            @Override
            public void onResolved() {
                // Order data is sent before the special-passenger data on each resolution.
                sendInitData();
                sendInitSpecPassData();
            }
        });
    }

    public void showFreeZone() {
        // Timing starts here, even when the feature check below hides the panel.
        loadStartTime = System.currentTimeMillis();
        boolean show = FlightIntlXLoadUtil.useRNShowFreeXProduct();
        // The panel is shown and product data reported ready only when the RN free-product switch
        // is on and a container exists.
        if (show && container != null) {
            container.setVisibility(View.VISIBLE);
            handleEvent(Event.ProductDataFinish);
        }
    }

    public void setMessageToken(String messageToken) {
        this.messageToken = messageToken;
    }

    public void setContainerHeight(final Float height) {
        if (container != null) {
            // Posted to the container's queue so the layout change runs on the UI thread even when
            // the bridge calls from another thread.
            container.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A zero height drops the top margin so a collapsed panel leaves no gap; any
                    // other height gets a 6 dp margin.
                    if (height == 0) {
                        params.topMargin = DeviceInfoUtil.getPixelFromDip(0.0f);
                    } else {
                        params.topMargin = DeviceInfoUtil.getPixelFromDip(6.0f);
                    }
                    container.setLayoutParams(params);
                    // Height is given in dp and converted to pixels, e.g. 120 becomes 360 px on a
                    // 3x density screen.
                    params.height = DeviceInfoUtil.getPixelFromDip(height);
                    container.setLayoutParams(params);
                }
            });
            try {
                CtripActionLogUtil.logTrace("dev_xn_free_zone_height" , height.toString());
                // Example: showFreeZone at 1000 ms and a first height of 120 at 1850 ms logs 850;
                // later heights and heights of zero are not timed.
                if(height != 0 && !loadTimeLogged) {
                    loadTimeLogged = true;
                    long loadTime = System.currentTimeMillis() - loadStartTime;
                    CtripActionLogUtil.logTrace("dev_xn_free_zone_load_time" , String.valueOf(loadTime));
                    Log.i(this.getClass().getName(), String.valueOf(loadTime));
                }
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            }
        }
    }

    public void showOnlineMaskLayer(JSONObject param) {
        final String url = FlightJsonParser.getFromJSON(param, "url", String.class);
        final String key = FlightJsonParser.getFromJSON(param, "key", String.class);
        String tag = FlightJsonParser.getFromJSON(param, "tag", String.class);
        Boolean enableFadeAnim = FlightJsonParser.getFromJSON(param, "enableFadeAnim", Boolean.class);
        Boolean showLoading = FlightJsonParser.getFromJSON(param, "showLoading", Boolean.class);
        String id = FlightJsonParser.getFromJSON(param, "id", String.class);
        String title = FlightJsonParser.getFromJSON(param, "title", String.class);

        if (enableFadeAnim == null) {
            enableFadeAnim = true;
        }
        if (showLoading == null) {
            showLoading = true;
        }
        // The float layer opens only when both "url" and "key" are present and the order fragment
        // is still attached to an activity.
        if (key != null && url != null) {
            FlightDynamicFloatModel mFlightDynamicFloatModel = new FlightDynamicFloatModel.Builder().setSourceType(2).setDefaultUrl(url).setScriptKey(key).build();
            // The callback records the open time so the close log can report how long the layer
            // stayed up.
            FlightDynamicFloatUtil.WebContainerCallBack callback = new FloatContainerCallback(id, title, System.currentTimeMillis());
            if (orderFragment != null && orderFragment.getActivity() != null) {
                FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer(orderFragment.getActivity(), mFlightDynamicFloatModel, callback);
            }
        }
    }

    public void showSingleButtonDialog(JSONObject param, Callback callback) {
        singleDialogCallback = callback;
        String title = FlightJsonParser.getFromJSON(param, "title", String.class);
        String message = FlightJsonParser.getFromJSON(param, "content", String.class);
        String confirm = FlightJsonParser.getFromJSON(param, "btnText", String.class);
        // Missing title, content or button text are shown as empty strings rather than passed as
        // null.
        if (title == null) {
            title = "";
        }
        if (message == null) {
            message = "";
        }
        if (confirm == null) {
            confirm = "";
        }
        if (orderFragment != null) {
            FlightCommonUtil.showErrorInfo(orderFragment, title, message, confirm, true, true, "tag_intl_x_single_btn_confirm_dialog");
        }
    }

    public void showDoubleButtonDialog(JSONObject param, Callback callback) {
        dialogCallback = callback;
        String message = FlightJsonParser.getFromJSON(param, "content", String.class);
        String positiveBtnText = FlightJsonParser.getFromJSON(param, "positiveBtnText", String.class);
        String negativeBtnText = FlightJsonParser.getFromJSON(param, "negativeBtnText", String.class);
        if (orderFragment != null) {
            // No title is passed, and null button texts reach the dialog helper as they are.
            FlightCommonUtil.showExcute(orderFragment, null, message, positiveBtnText, negativeBtnText, false, false, "tag_intl_x_double_btn_confirm_dialog");
        }
    }
    //  -------------------- 主数据 结束 --------------------

    private class FloatContainerCallback implements FlightDynamicFloatUtil.WebContainerCallBack {
        /**
         * Identifies the float layer in the close log using the id and title that the page sent
         * when opening it.
         */
        private String tagId = "";
        private String tagTitle = "";
        private long startTime;

        public FloatContainerCallback(String id, String title, long startTime){
            this.tagId = id;
            this.tagTitle = title;
            this.startTime = startTime;
        }

        public void onContainerStart(String tag, FlightH5Fragment fragment) {
        }

        /**
         * Logs the layer's id, title, time on screen in ms and the current messageToken when the
         * layer closes.
         */
        public void onContainerClose(String tag) {
            try {
                HashMap<String, Object> detail = new HashMap<>();
                detail.put("id", this.tagId);
                detail.put("title", this.tagTitle);
                detail.put("stayTime", System.currentTimeMillis() - startTime);
                detail.put("msgtoken", messageToken);
                CtripActionLogUtil.logTrace("c_prod_tag", detail);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException("FlightIntlRNFreeZoneManager", e);
            }
        }
    }

    /**
     * Called by the CRN fragment when the page fails: the panel collapses to zero height, product
     * selection is reset to an empty order JSON, the fragment is removed and the bridge methods
     * are unregistered.
     */
    public void onErrorBrokeCallback(int i, String s) {
        CtripActionLogUtil.logTrace("onErrorBrokeCallback" , i);
        setContainerHeight(0f);
        try {
            if(orderDataSource != null) {
                orderDataSource.reset();
                // Applying an empty object after reset clears any products the page had selected
                // into the order.
                orderDataSource.applyOrderJson(new JSONObject());
            }
            // orderFragment is not null-checked here; the surrounding catch logs the failure and
            // lets the unregister step below still run.
            CtripFragmentExchangeController.removeFragment(orderFragment.getChildFragmentManager(), "FlightIntlRNFreeZoneManager");
        }catch (Exception ex){
            FlightExceptionLogUtil.logException(this.getClass().getName(), ex);
        }
        if(nativeInterface != null) {
            nativeInterface.unregisterNativeMethod4RN("flight_rn_10001");
        }
    }

    /**
     * Events are the only way the promises advance; Null and unknown values are ignored.
     */
    public void handleEvent(Event event) {
        switch (event) {
            case PassengerFinish:
                passengerPromise.onDataFinished();
                break;
            case ProductDataFinish:
                productDataPromise.onDataFinished();
                break;
            case ContainerFinish:
                // The container event feeds both promises because both data sends need the page to
                // have finished loading.
                productDataPromise.onContainerFinished();
                passengerPromise.onContainerFinished();
                break;
            default:
                break;
        }
    }

    /**
     * The numeric values identify events through IEnum; setValue changes the constant itself,
     * which every user of the enum shares.
     */
    public enum Event implements IEnum {
        Null(0),
        ContainerFinish(1),
        PassengerFinish(2),
        ProductDataFinish(3);
        int value = 0;

        private Event(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    //  --- logger
    public void logAction(String action) {
        try {
            // Logging failures are caught so a trace error never breaks the bridge call that
            // triggered it.
            CtripActionLogUtil.logTrace("dev_xn_free_zone_action" , action);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

}
