/*
 * Hosts an H5 page inside a native order page and connects the two over a JS bridge: the H5 side
 * calls the named native handlers registered here, and native code pushes jobs back through the
 * fragment's plugin. Setup runs in order: bindViews, then setDataAndNativeInterface,
 * registerNativeMethods and createH5Fragment, then initView. Each step relies on fields set by an
 * earlier one. Two promise states gate outgoing data. initView and refresh mark the order data and
 * the passenger data ready, and the page's load events or its request_init_data call mark the
 * container ready. The ready listeners then send init_data or passenger_change to the page.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.subbundle.order.interfaces.FlightIntlOrderPageInterface;
import ctrip.android.flight.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.util.FlightCommUtil;
import ctrip.android.flight.util.FlightLogUtil;
import ctrip.android.flight.view.common.util.FlightCommonUtil;
import ctrip.android.flight.view.common.util.FlightDynamicFloatUtil;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.h5.bridge.H5FlightNativeMethod;
import ctrip.android.flight.view.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.view.h5container.FlightH5Fragment;
import ctrip.android.flight.view.h5container.plugin.FlightH5PageEventListener;
import ctrip.android.flight.view.h5container.plugin.FlightH5Plugin;
import ctrip.android.flight.viewmodel.common.model.FlightDynamicFloatModel;
import ctrip.android.flight.xproduct.common.util.FlightPromiseState;
import ctrip.android.flight.xproduct.intl.orderpage.interactive.InsuranceOrderPageInteractive;
import ctrip.android.flight.xproduct.intl.orderpage.interactive.XProductProxy;
import ctrip.android.flight.xproduct.intl.orderpage.interfaces.FlightIntlInsuranceManagerInterface;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridOrderPageManager implements FlightIntlInsuranceManagerInterface {

    // 订单填写页的 ScrollView 容器
    protected FlightProxyScrollView scrollView;

    // H5 页面的容器布局
    protected FrameLayout containerLayout;

    /**
     * Supplies the order JSON and passenger list sent to the page, and takes the amounts the page
     * reports. The init_data_finish, select_product_change and request_native_data handlers
     * dereference it without a null check.
     */
    private InsuranceOrderPageInteractive pageData;

    /**
     * Used only as the source of the log manager, which every caller here casts to
     * OrderPageLogManager.
     */
    protected XProductProxy orderManager;

    // 用于注册供H5调用的native方法
    protected H5FlightNativeMethodInterface nativeMethodInterface;

    // 订单填写页提供的基础数据接口
    protected FlightIntlOrderPageInterface orderPageInterface;

    // 数据就绪且H5容器加载完成后才向H5下发数据
    private FlightPromiseState dataPromise = new FlightPromiseState();

    /**
     * Gates sendPassengerChange. Its data side is marked by refresh and its container side by the
     * same ContainerFinish event as dataPromise.
     */
    private FlightPromiseState passengerPromise = new FlightPromiseState();

    private boolean fragmentCreated;

    /**
     * Turns true once the page reports init_data_finish. After that, later JS-load or page-load
     * callbacks stop re-dispatching ContainerFinish.
     */
    private boolean initDataFinished = false;

    /**
     * Stays null until createH5Fragment runs. Until then doFlightJob drops every outgoing job
     * without logging it.
     */
    private FlightH5Plugin h5Plugin;

    private FlightH5Fragment h5Fragment;

    /**
     * Holds the start timestamp set in initView until the first non-zero resize. That resize
     * overwrites it with the elapsed milliseconds.
     */
    private long loadStartTime;

    /**
     * Ensures the load time is computed and traced only once, so later resizes cannot subtract
     * from the already-converted duration.
     */
    private boolean loadTimeLogged;

    /**
     * Passed to showWebContainerWithTag by openWebPage. Only the close event is acted on: it
     * forwards the container's tag to the page as web_page_finish.
     */
    private FlightDynamicFloatUtil.WebContainerCallBack webContainerCallback = new FlightDynamicFloatUtil.WebContainerCallBack() {
        @Override
        public void onContainerStart(String url, FlightH5Fragment h5Fragment) {

        }
        @Override
        public void onContainerClose(String tag) {
            onWebPageClose(tag);
        }
    };

    public HybridOrderPageManager(XProductProxy manager) {
        this.orderManager = manager;
    }

    /**
     * Must run before createH5Fragment and initView. Both return early without doing anything
     * while the page interface or container is null.
     */
    public void bindViews(FlightIntlOrderPageInterface orderPageInterface, FrameLayout containerLayout, FlightProxyScrollView scrollView) {
        this.orderPageInterface = orderPageInterface;
        this.containerLayout = containerLayout;
        this.scrollView = scrollView;
    }

    public void setDataAndNativeInterface(InsuranceOrderPageInteractive pageData, H5FlightNativeMethodInterface nativeMethodInterface) {
        this.pageData = pageData;
        this.nativeMethodInterface = nativeMethodInterface;
    }

    /**
     * Does nothing if setDataAndNativeInterface has not supplied a native method interface. The H5
     * page can then call none of the handlers below.
     */
    public void registerNativeMethods() {
        if (nativeMethodInterface != null) {
            nativeMethodInterface.registerNativeMethod4H5("h5_FlightOrderFragmentIntl",
                    buildNativeMethodMap());
        }
    }

    /**
     * Maps each bridge action name the page may invoke to its handler, eight in all. A fresh map
     * is built on each registration.
     */
    private Map<String, H5FlightNativeMethod> buildNativeMethodMap() {
        Map<String, H5FlightNativeMethod> nativeMethodMap = new HashMap<>();
        nativeMethodMap.put("request_init_data", requestInitDataMethod);
        nativeMethodMap.put("init_data_finish", initDataFinishMethod);
        nativeMethodMap.put("select_product_change", selectProductMethod);
        nativeMethodMap.put("open_float_layer", openFloatLayerMethod);
        nativeMethodMap.put("open_web_page", openWebPageMethod);
        nativeMethodMap.put("open_alert_dialog", openAlertDialogMethod);
        nativeMethodMap.put("request_native_data", requestNativeDataMethod);
        nativeMethodMap.put("reset_webview_size", resetWebViewSizeMethod);
        return nativeMethodMap;
    }

    /**
     * Sends a job to the page with no result callback. Each sent job is also recorded by logStep
     * under its job name.
     */
    private void doFlightJob(String jobName, JSONObject params) {
        if (h5Plugin != null) {
            logStep(jobName);
            h5Plugin.doFlightJSJob(jobName, params, null);
        }
    }

    /**
     * Lets the page report readiness explicitly. Unlike the load-event path, it dispatches
     * ContainerFinish even after initDataFinished is true.
     */
    private H5FlightNativeMethod requestInitDataMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject params, H5BusinessJob.BusinessResultListener listener) {
            logStep("request_init_data");
            dispatchEvent(Event.ContainerFinish);
        }
    };

    /**
     * The page's acknowledgement of init_data. It stores the flag first so late load events no
     * longer dispatch ContainerFinish, then copies the amounts the page computed.
     */
    private H5FlightNativeMethod initDataFinishMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject params, H5BusinessJob.BusinessResultListener listener) {
            logStep("init_data_finish");
            initDataFinished = true;
            pageData.updateH5Amounts(params);
            OrderPageLogManager logManager = (OrderPageLogManager) orderManager.getLogManager();
            logManager.logInitDataFinish(params);
        }
    };

    /**
     * Fired when the user changes a product selection in the page. The new amounts in params
     * replace the ones held by pageData.
     */
    private H5FlightNativeMethod selectProductMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject params, H5BusinessJob.BusinessResultListener listener) {
            logStep("select_product_change");
            pageData.updateH5Amounts(params);
            OrderPageLogManager logManager = (OrderPageLogManager) orderManager.getLogManager();
            logManager.logSelectProductChange();
        }
    };

    /**
     * Bridge entry for opening a URL in a separate web container. See openWebPage for its
     * parameters.
     */
    private H5FlightNativeMethod openWebPageMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject params, H5BusinessJob.BusinessResultListener listener) {
            logStep("open_web_page");
            openWebPage(params);
        }
    };

    /**
     * Bridge entry for showing a native alert with page-supplied texts. Missing fields are shown
     * as empty strings.
     */
    private H5FlightNativeMethod openAlertDialogMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject params, H5BusinessJob.BusinessResultListener listener) {
            logStep("open_alert_dialog");
            openAlertDialog(params);
        }
    };

    /**
     * Bridge entry through which the page pulls the passenger list on demand instead of waiting
     * for passenger_change.
     */
    private H5FlightNativeMethod requestNativeDataMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject params, H5BusinessJob.BusinessResultListener listener) {
            logStep("request_native_data");
            sendPassengerListCallback(params);
        }
    };

    /**
     * Bridge entry for showing an online mask layer. See openFloatLayer for which fields are
     * required.
     */
    private H5FlightNativeMethod openFloatLayerMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject params, H5BusinessJob.BusinessResultListener listener) {
            logStep("open_float_layer");
            openFloatLayer(params);
        }
    };

    /**
     * Lets the page size its native container to its content height, given in dp.
     */
    private H5FlightNativeMethod resetWebViewSizeMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject params, H5BusinessJob.BusinessResultListener listener) {
            logStep("reset_webview_size");
            if(containerLayout != null){
                Double height = (Double) FlightCommUtil.getFromJSON(params, "height", Double.class);
                if(height != null){
                    // The cast assumes the container's parent gives it margin-capable layout
                    // params.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerLayout.getLayoutParams();
                    // A zero height collapses the container and drops its 6 dp top spacing, so a
                    // hidden page leaves no gap.
                    if(height == 0){
                        layoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(0);
                    }else {
                        layoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(6);
                    }
                    // Example: height 120.5 becomes getPixelFromDip(120.5f) pixels, with a top
                    // margin of getPixelFromDip(6).
                    layoutParams.height = DeviceInfoUtil.getPixelFromDip((float) height.doubleValue());
                    containerLayout.setLayoutParams(layoutParams);
                    try{
                        // The first non-zero height counts as the page finishing its load. A
                        // zero-height resize never triggers the load-time trace.
                        if(height != 0 && !loadTimeLogged){
                            loadTimeLogged = true;
                            // Example: initView at 1000 ms and the first non-zero resize at 1850
                            // ms store and trace 850.
                            loadStartTime = System.currentTimeMillis() - loadStartTime;
                            CtripActionLogUtil.logTrace("dev_xn_intl_order_load_time", String.valueOf(loadStartTime));

                            Log.i(getClass().getName(),String.valueOf(loadStartTime));
                        }
                    }catch (Exception we) {

                    }
                }
            }
        }
    };

    /**
     * Requires orderPageInterface to be a CtripBaseFragment with a child fragment manager, and
     * containerLayout to be bound. The H5 fragment is placed into the container by its view id.
     */
    public void createH5Fragment() {
        if (orderPageInterface != null) {
            fragmentCreated = true;
            // 如果fragment已存在，需要先销毁再创建
            if (h5Fragment != null && h5Fragment.isAdded()) {
                // Removing the previous H5 fragment before adding a new one keeps repeated calls
                // from stacking two pages in the same container.
                CtripFragmentExchangeController.removeFragment(
                        ((CtripBaseFragment) orderPageInterface).getChildFragmentManager(),
                        h5Fragment);
                h5Fragment = null;
                h5Fragment = null;
            }

            logStep("create_time");

            FlightH5Fragment fragment = new FlightH5Fragment();
            Bundle bundle = new Bundle();
            // The page is loaded from a local file path with the native navigation bar hidden.
            // Outside taps do not dismiss it.
            bundle.putString("load url", getLocalUrl());
            bundle.putBoolean("hide nav bar flag", true);
            fragment.setArguments(bundle);
            fragment.enableClickDismiss(false);
            CtripFragmentExchangeController.initFragment(((CtripBaseFragment) orderPageInterface).getChildFragmentManager(), fragment,
                    FlightH5Fragment.TAG, containerLayout.getId());
            this.h5Fragment = fragment;
            // The plugin is taken from the new fragment. Once it is non-null, doFlightJob starts
            // delivering jobs.
            this.h5Plugin = fragment.getFlightPlugin();

            if (h5Plugin != null) {
                h5Plugin.setPageEventListener(new FlightH5PageEventListener() {
                    @Override
                    public void onJsLoadFinish(WebView web) {
                        // Either load callback can mark the container ready. Both are ignored once
                        // the page has confirmed init data.
                        if(!initDataFinished) {
                            logStep("js_load_finish");
                            dispatchEvent(Event.ContainerFinish);
                        }
                    }
                    @Override
                    public void onPageLoaded(WebView webView, String url) {
                        if(!initDataFinished) {
                            logStep("page_load_finish");
                            dispatchEvent(Event.ContainerFinish);
                        }
                    }
                });
            }

            // The ready listeners are attached here. When they fire depends on the mark calls made
            // through dispatchEvent.
            dataPromise.setOnReadyListener(new FlightPromiseState.OnReadyListener() {
                @Override
                public void onReady() {
                    sendInitData();
                }
            });
            passengerPromise.setOnReadyListener(new FlightPromiseState.OnReadyListener() {
                @Override
                public void onReady() {
                    sendPassengerChange();
                }
            });
        }
    }

    @Override
    public void initView() {
        // Starts the load timer that the first non-zero reset_webview_size call turns into a
        // duration.
        loadStartTime = System.currentTimeMillis();
        if (containerLayout != null) {
            logStep("load_time");
            containerLayout.setVisibility(android.view.View.VISIBLE);
            // Marks the order data ready. The init data reaches the page only together with a
            // ContainerFinish event.
            dispatchEvent(Event.DataFinish);
            OrderPageLogManager logManager = (OrderPageLogManager) orderManager.getLogManager();
            logManager.logManagerType("hybrid_manager");
        }
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Builds a file URL from the local path returned by FlightIntlXLoadUtil.
     */
    private String getLocalUrl() {
        return "file://" + FlightIntlXLoadUtil.getLocalPathWithoutProtocol();
    }

    private void sendInitData() {
        JSONObject orderInfo = new JSONObject();
        // With no pageData, an empty JSON object is sent and logged as the init data.
        if (pageData != null) {
            orderInfo = pageData.buildH5OrderJson();
        }
        doFlightJob("init_data", orderInfo);

        OrderPageLogManager logManager = (OrderPageLogManager) orderManager.getLogManager();
        logManager.logInitData(orderInfo);
    }

    /**
     * Wraps the passenger list under the "passengerList" key and pushes it as a passenger_change
     * job. A JSON failure is logged, and the job is still sent with whatever was put.
     */
    private void sendPassengerChange() {
        JSONObject passengerList = new JSONObject();
        try {
            passengerList.put("passengerList", pageData.getPassengerList());
        } catch (JSONException e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
        doFlightJob("passenger_change", passengerList);

        OrderPageLogManager logManager = (OrderPageLogManager) orderManager.getLogManager();
        logManager.logPassengerChange(passengerList);
    }

    /**
     * Marks the passenger data ready so passengerPromise can send passenger_change.
     */
    @Override
    public void refresh() {
        dispatchEvent(Event.PassengerFinish);
    }

    /**
     * Tells the page to drop products by package type id. ids must not be null, because the loop
     * would throw outside the JSONException catch.
     */
    @Override
    public void removeProducts(String[] ids) {
        JSONObject jsonParam = new JSONObject();
        try {
            JSONArray products = new JSONArray();
            // Null ids are skipped. Example: {"3", null} yields removeProductList
            // [{"packageTypeId":3}].
            for (String strID : ids) {
                if (strID != null) {
                    JSONObject product = new JSONObject();
                    // -1 is passed to StringUtil.toInt as its default value.
                    int packageTypeId = StringUtil.toInt(strID, -1);
                    product.put("packageTypeId", packageTypeId);
                    products.put(product);
                }
            }

            jsonParam.put("removeProductList", products);
        } catch (JSONException e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
        doFlightJob("remove_products", jsonParam);
    }

    /**
     * Asks the page to log its product initialisation state, tagged with the caller-supplied
     * source string.
     */
    @Override
    public void showError(String logSource) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("log_source", logSource);
        } catch (JSONException e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
        doFlightJob("log_products_init_state", jsonParam);
    }

    /**
     * Replies to request_native_data under the job name the page chose, so the page can match the
     * answer to its request.
     */
    private void sendPassengerListCallback(JSONObject params) {
        String callbackTag = (String) FlightCommUtil.getFromJSON(params, "callbackTag", String.class);
        // Without a callbackTag there is no job name to answer on, so nothing is sent.
        if (callbackTag != null) {
            JSONObject passengerList = new JSONObject();
            try {
                passengerList.put("passengerList", pageData.getPassengerList());
            } catch (JSONException e) {
                FlightLogUtil.logException("FlightIntlXProductProxy", e);
            }
            doFlightJob(callbackTag, passengerList);
        }
    }

    /**
     * A null tag is sent as an empty string, so the page always receives a "tag" key.
     */
    private void onWebPageClose(String extra) {
        if (extra == null) {
            extra = "";
        }
        JSONObject tagObject = new JSONObject();
        try {
            tagObject.put("tag", extra);
        } catch (JSONException e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
        doFlightJob("web_page_finish", tagObject);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void release() {

    }

    /**
     * Brings the container into view before handing over scroll tracking. Requires containerLayout
     * and scrollView to be bound.
     */
    @Override
    public void setScrollViewListener(FlightProxyScrollView.ScrollViewListener mScrollViewListener) {
        // The offset is the container's top minus the scroll view's top, in screen pixels.
        // Example: 900 − 200 scrolls down by 700.
        int barHeight = getCurrentState();
        if (barHeight != 0) {
            scrollView.smoothScrollBy(0, barHeight);
            scrollView.setScrollViewListener(mScrollViewListener);
        } else {
            // When the container is already level with the scroll view's top, the listener is
            // invoked once with the current position as both new and old values, and it is not
            // installed on the view.
            mScrollViewListener.onScrollChanged(scrollView, scrollView.getScrollX(),
                    scrollView.getScrollY(), scrollView.getScrollX(), scrollView.getScrollY());
        }
    }

    @Override
    public void dismiss() {

    }

    /**
     * Routes lifecycle events to the two promise states. ContainerFinish feeds both, so one
     * page-ready signal can release both init data and passenger data.
     */
    public void dispatchEvent(FlightIntlInsuranceManagerInterface.Event event) {
        switch (event) {
            case DataFinish:
                dataPromise.markDataReady();
                break;
            case PassengerFinish:
                passengerPromise.markDataReady();
                break;
            case ContainerFinish:
                dataPromise.markContainerReady();
                passengerPromise.markContainerReady();
                break;
        }
    }

    /**
     * Shows the event text as a long, centred custom toast built from a layout resource. Any
     * failure, such as a null event or an unattached fragment, is caught and printed.
     */
    @Override
    public void addLogEvent(String event) {
        try {
            Toast mToast = new Toast(((CtripBaseFragment) orderPageInterface).getContext());
            SpannableStringBuilder ssb;
            // Only the first '[' and the first ']' are used. When ']' is missing or comes before
            // '[', the text is shown unstyled.
            int startIndex = event.indexOf('[');
            int endIndex = event.indexOf(']');
            if (startIndex >= 0 && endIndex >= 0 && endIndex > startIndex) {
                String keyStr = event.substring(0, startIndex);
                String suEventIdStr = event.substring(startIndex + 1, endIndex);
                keyStr += suEventIdStr;

                // 方括号中的内容高亮显示
                ssb = new SpannableStringBuilder(event.substring(0, startIndex) + suEventIdStr + event.substring(endIndex + 1));
                TextAppearanceSpan highlightTextSpan = new TextAppearanceSpan(CtripBaseApplication.getInstance(), 1510604980);
                // The bracket characters are removed, and the span covers the former bracket
                // contents. Example: "tap[42]x" shows "tap42x" with "42" styled over indices 3 to
                // 5.
                ssb.setSpan(highlightTextSpan, event.substring(0, startIndex).length(), keyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb = new SpannableStringBuilder(event);
            }
            LayoutInflater inflater = (LayoutInflater) ((CtripBaseFragment) orderPageInterface).getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(1577254928, null);
            TextView mText = (TextView) view.findViewById(2131624284);
            mText.setText(ssb);

            mToast.setView(view);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns how far the container's top sits below the scroll view's top on screen. A negative
     * value means it lies above.
     */
    @Override
    public int getCurrentState() {
        int[] location = new int[2];
        containerLayout.getLocationOnScreen(location);
        int y1 = location[1];

        location = new int[2];
        scrollView.getLocationOnScreen(location);
        int y2 = location[1];

        return y1 - y2;
    }

    /**
     * Needs both "url" and "key". The layer is shown only while the host fragment is attached to
     * an activity.
     */
    private void openFloatLayer(JSONObject params) {
        String url = (String) FlightCommUtil.getFromJSON(params, "url", String.class);
        String scriptKey = (String) FlightCommUtil.getFromJSON(params, "key", String.class);
        String extraInfo = (String) FlightCommUtil.getFromJSON(params, "tag", String.class);
        Boolean enableFadeAnim = (Boolean) FlightCommUtil.getFromJSON(params, "enableFadeAnim", Boolean.class);
        Boolean showLoading = (Boolean) FlightCommUtil.getFromJSON(params, "showLoading", Boolean.class);
        // These defaults are applied when the fields are absent, but the model below is built only
        // from the url, the key and source type 2.
        if (enableFadeAnim == null) {
            enableFadeAnim = true;
        }
        if (showLoading == null) {
            showLoading = true;
        }
        if (scriptKey != null && url != null) {
            FlightDynamicFloatModel dynamicFloatModel = new FlightDynamicFloatModel.Builder().setSourceType(2).
                    setDefaultUrl(url).setScriptKey(scriptKey).build();
            if (orderPageInterface != null && ((CtripBaseFragment) orderPageInterface).getActivity() != null) {
                FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer(((CtripBaseFragment) orderPageInterface).getActivity(), dynamicFloatModel);
            }
        }
    }

    /**
     * Opens the URL in a web container that carries the page's "tag". Closing that container sends
     * the tag back through webContainerCallback.
     */
    private void openWebPage(JSONObject params) {
        String webUrl = (String) FlightCommUtil.getFromJSON(params, "url", String.class);
        String title = (String) FlightCommUtil.getFromJSON(params, "title", String.class);
        title = title == null ? "" : title;
        String extraInfo = (String) FlightCommUtil.getFromJSON(params, "tag", String.class);
        // An empty or missing URL opens nothing. A missing title becomes an empty string.
        if (!StringUtil.emptyOrNull(webUrl)) {
            if (orderPageInterface != null && ((CtripBaseFragment) orderPageInterface).getActivity() != null) {
                FlightDynamicFloatUtil.getInstance().showWebContainerWithTag(((CtripBaseFragment) orderPageInterface).getActivity(), webUrl, title, extraInfo, webContainerCallback);
            }
        }
    }

    /**
     * Reads "title", "content" and "btnText" from the page and passes them to
     * FlightCommonUtil.showErrorInfo.
     */
    private void openAlertDialog(JSONObject params) {
        String title = (String) FlightCommUtil.getFromJSON(params, "title", String.class);
        String message = (String) FlightCommUtil.getFromJSON(params, "content", String.class);
        String info = (String) FlightCommUtil.getFromJSON(params, "btnText", String.class);
        title = title == null ? "" : title;
        message = message == null ? "" : message;
        info = info == null ? "" : info;
        if (orderPageInterface != null) {
            FlightCommonUtil.showErrorInfo((CtripBaseFragment) orderPageInterface, title, message, info, true,
                    true, "");
        }
    }

    /**
     * Records a bridge step with the log manager. Exceptions, including a failed cast or a null
     * log manager, are caught so logging never interrupts the bridge call.
     */
    private void logStep(String step) {
        try {
            OrderPageLogManager logManager = (OrderPageLogManager) orderManager.getLogManager();
            logManager.recordHybridInvoke(step);
        } catch (Exception e) {
            FlightLogUtil.logException(getClass().getName(), e);
        }
    }

}
