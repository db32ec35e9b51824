/*
 * Hosts a React Native insurance module inside the international flight order page and serves as
 * the two-way bridge between that module and the native page. Native-to-RN traffic goes out as
 * event-center messages under the "flight_rn_intl_x_insurance/" prefix. RN-to-native traffic
 * arrives through handlers registered under one module name, and each handler answers through its
 * callback. The call order is bindViews and bindData, then registerNativeMethods, then
 * loadRNFragment. loadRNFragment stamps invokeTime into the RN URL, so only calls carrying that
 * stamp, or no stamp, are handled. Two promise states hold back the init-data and passenger
 * messages until readiness events arrive through onInsuranceEvent.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.R;
import ctrip.android.flight.component.hybrid.h5.container.FlightH5Fragment;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.common.util.FlightPromiseState;
import ctrip.android.flight.xproduct.intl.orderpage.interfaces.FlightIntlInsuranceManagerInterface;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.FlightIntlXProxyImpl;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.HybridOrderPageProxy;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNInsuranceManager implements FlightIntlInsuranceManagerInterface, CRNBaseFragment.OnLoadRNErrorListener {
    /**
     * Page proxy that supplies the log manager; every logging path casts its log manager to
     * OrderPageLogger.
     */
    protected FlightIntlXProxyImpl orderPageContext;
    /**
     * Builds the order and passenger JSON sent to RN and reloads order data from what RN returns;
     * null until bindData runs.
     */
    HybridOrderPageProxy dataSource;

    /**
     * Millisecond stamp of the latest loadRNFragment call, appended to the RN URL and checked by
     * every handler; -1 means nothing has loaded yet.
     */
    public long invokeTime = -1;

    protected FrameLayout container;
    protected FlightProxyScrollView scrollView;
    protected FlightIntlOrderFragment orderFragment;
    protected RNFlightNativeMethodInterface nativeMethodInterface;

    private CRNBaseFragment rnFragment;

    /**
     * Holds back sendPassengerChange until PassengerFinish or DataFinish and the page-load
     * ContainerFinish have been reported to it.
     */
    private FlightPromiseState passengerPromise = new FlightPromiseState();
    /**
     * Holds back sendInitData (through SendInitDataCallback) until DataFinish and the page-load
     * ContainerFinish have been reported to it.
     */
    private FlightPromiseState dataPromise = new FlightPromiseState();

    /**
     * Echoed back in every handler reply by sendCallbackResult; stays empty until setMessageToken
     * is called.
     */
    private String messageToken = "";

    /**
     * Passed to the H5 float layer opened by OpenFloatLayerHandler; when that layer closes, RN is
     * told through web_page_finish, carrying the layer's tag.
     */
    private FlightDynamicFloatUtil.WebContainerCallBack webContainerCallback = new FlightDynamicFloatUtil.WebContainerCallBack() {
        @Override
        public void onContainerStart(String fragmentTag, FlightH5Fragment h5Fragment) {

        }

        @Override
        public void onContainerClose(String fragmentTag) {
            sendWebPageFinish(fragmentTag);
        }
    };

    /**
     * Base class for every RN-callable method here; it filters stale calls before the subclass's
     * handleInvoke runs.
     */
    abstract class NativeMethodHandler implements RNFlightNativeMethod {
        @Override
        public void execute(JSONObject params, Callback callback) {
            // A rejected call gets no callback at all, so the RN side never hears back from it.
            if (isValidInvoke(params)) {
                handleInvoke(params, callback);
            }
        }

        public abstract void handleInvoke(JSONObject params, Callback callback);

        /**
         * Accepts a call only if it carries no timeStamp or its timeStamp equals invokeTime as
         * text. Example: after loading with invokeTime 1700000000000, a call stamped
         * "1700000000000" passes, while a call stamped by an earlier, replaced fragment is
         * ignored.
         */
        private boolean isValidInvoke(JSONObject params) {
            String timeStampStr = (String) FlightJsonParser.getFromJSON(params, "timeStamp", String.class);
            logAction("isValidInvoke:" + timeStampStr + ";" + invokeTime);
            return (StringUtil.emptyOrNull(timeStampStr) || timeStampStr.equalsIgnoreCase(invokeTime + ""));
        }
    }

    public RNInsuranceManager(FlightIntlXProxyImpl orderPageContext) {
        this.orderPageContext = orderPageContext;
    }

    @Override
    public void bindViews(FlightIntlOrderFragment orderFragment, FrameLayout container, FlightProxyScrollView scrollView) {
        this.orderFragment = orderFragment;
        this.container = container;
        this.scrollView = scrollView;
    }

    @Override
    public void bindData(HybridOrderPageProxy dataSource, RNFlightNativeMethodInterface nativeMethodInterface) {
        this.dataSource = dataSource;
        this.nativeMethodInterface = nativeMethodInterface;
    }

    /**
     * Does nothing when bindData has not supplied a native method interface.
     */
    @Override
    public void registerNativeMethods() {
        if (nativeMethodInterface != null) {
            nativeMethodInterface.registerNativeMethod4RN("flight_rn_intl_x_insurance", buildNativeMethodMap());
        }
    }

    /**
     * Maps each RN method name to a handler instance; the handler fields are initialised in
     * declaration order, before the constructor body runs.
     */
    private Map<String, RNFlightNativeMethod> buildNativeMethodMap() {
        Map<String, RNFlightNativeMethod> nativeMethods = new HashMap<>();
        nativeMethods.put("page_load_finish", pageLoadHandler);
        nativeMethods.put("init_data_finish", initDataHandler);
        nativeMethods.put("select_product_change", selectProductHandler);
        nativeMethods.put("open_float_layer", openFloatLayerHandler);
        nativeMethods.put("open_web_page", openWebPageHandler);
        nativeMethods.put("open_alert_dialog", openAlertHandler);
        nativeMethods.put("open_excute_dialog", openExecuteHandler);
        nativeMethods.put("reset_container_height", resetHeightHandler);
        nativeMethods.put("notify_if_continue_order", notifyNextStepHandler);
        nativeMethods.put("open_rn_float_layer", openRnFloatHandler);
        nativeMethods.put("close_rn_float_layer", closeRnFloatHandler);
        return nativeMethods;
    }

    private NativeMethodHandler pageLoadHandler = new PageLoadHandler(this);

    private NativeMethodHandler initDataHandler = new InitDataHandler(this);

    private NativeMethodHandler selectProductHandler = new SelectProductHandler(this);

    private NativeMethodHandler openFloatLayerHandler = new OpenFloatLayerHandler(this);

    private NativeMethodHandler openWebPageHandler = new OpenWebPageHandler(this);

    private NativeMethodHandler openAlertHandler = new OpenAlertHandler(this);

    private NativeMethodHandler openExecuteHandler = new OpenExecuteHandler(this);

    private NativeMethodHandler resetHeightHandler = new ResetHeightHandler(this);

    private NativeMethodHandler notifyNextStepHandler = new NotifyContinueOrderHandler(this);

    private NativeMethodHandler openRnFloatHandler = new OpenRnFloatLayerHandler(this);

    private NativeMethodHandler closeRnFloatHandler = new CloseRnFloatLayerHandler(this);

    @Override
    public void loadRNFragment() {
        if (orderFragment == null || container == null || dataSource == null) {
            return;
        }
        FragmentManager fragmentManager = orderFragment.getChildFragmentManager();
        if (fragmentManager != null) {
            // Removes any earlier insurance fragment under the same tag, so a reload never leaves
            // two RN instances in the container.
            Fragment fragment = fragmentManager.findFragmentByTag("FlightIntlRNInsuranceManager");
            if (fragment != null) {
                CtripFragmentExchangeController.removeFragment(fragmentManager, fragment);
            }
        }
        // The same stamp goes into the URL below; RN sends it back, and isValidInvoke compares it.
        invokeTime = System.currentTimeMillis();
        rnFragment = new CRNBaseFragment();
        logAction("create_time");
        StringBuilder urlBuilder = new StringBuilder(FlightUrls.getIntlXInsuranceRNUrl());
        urlBuilder.append("&timeStamp=").append(invokeTime);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("CRNURLKey", urlBuilder.toString());
            rnFragment.setArguments(bundle);
        } catch (Exception e) {
        }
        rnFragment.setLoadRNErrorListener(this);
        try {
            // If attaching the fragment fails, rnFragment is cleared and the promise callbacks are
            // never set, so no init or passenger data is sent.
            CtripFragmentExchangeController.initFragment(orderFragment.getChildFragmentManager(), rnFragment, "FlightIntlRNInsuranceManager", container.getId());
        } catch (Exception e) {
            rnFragment = null;
            FlightExceptionLogUtil.logException("FlightIntlRNInsuranceManager", e);
            return;
        }

        // The callbacks are attached only after the fragment is added, so no data message is
        // queued for a fragment that failed to attach.
        dataPromise.setCallback(new SendInitDataCallback(this));
        passengerPromise.setCallback(new FlightPromiseState.PromiseCallback() {
            @Override
            public void onResolved() {
                sendPassengerChange();
            }
        });
    }

    @Override
    public void onRNLoaded() {
        if (container != null) {
            logAction("load_time");
            container.setVisibility(View.VISIBLE);
            onInsuranceEvent(Event.DataFinish);
            OrderPageLogger orderPageLogger = (OrderPageLogger) orderPageContext.getLogManager();
            orderPageLogger.logManagerType("rn_manager");
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setMessageToken(String token) {
        this.messageToken = token;
    }

    @Override
    public void onInsuranceEvent(Event event) {
        switch (event) {
            case DataFinish:
                dataPromise.onDataFinished();
            case PassengerFinish:
                passengerPromise.onDataFinished();
                break;
            case ContainerFinish:
                dataPromise.onContainerFinished();
                passengerPromise.onContainerFinished();
                break;
        }
    }

    final void logAction(String action) {
        ((OrderPageLogger) orderPageContext.getLogManager()).recordHybridInvoke(action);
    }

    /**
     * Sends the order JSON wrapped as {"param": order}; with no dataSource it sends an empty
     * object and logs an empty order.
     */
    final void sendInitData() {

        JSONObject initOrderType = new JSONObject();
        JSONObject param = new JSONObject();
        if (dataSource != null) {
            initOrderType = dataSource.buildOrderJson();
            try {
                param.put("param", initOrderType);
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException("FlightIntlRNInsuranceManager", e);
            }
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/init_data", param);
        OrderPageLogger orderPageLogger = (OrderPageLogger) orderPageContext.getLogManager();
        orderPageLogger.logInitData(initOrderType);
    }

    /**
     * Sends {"param": {"passengerList": [...]}} built from dataSource; it runs only through
     * passengerPromise, which is set up after bindData.
     */
    private void sendPassengerChange() {
        JSONObject param = new JSONObject();
        JSONObject passengerInfoParam = new JSONObject();
        try {
            JSONArray passengerArray = dataSource.buildPassengerJson();
            passengerInfoParam.put("passengerList", passengerArray);
            param.put("param", passengerInfoParam);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/passenger_change", param);
        OrderPageLogger orderPageLogger = (OrderPageLogger) orderPageContext.getLogManager();
        orderPageLogger.logPassengerChange(param);
    }

    @Override
    public void notifyPassengerFinish() {
        onInsuranceEvent(Event.PassengerFinish);
    }

    @Override
    public void sendSoldOutProducts(String[] packageTypes) {
        JSONObject param = new JSONObject();
        try {
            JSONArray productArray = new JSONArray();
            for (String packageType : packageTypes) {
                if (packageType != null) {
                    JSONObject product = new JSONObject();
                    product.put("packageTypeId", StringUtil.toInt(packageType, -1));
                    productArray.put(product);
                }
            }
            param.put("soldOutProductList", productArray);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/product_sold_out", param);
    }

    @Override
    public void logXTrace(String traceLink) {
        JSONObject result = new JSONObject();
        try {
            result.put("triggerTag", traceLink);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/log_x_trace", result);
    }

    @Override
    public void scrollToInsurance(final FlightProxyScrollView.ScrollViewListener listener) {
        int offset = getScrollOffset();
        if (offset != 0) {
            scrollView.smoothScrollBy(0, offset);
            scrollView.setScrollViewListener(listener);
        } else {
            listener.onScrollChanged(scrollView, scrollView.getScrollX(),
                    scrollView.getScrollY(), scrollView.getScrollX(),
                    scrollView.getScrollY());
        }
    }

    @Override
    public void showToast(String msg) {
        try {
            Toast toast = new Toast(orderFragment.getContext());
            int fontIndex1 = msg.indexOf('[');
            int fontIndex2 = msg.indexOf(']');
            SpannableStringBuilder sp;
            // The markup is ignored when either bracket is missing or "]" comes before "[".
            if (fontIndex1 < 0 || fontIndex2 < 0 || fontIndex2 <= fontIndex1) {
                sp = new SpannableStringBuilder(msg);
            } else {
                String first = msg.substring(0, fontIndex1);
                String second = msg.substring(fontIndex1 + 1, fontIndex2);
                String all = (first + second);
                sp = new SpannableStringBuilder(first + second + msg.substring(fontIndex2 + 1));
                TextAppearanceSpan tempSpan = new TextAppearanceSpan(CtripBaseApplication.getInstance(), R.style.F_5_orange);
                sp.setSpan(tempSpan, first.length(), all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            LayoutInflater inflate = (LayoutInflater) orderFragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.common_toast_layout, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_toast_text);
            tv.setText(sp);
            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getScrollOffset() {
        int[] containerLocationInWindow = new int[2];
        container.getLocationOnScreen(containerLocationInWindow);
        int containerY = containerLocationInWindow[1];

        int[] scrollViewLocationInWindow = new int[2];
        scrollView.getLocationOnScreen(scrollViewLocationInWindow);
        int scrollViewY = scrollViewLocationInWindow[1];

        return containerY - scrollViewY;
    }

    @Override
    public void sendDialogResult(final boolean positive) {
        sendDialogCallback(positive);
    }

    @Override
    public void highLightInsurance() {
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/x_insurance_highLight", new JSONObject());
    }

    /**
     * Missing fields become empty strings before the single-button dialog is shown; nothing is
     * shown without an order fragment.
     */
    private void showAlertDialog(JSONObject param) {
        String allTitle = (String) FlightJsonParser.getFromJSON(param, "title", String.class);
        String content = (String) FlightJsonParser.getFromJSON(param, "content", String.class);
        String buttonText = (String) FlightJsonParser.getFromJSON(param, "btnText", String.class);
        if (allTitle == null) {
            allTitle = "";
        }
        if (content == null) {
            content = "";
        }
        if (buttonText == null) {
            buttonText = "";
        }
        if (orderFragment != null) {
            FlightCommonUtil.showErrorInfo(orderFragment, allTitle, content, buttonText, true, true, "tag_intl_x_single_btn_confirm_dialog");
        }
    }

    /**
     * Unlike showAlertDialog, missing texts are passed through as null; the dialog's result
     * returns to RN through sendDialogCallback.
     */
    private void showExecuteDialog(JSONObject param) {
        String message = (String) FlightJsonParser.getFromJSON(param, "content", String.class);
        String positiveBtnTitle = (String) FlightJsonParser.getFromJSON(param, "positiveBtnText", String.class);
        String negativeBtnTitle = (String) FlightJsonParser.getFromJSON(param, "negativeBtnText", String.class);
        if (orderFragment != null) {
            FlightCommonUtil.showExcute(orderFragment, null, message, positiveBtnTitle, negativeBtnTitle, false, false, "tag_intl_x_double_btn_confirm_dialog");
        }
    }

    private void sendWebPageFinish(String key) {
        //  没有fragmentTag的时候传一个空串
        if (key == null) {
            key = "";
        }
        JSONObject param = new JSONObject();
        try {
            param.put("tag", key);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/web_page_finish", param);
    }

    /**
     * Stamps every reply with messageToken and the current time, then converts the JSON to a React
     * Native map; a null json yields a reply holding only those two fields.
     */
    void sendCallbackResult(@NonNull Callback callback, @Nullable JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        FlightJsonParser.putToJSON(json, "messageToken", messageToken);
        FlightJsonParser.putToJSON(json, "timeStamp", System.currentTimeMillis());
        if (callback != null) {
            callback.invoke(ReactNativeJson.convertJsonToMap(json));
        }
    }

    @Override
    public void sendNextStep() {
        FlightActionLogUtil.logTrace("o_flt_performInsuranceCheck", "flight_intl_order", "通知RN用户在填写页点击了下一步");
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/x_onclick_nextStep", new JSONObject());
    }

    @Override
    public void sendDialogCallback(boolean positive) {
        JSONObject result = new JSONObject();
        try {
            int button = positive ? 0 : 1;
            result.put("button", button);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/x_excute_dialog_callback", result);
    }

    /**
     * The layout change is posted so it runs on the container's UI thread after pending work. The
     * top margin is 0dp for a zero height and 6dp otherwise. Example: 120 gives 6dp above a
     * 120dp-tall block.
     */
    private void setContainerHeight(final Float height) {
        if (container == null) {
            return;
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                // New LinearLayout params replace any earlier ones, which assumes the container's
                // parent is a LinearLayout.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (height == 0) {
                    lp.topMargin = DeviceInfoUtil.getPixelFromDip(0);
                } else {
                    lp.topMargin = DeviceInfoUtil.getPixelFromDip(6);
                }
                lp.height = DeviceInfoUtil.getPixelFromDip(height);
                container.setLayoutParams(lp);
            }
        });
        try{
            CtripActionLogUtil.logTrace("dev_intl_x_insurance_height", height.toString());
        } catch (Exception e) {
            FlightExceptionLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
    }

    /**
     * Runs when the RN page fails to load, and falls back to no RN insurance. It collapses the
     * container to zero height, resets order data to an empty load, removes the fragment by its
     * tag, and unregisters the module so late RN calls are no longer routed here.
     */
    public void onErrorBrokeCallback(int errorCode, String errorMsg) {

        CtripActionLogUtil.logTrace("onErrorBrokeCallback", errorCode);
        setContainerHeight(0f);
        try {
            if (dataSource != null) {
                dataSource.resetOrderData();
                JSONObject initObject = new JSONObject();
                dataSource.loadOrderData(initObject);
            }
            // This line throws if orderFragment is null; the catch below logs it, and the
            // unregister step still runs.
            FragmentManager mainFragHost = orderFragment.getChildFragmentManager();
            CtripFragmentExchangeController.removeFragment(mainFragHost, "FlightIntlRNInsuranceManager");
        } catch (Exception exception) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), exception);
        }
        if (nativeMethodInterface != null) {
            nativeMethodInterface.unregisterNativeMethod4RN("flight_rn_intl_x_insurance");
        }
    }

    private class PageLoadHandler extends NativeMethodHandler {
        final RNInsuranceManager owner;

        PageLoadHandler(RNInsuranceManager owner) {
            this.owner = owner;
        }

        @Override
        public void handleInvoke(JSONObject params, Callback callback) {
            owner.logAction("page_load_finish");
            owner.onInsuranceEvent(FlightIntlInsuranceManagerInterface.Event.ContainerFinish);
            owner.sendCallbackResult(callback, null);
        }
    }

    private class InitDataHandler extends NativeMethodHandler {
        final RNInsuranceManager owner;

        InitDataHandler(RNInsuranceManager owner) {
            this.owner = owner;
        }

        @Override
        public void handleInvoke(JSONObject params, Callback callback) {
            owner.logAction("init_data_finish");
            owner.dataSource.loadOrderData(params);
            OrderPageLogger orderPageLogger = (OrderPageLogger) owner.orderPageContext.getLogManager();
            orderPageLogger.logInitDataFinish(params);
            owner.sendCallbackResult(callback, null);
        }
    }

    /**
     * 套餐切换问题
     */
    private class SelectProductHandler extends NativeMethodHandler {
        final RNInsuranceManager owner;

        SelectProductHandler(RNInsuranceManager owner) {
            this.owner = owner;
        }

        @Override
        public void handleInvoke(JSONObject params, Callback callback) {
            owner.logAction("select_product_change");
            owner.dataSource.loadOrderData(params);
            OrderPageLogger orderPageLogger = (OrderPageLogger) owner.orderPageContext.getLogManager();
            orderPageLogger.logSelectProductChange();
            owner.sendCallbackResult(callback, null);
        }
    }

    private class OpenFloatLayerHandler extends NativeMethodHandler {
        final RNInsuranceManager owner;

        OpenFloatLayerHandler(RNInsuranceManager owner) {
            this.owner = owner;
        }

        @Override
        public void handleInvoke(JSONObject params, Callback callback) {
            owner.logAction("open_float_layer");
            String htmlPath = (String) FlightJsonParser.getFromJSON(params, "url", String.class);
            String key = (String) FlightJsonParser.getFromJSON(params, "key", String.class);
            String fragmentTag = (String) FlightJsonParser.getFromJSON(params, "tag", String.class);
            Boolean needFade = (Boolean) FlightJsonParser.getFromJSON(params, "enableFadeAnim", Boolean.class);
            Boolean isH5 = (Boolean) FlightJsonParser.getFromJSON(params, "showLoading", Boolean.class);

            if (needFade == null) {
                needFade = true;
            }
            if (isH5 == null) {
                isH5 = true;
            }
            if (key != null && htmlPath != null) {
                FlightDynamicFloatModel model = new FlightDynamicFloatModel.Builder()
                        .setSourceType(2)
                        .setDefaultUrl(htmlPath)
                        .setScriptKey(key)
                        .build();
                if (owner.orderFragment != null && owner.orderFragment.getActivity() != null) {
                    FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer(owner.orderFragment.getActivity(), model, owner.webContainerCallback);
                }
            }
            owner.sendCallbackResult(callback, null);
        }
    }

    private class OpenWebPageHandler extends NativeMethodHandler {
        final RNInsuranceManager owner;

        OpenWebPageHandler(RNInsuranceManager owner) {
            this.owner = owner;
        }

        @Override
        public void handleInvoke(JSONObject params, Callback callback) {
            owner.logAction("open_web_page");
            String url = (String) FlightJsonParser.getFromJSON(params, "url", String.class);
            if (!StringUtil.emptyOrNull(url) && owner.orderFragment != null && owner.orderFragment.getActivity() != null) {
                Intent intent = new Intent(owner.orderFragment.getActivity(), FlightRNFloatLayerActivity.class);
                intent.putExtra("CRN_URL", url);
                owner.orderFragment.getActivity().startActivity(intent);
            }
            owner.sendCallbackResult(callback, null);
        }
    }

    private class OpenAlertHandler extends NativeMethodHandler {
        final RNInsuranceManager owner;

        OpenAlertHandler(RNInsuranceManager owner) {
            this.owner = owner;
        }

        @Override
        public void handleInvoke(JSONObject params, Callback callback) {
            owner.logAction("open_alert_dialog");
            owner.showAlertDialog(params);
            owner.sendCallbackResult(callback, null);
        }
    }

    private class OpenExecuteHandler extends NativeMethodHandler {
        final RNInsuranceManager owner;

        OpenExecuteHandler(RNInsuranceManager owner) {
            this.owner = owner;
        }

        @Override
        public void handleInvoke(JSONObject params, Callback callback) {
            owner.logAction("open_excute_dialog");
            owner.showExecuteDialog(params);
            owner.sendCallbackResult(callback, null);
        }
    }

    private class ResetHeightHandler extends NativeMethodHandler {
        final RNInsuranceManager owner;

        ResetHeightHandler(RNInsuranceManager owner) {
            this.owner = owner;
        }

        @Override
        public void handleInvoke(JSONObject params, Callback callback) {
            owner.logAction("reset_container_height");
            Float finalHeight = (Float) FlightJsonParser.getFromJSON(params, "height", Float.class);
            if (null != finalHeight) {
                owner.setContainerHeight(finalHeight);
            }
            owner.sendCallbackResult(callback, null);
        }
    }
}
