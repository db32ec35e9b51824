/*
 * Connects the native order page with an embedded local HTML page, and with React Native pages,
 * that show add-on products. bindArguments supplies the views and bridges. createHybridFragment
 * loads the page and installs the promise callbacks. registerNativeMethods exposes the handler
 * fields to the page under action names. The page calls those handlers to report selections,
 * resize its container, or open layers and dialogs. The send methods push events back through the
 * page plugin, and passenger updates are queued in pendingTasks until the page reports
 * init_data_finish.
 */
package ctrip.android.flight.xproduct.inland.orderpage.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.component.hybrid.h5.bridge.H5FlightNativeMethod;
import ctrip.android.flight.component.hybrid.h5.bridge.H5FlightNativeMethodInterface;
import ctrip.android.flight.component.hybrid.h5.container.FlightH5Fragment;
import ctrip.android.flight.component.hybrid.h5.container.FlightMaskH5Container;
import ctrip.android.flight.component.hybrid.h5.plugin.FlightH5PageEventListener;
import ctrip.android.flight.component.hybrid.h5.plugin.FlightH5Plugin;
import ctrip.android.flight.component.hybrid.h5.plugin.FlightH5WebViewListener;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.order.inland.model.FlightInlandMemberRightsModel;
import ctrip.android.flight.order.inland.util.FlightInlandCouponUtil;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.common.util.FlightPromiseState;
import ctrip.android.flight.xproduct.inland.orderpage.bridge2.FlightInlandXProxyImpl;
import ctrip.android.flight.xproduct.inland.orderpage.bridge2.PackageOrderPresenter;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.enumclass.IEnum;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per order page. The views, bridges and presenter stay null until bindArguments and
 * setDataProvider fill them, so many methods below test them for null before use.
 */
public class FlightInlandHybridManager {
    protected FlightOrderFragment orderFragment;
    protected FrameLayout hybridContainer;
    protected FlightProxyScrollView proxyScrollView;
    /**
     * Presenter that builds the JSON sent to the page and applies the page's selections back to
     * the order. Every method here that uses it does nothing when it is null.
     */
    protected PackageOrderPresenter dataProvider;

    protected RNFlightNativeMethodInterface rnBridge;
    protected H5FlightNativeMethodInterface h5Bridge;

    /**
     * Set once by the constructor and never null-checked. It supplies the log manager, always cast
     * to InlandOrderPageLogger, and the package type list used for coupon mapping.
     */
    protected FlightInlandXProxyImpl orderContext;

    /**
     * Assigned from the fragment in createHybridFragment and cleared when an older fragment is
     * removed. While it is null, sendJsEvent drops every event without logging it.
     */
    private FlightH5Plugin h5Plugin;
    /**
     * Gates sendInitData. ContainerFinish feeds it onContainerFinished and DataFinish feeds it
     * onDataFinished. Its callback is installed in createHybridFragment.
     */
    private FlightPromiseState containerPromise = new FlightPromiseState();
    /**
     * Gates passenger updates. ContainerFinish feeds it onContainerFinished and PassengerFinish
     * feeds it onDataFinished.
     */
    private FlightPromiseState passengerPromise = new FlightPromiseState();
    /**
     * Runnables handed to runWhenReady before the page reports init_data_finish. They run in
     * insertion order and are then discarded.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList();
    /**
     * Set to true in flushPendingTasks and never reset, so after the first init_data_finish every
     * runWhenReady call runs at once.
     */
    private boolean ready = false;
    /**
     * Pixel distance from the container top given by the page through reset_webview_size. While it
     * is zero, isLoungeVisible returns false.
     */
    private int loungeMargin = 0;
    /**
     * 56dp in pixels, filled in createHybridFragment. It is subtracted from screenHeight when
     * deciding lounge visibility.
     */
    private int headerOffset = 0;
    private int screenHeight = 0;
    /**
     * Sticky flag: once true, neither the scroll listener nor the resize handler recomputes it. It
     * is reported to the page in log_products_init_state.
     */
    private boolean loungeVisible = false;
    /**
     * Echoed in every React Native callback payload. It is empty until setMessageToken is called.
     */
    private String messageToken = "";
    /**
     * Holds the timestamp taken in showContainer. On the first non-zero page height it is
     * overwritten with the elapsed milliseconds.
     */
    private long loadStartTime;
    /**
     * Ensures the load-time trace is written at most once per instance.
     */
    private boolean loadTimeLogged;

    public void setDataProvider(PackageOrderPresenter packageOrderPresenter) {
        this.dataProvider = packageOrderPresenter;
    }

    /**
     * Must run before registerNativeMethods and createHybridFragment, which read these fields.
     * Each cast throws ClassCastException if its key holds an object of another type.
     */
    public void bindArguments(FlightXArgumentBundle flightXArgumentBundle) {
        this.orderFragment = (FlightOrderFragment) flightXArgumentBundle.getArgument("inlandOrderPage/orderFragment");
        this.hybridContainer = (FrameLayout) flightXArgumentBundle.getArgument("inlandOrderPage/hybridContainer");
        this.proxyScrollView = (FlightProxyScrollView) flightXArgumentBundle.getArgument("inlandOrderPage/scrollView");
        this.rnBridge = (RNFlightNativeMethodInterface) flightXArgumentBundle.getArgument("inlandOrderPage/rnBridge");
        this.h5Bridge = (H5FlightNativeMethodInterface) flightXArgumentBundle.getArgument("inlandOrderPage/hybridBridge");
    }

    public FlightInlandHybridManager(FlightInlandXProxyImpl flightInlandXProxyImpl) {
        this.orderContext = flightInlandXProxyImpl;
    }

    public void setMessageToken(String str) {
        this.messageToken = str;
    }

    /**
     * Registers the H5 and RN handler maps under fixed module names. A null bridge is skipped, so
     * calling this before bindArguments registers nothing.
     */
    public void registerNativeMethods() {
        H5FlightNativeMethodInterface h5FlightNativeMethodInterface = this.h5Bridge;
        if (h5FlightNativeMethodInterface != null) {
            h5FlightNativeMethodInterface.registerNativeMethod4H5("h5_FlightOrderFragment", buildH5MethodMap());
        }
        RNFlightNativeMethodInterface rNFlightNativeMethodInterface = this.rnBridge;
        if (rNFlightNativeMethodInterface != null) {
            rNFlightNativeMethodInterface.registerNativeMethod4RN("flight_rn_10004", buildRnMethodMap());
        }
    }

    /**
     * Logs the event name and forwards the payload with no result listener. eventData may be null,
     * and several callers pass null. With no plugin the event is neither logged nor sent.
     */
    public void sendJsEvent(String eventName, JSONObject eventData) {
        if (this.h5Plugin != null) {
            logEvent(eventName);
            this.h5Plugin.doFlightJSJob(eventName, eventData, null);
        }
    }

    /**
     * Does nothing unless both the order fragment and the container are bound, and in that case no
     * promise callback is installed either.
     */
    public void createHybridFragment() {
        if (this.orderFragment != null && this.hybridContainer != null) {
            FragmentManager childFragmentManager = ((CtripServiceFragment) this.orderFragment).getChildFragmentManager();
            if (childFragmentManager != null) {
                // An earlier fragment under the same tag is removed and the plugin reference
                // cleared, so a second call replaces the page instead of stacking another one.
                Fragment findFragmentByTag = childFragmentManager.findFragmentByTag("FlightInlandHybridManager");
                if (findFragmentByTag != null) {
                    CtripFragmentExchangeController.removeFragment(childFragmentManager, findFragmentByTag);
                    this.h5Plugin = null;
                }
            }
            logEvent("create_time");
            FlightH5Fragment flightH5Fragment = new FlightH5Fragment();
            Bundle bundle = new Bundle();
            // The bundle keys are the argument names the web fragment reads. It loads the local
            // index file with its navigation bar hidden.
            bundle.putString("load url", getLocalIndexUrl());
            bundle.putBoolean("hide nav bar flag", true);
            flightH5Fragment.setArguments(bundle);
            flightH5Fragment.enableClickDismiss(false);
            // Each WebView the fragment creates is handed to the proxy scroll view through
            // addTargetView.
            flightH5Fragment.setFlightWebViewListener(new FlightH5WebViewListener() {
                @Override
                public void onWebViewCreate(H5WebView h5WebView) {
                    if (FlightInlandHybridManager.this.proxyScrollView != null) {
                        FlightInlandHybridManager.this.proxyScrollView.addTargetView(h5WebView);
                    }
                }
            });
            CtripFragmentExchangeController.initFragment(((CtripServiceFragment) this.orderFragment).getChildFragmentManager(), flightH5Fragment, "FlightInlandHybridManager", this.hybridContainer.getId());
            // The plugin is read right after the fragment is attached. If getFlightPlugin returns
            // null, sendJsEvent drops events until this method runs again.
            this.h5Plugin = flightH5Fragment.getFlightPlugin();
            FlightH5Plugin flightH5Plugin = this.h5Plugin;
            if (flightH5Plugin != null) {
                flightH5Plugin.setPageEventListener(new FlightH5PageEventListener() {
                    @Override
                    public void onPageLoaded(WebView webView, String str) {
                    }

                    @Override
                    public void onJsLoadFinish(WebView webView) {
                    }
                });
            }
            FlightProxyScrollView flightProxyScrollView = this.proxyScrollView;
            if (flightProxyScrollView != null) {
                // Installs scrollListener so lounge visibility is re-checked as the user scrolls.
                flightProxyScrollView.setScrollViewListener(this.scrollListener);
            }
            // The display size in pixels. With headerOffset, it bounds the visible area in
            // isLoungeVisible.
            Point point = new Point();
            ((WindowManager) CtripBaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
            this.screenHeight = point.y;
            this.headerOffset = DeviceInfoUtil.getPixelFromDip(56.0f);
            // When the container promise resolves, the page receives init_data. The callback is
            // set after h5Plugin is assigned, so the event has a plugin to travel through.
            this.containerPromise.setCallback(new FlightPromiseState.PromiseCallback() {
                @Override
                public void onResolved() {
                    FlightInlandHybridManager.this.sendInitData();
                }
            });
            // The passenger callback does not send directly. It goes through runWhenReady, so a
            // change resolved before the page confirms init data is queued and sent after
            // init_data_finish.
            this.passengerPromise.setCallback(new FlightPromiseState.PromiseCallback() {
                @Override
                public void onResolved() {
                    FlightInlandHybridManager.this.runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            FlightInlandHybridManager.this.sendPassengerChange();
                        }
                    });
                }
            });
        }
    }

    /**
     * The start time is stamped even when the container is null. Showing the container also feeds
     * DataFinish into the container promise.
     */
    public void showContainer() {
        this.loadStartTime = System.currentTimeMillis();
        View view = this.hybridContainer;
        if (view != null) {
            logEvent("load_time");
            // DataFinish is dispatched only when the container exists.
            view.setVisibility(View.VISIBLE);
            dispatchPromiseEvent(PromiseEvent.DataFinish);
        }
    }

    /**
     * Static, so it is usable without an instance. It is the local index path as a file URL with a
     * fixed query parameter.
     */
    public static String getLocalIndexUrl() {
        return "file://" + FlightInlandXLoadUtil.getLocalIndexPath() + "?ver=E";
    }

    public static String getInsuranceDetentionUrl() {
        return "file://" + FlightInlandXLoadUtil.getInsuranceDetentionPath();
    }

    /**
     * Builds the order request JSON once, sends it whole as init_data, stores it in storage, and
     * also stores a copy holding only interestPackageList. Example: a request without
     * interestPackageList stores "{}" under the second key.
     */
    private void sendInitData() {
        if (this.dataProvider != null) {
            JSONObject buildOrderRequestJson = this.dataProvider.buildOrderRequestJson();
            JSONObject jSONObject = new JSONObject();
            try {
                JSONArray optJSONArray = buildOrderRequestJson.optJSONArray("interestPackageList");
                if (optJSONArray != null) {
                    jSONObject.put("interestPackageList", optJSONArray);
                }
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
            sendJsEvent("init_data", buildOrderRequestJson);
            // Both values go to the same storage domain under two keys with the same expiry
            // argument. The first holds the full request and the second holds the filtered subset.
            CTStorage.getInstance().set("domain_rn_flight_member_rights", "10400202", buildOrderRequestJson.toString(), -1L);
            CTStorage.getInstance().set("domain_rn_flight_member_rights", "13016801", jSONObject.toString(), -1L);
            ((InlandOrderPageLogger) this.orderContext.getLogManager()).logInitData(buildOrderRequestJson);
        }
    }

    /**
     * Maps action names the page calls to handler fields. The fields are assigned by their
     * initializers during construction, so every entry is non-null by the time
     * registerNativeMethods calls this.
     */
    private Map<String, H5FlightNativeMethod> buildH5MethodMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("request_init_data", this.requestInitDataMethod);
        hashMap.put("init_data_finish", this.initDataFinishMethod);
        hashMap.put("select_product_change", this.selectProductChangeMethod);
        hashMap.put("open_float_layer", this.openFloatLayerMethod);
        hashMap.put("open_web_page", this.openWebPageMethod);
        hashMap.put("open_alert_dialog", this.openAlertDialogMethod);
        hashMap.put("open_excute_dialog", this.openExcuteDialogMethod);
        hashMap.put("request_native_data", this.requestNativeDataMethod);
        hashMap.put("reset_webview_size", this.resetWebviewSizeMethod);
        hashMap.put("open_layer_reactnative", this.openLayerRnMethod);
        hashMap.put("show_hybrid_area", this.showHybridAreaMethod);
        hashMap.put("continue_order_after_insurance_detention", this.continueOrderMethod);
        return hashMap;
    }

    /**
     * Feeds PassengerFinish into the passenger promise. Its callback then queues or sends
     * passenger_change.
     */
    public void onPassengerFinish() {
        dispatchPromiseEvent(PromiseEvent.PassengerFinish);
    }

    /**
     * traceCode is sent and then incremented, so successive passenger_change events carry 0, 1, 2
     * and so on. The log gets the same number. The counter advances even if building the JSON
     * throws.
     */
    private void sendPassengerChange() {
        if (this.dataProvider != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("passengerList", this.dataProvider.buildPassengerArray());
                jSONObject.put("traceCode", this.traceCode);
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
            sendJsEvent("passenger_change", jSONObject);
            ((InlandOrderPageLogger) this.orderContext.getLogManager()).logPassengerChange(jSONObject, this.traceCode);
            this.traceCode++;
        }
    }

    /**
     * Sent when a layer opened by this page closes. A null tag becomes an empty string, so the
     * page always sees a "tag" key.
     */
    private void sendWebPageFinish(String str) {
        if (str == null) {
            str = "";
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("tag", str);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        sendJsEvent("web_page_finish", jSONObject);
    }

    /**
     * The event name is the callbackTag the page supplied. Example: callbackTag "cb1" sends event
     * "cb1" with passengerList and usedUseCarCouponNum.
     */
    private void sendNativeData(String str) {
        if (this.dataProvider != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("passengerList", this.dataProvider.buildPassengerArray());
                jSONObject.put("usedUseCarCouponNum", this.dataProvider.getUsedUseCarCouponNum());
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
            sendJsEvent(str, jSONObject);
        }
    }

    /**
     * arrayList must be non-null; size() on null throws outside the JSONException catch. Example:
     * [3, 5] becomes {"removeProductList":[{"packageSubType":3},{"packageSubType":5}]}. An empty
     * list still sends an empty array.
     */
    public void sendRemoveProducts(ArrayList<Integer> arrayList) {
        JSONArray jSONArray = new JSONArray();
        JSONObject jSONObject = new JSONObject();
        try {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                int intValue = arrayList.get(i).intValue();
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("packageSubType", intValue);
                jSONArray.put(i, jSONObject2);
            }
            jSONObject.put("removeProductList", jSONArray);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        sendJsEvent("remove_products", jSONObject);
    }

    /**
     * Unlike sendRemoveProducts, a null or empty list sends nothing and logs nothing.
     */
    public void sendUnselectProducts(ArrayList<Integer> arrayList) {
        if (arrayList != null && arrayList.size() != 0) {
            ((InlandOrderPageLogger) this.orderContext.getLogManager()).logUnselectedPackages(arrayList);
            JSONObject jSONObject = new JSONObject();
            JSONArray jSONArray = new JSONArray();
            try {
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    int intValue = arrayList.get(i).intValue();
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("packageSubType", intValue);
                    jSONArray.put(i, jSONObject2);
                }
                jSONObject.put("unselectProductList", jSONArray);
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
            sendJsEvent("unselect_products", jSONObject);
        }
    }

    /**
     * Tells the page how many car coupons are in use after a related change on the native side.
     */
    public void sendProductRelatedInfoChange() {
        if (this.dataProvider != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("usedUseCarCouponNum", this.dataProvider.getUsedUseCarCouponNum());
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
            sendJsEvent("product_related_info_change", jSONObject);
        }
    }

    /**
     * Example: log source "x", price detail clicked, lounge not yet visible gives
     * {"log_source":"x","memberInterest":{"plusPriceDetail":1},"lounge":{"isShow":false}}.
     */
    public void sendProductsInitState(String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("log_source", str);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("plusPriceDetail", FlightInlandMemberRightsModel.sIsClickPriceDetail ? 1 : 0);
            jSONObject.put("memberInterest", jSONObject2);
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("isShow", this.loungeVisible);
            jSONObject.put("lounge", jSONObject3);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        sendJsEvent("log_products_init_state", jSONObject);
    }

    /**
     * The payload is "not selected" with an empty packageList when the model is null, not in use,
     * has an empty coupon code, or its coupon type maps to product type 0. Otherwise it holds one
     * entry with the mapped packageSubType.
     */
    public void sendCouponStateChange(FlightAdditionalCouponViewModel flightAdditionalCouponViewModel) {
        JSONObject jSONObject = new JSONObject();
        try {
            if (flightAdditionalCouponViewModel == null || !flightAdditionalCouponViewModel.isUse || StringUtil.emptyOrNull(flightAdditionalCouponViewModel.couponCode)) {
                jSONObject.put("isSelected", false);
                jSONObject.put("packageList", new JSONArray());
            } else {
                int xProductTypeByCouponType = FlightInlandCouponUtil.getXProductTypeByCouponType(this.orderContext.getPackageTypeList(), flightAdditionalCouponViewModel.couponType);
                if (xProductTypeByCouponType != 0) {
                    jSONObject.put("isSelected", true);
                    JSONArray jSONArray = new JSONArray();
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("packageSubType", xProductTypeByCouponType);
                    jSONArray.put(jSONObject2);
                    jSONObject.put("packageList", jSONArray);
                } else {
                    jSONObject.put("isSelected", false);
                    jSONObject.put("packageList", new JSONArray());
                }
            }
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().toString(), e);
        }
        sendJsEvent("x_coupon_state_change", jSONObject);
    }

    /**
     * Passes the React Native x_command payload to the page unchanged under the same event name.
     */
    public void sendCommand(JSONObject jSONObject) {
        sendJsEvent("x_command", jSONObject);
    }

    /**
     * ready is set before iterating, so a task that calls runWhenReady runs at once instead of
     * adding to the list being iterated, which would throw ConcurrentModificationException. Later
     * calls iterate an empty list.
     */
    private void flushPendingTasks() {
        this.ready = true;
        for (Runnable runnable : this.pendingTasks) {
            runnable.run();
        }
        this.pendingTasks = new ArrayList<>();
    }

    /**
     * Before the first init_data_finish the task is queued; afterwards it runs synchronously on
     * the caller's thread.
     */
    public void runWhenReady(Runnable runnable) {
        if (this.ready) {
            runnable.run();
        } else {
            this.pendingTasks.add(runnable);
        }
    }

    /**
     * The flag is true for init_data_finish and false for select_product_change. After the
     * presenter applies the JSON, any integer actionId is echoed back as data_update_finish.
     */
    private void handleDataUpdate(JSONObject jSONObject, boolean z) {
        if (this.dataProvider != null) {
            this.dataProvider.applyPackageJson(jSONObject, z);
            Integer num = (Integer) FlightJsonParser.getFromJSON(jSONObject, "actionId", Integer.class);
            if (num != null) {
                sendActionId(num.intValue());
            }
        }
    }

    /**
     * A product selection change can alter coupon eligibility, so the presenter refreshes the
     * additional coupon states.
     */
    private void onSelectProductChange() {
        PackageOrderPresenter packageOrderPresenter = this.dataProvider;
        if (packageOrderPresenter != null) {
            packageOrderPresenter.refreshAdditionalCouponStates();
        }
    }

    /**
     * Events fed into the two promises by dispatchPromiseEvent. Null has no branch there and is
     * ignored. The numeric value exists only for IEnum, and the dispatch switches on the constant
     * itself.
     */
    enum PromiseEvent implements IEnum {
        Null(0),
        ContainerFinish(1),
        PassengerFinish(2),
        DataFinish(3);
        
        int value = 0;

        @Override
        public int getValue() {
            return this.value;
        }

        PromiseEvent(int i) {
            this.value = i;
        }

        @Override
        public void setValue(int i) {
            this.value = i;
        }
    }

    /**
     * Any exception from the logger, including a failed cast, is logged and swallowed, so logging
     * cannot break a bridge call.
     */
    private void logEvent(String str) {
        try {
            ((InlandOrderPageLogger) this.orderContext.getLogManager()).recordHybridInvoke(str);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    /**
     * Re-checks lounge visibility on every scroll until it first becomes true, then stops
     * computing.
     */
    private FlightProxyScrollView.ScrollViewListener scrollListener = new FlightProxyScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ScrollView scrollView, int i, int i2, int i3, int i4) {
            if (!FlightInlandHybridManager.this.loungeVisible) {
                FlightInlandHybridManager.this.loungeVisible = FlightInlandHybridManager.this.isLoungeVisible();
            }
        }
    };
    /**
     * The page asking for init data is the signal that the container has finished. Its payload is
     * ignored.
     */
    private H5FlightNativeMethod requestInitDataMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            FlightInlandHybridManager.this.logEvent("request_init_data");
            FlightInlandHybridManager.this.dispatchPromiseEvent(PromiseEvent.ContainerFinish);
        }
    };
    /**
     * The order matters. The presenter applies the page's initial selections first, then the
     * queued tasks such as passenger_change run, and then the payload is logged.
     */
    private H5FlightNativeMethod initDataFinishMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            FlightInlandHybridManager.this.logEvent("init_data_finish");
            FlightInlandHybridManager.this.handleDataUpdate(jSONObject, true);
            FlightInlandHybridManager.this.flushPendingTasks();
            ((InlandOrderPageLogger) FlightInlandHybridManager.this.orderContext.getLogManager()).logInitDataFinish(jSONObject);
        }
    };
    private H5FlightNativeMethod selectProductChangeMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            FlightInlandHybridManager.this.logEvent("select_product_change");
            FlightInlandHybridManager.this.handleDataUpdate(jSONObject, false);
            FlightInlandHybridManager.this.onSelectProductChange();
            ((InlandOrderPageLogger) FlightInlandHybridManager.this.orderContext.getLogManager()).logSelectProductChange(jSONObject);
        }
    };
    /**
     * A non-empty key opens an online mask layer with the URL as default. Otherwise a non-empty
     * URL opens a web mask with tag, fade and loading options, which default to true. With
     * neither, the handler only logs.
     */
    private H5FlightNativeMethod openFloatLayerMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            if (FlightInlandHybridManager.this.orderFragment != null) {
                FlightInlandHybridManager.this.logEvent("open_float_layer");
                String str = (String) FlightJsonParser.getFromJSON(jSONObject, "url", String.class);
                String str2 = (String) FlightJsonParser.getFromJSON(jSONObject, "key", String.class);
                String str3 = (String) FlightJsonParser.getFromJSON(jSONObject, "tag", String.class);
                Boolean enableFadeAnim = (Boolean) FlightJsonParser.getFromJSON(jSONObject, "enableFadeAnim", Boolean.class);
                Boolean loading = (Boolean) FlightJsonParser.getFromJSON(jSONObject, "showLoading", Boolean.class);
                if (enableFadeAnim == null) {
                    enableFadeAnim = true;
                }
                if (loading == null) {
                    loading = true;
                }
                if (!StringUtil.emptyOrNull(str2)) {
                    FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer(((CtripServiceFragment) FlightInlandHybridManager.this.orderFragment).getActivity(), new FlightDynamicFloatModel.Builder().setSourceType(1).setDefaultUrl(str).setScriptKey(str2).build());
                } else if (!StringUtil.emptyOrNull(str)) {
                    FlightDynamicFloatUtil.getInstance().showWebMaskViewWithTag(((CtripServiceFragment) FlightInlandHybridManager.this.orderFragment).getActivity(), str, true, str3, FlightInlandHybridManager.this.containerCallback, enableFadeAnim, loading);
                }
                ((InlandOrderPageLogger) FlightInlandHybridManager.this.orderContext.getLogManager()).logOpenFloat(jSONObject);
            }
        }
    };
    /**
     * The title defaults to empty. When the opened container closes, containerCallback sends
     * web_page_finish with the tag. The open is logged even when the URL is empty.
     */
    private H5FlightNativeMethod openWebPageMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            if (FlightInlandHybridManager.this.orderFragment != null) {
                FlightInlandHybridManager.this.logEvent("open_web_page");
                String str = (String) FlightJsonParser.getFromJSON(jSONObject, "url", String.class);
                String fromJSON = (String) FlightJsonParser.getFromJSON(jSONObject, "title", String.class);
                if (fromJSON == null) {
                    fromJSON = "";
                }
                String str2 = (String) FlightJsonParser.getFromJSON(jSONObject, "tag", String.class);
                if (!StringUtil.emptyOrNull(str)) {
                    FlightDynamicFloatUtil.getInstance().showWebContainerWithTag(((CtripServiceFragment) FlightInlandHybridManager.this.orderFragment).getActivity(), str, fromJSON, str2, FlightInlandHybridManager.this.containerCallback);
                }
                ((InlandOrderPageLogger) FlightInlandHybridManager.this.orderContext.getLogManager()).logOpenWebview(jSONObject);
            }
        }
    };
    /**
     * Missing title, content or button text becomes an empty string before the error dialog is
     * shown.
     */
    private H5FlightNativeMethod openAlertDialogMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            if (FlightInlandHybridManager.this.orderFragment != null) {
                FlightInlandHybridManager.this.logEvent("open_alert_dialog");
                String fromJSON = (String) FlightJsonParser.getFromJSON(jSONObject, "title", String.class);
                String fromJSON2 = (String) FlightJsonParser.getFromJSON(jSONObject, "content", String.class);
                String fromJSON3 = (String) FlightJsonParser.getFromJSON(jSONObject, "btnText", String.class);
                if (fromJSON == null) {
                    fromJSON = "";
                }
                if (fromJSON2 == null) {
                    fromJSON2 = "";
                }
                if (fromJSON3 == null) {
                    fromJSON3 = "";
                }
                FlightInlandHybridManager.this.orderFragment.showErrorInfo(fromJSON, fromJSON2, fromJSON3, true, true, "");
            }
        }
    };
    /**
     * The page tag is appended after a fixed prefix and slash; an empty tag keeps only the prefix.
     * sendExcuteDialogCallback later recovers the part after the slash. The other strings are
     * passed as read, possibly null.
     */
    private H5FlightNativeMethod openExcuteDialogMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            if (FlightInlandHybridManager.this.orderFragment != null) {
                FlightInlandHybridManager.this.logEvent("open_excute_dialog");
                String fromJSON = (String) FlightJsonParser.getFromJSON(jSONObject, "tag", String.class);
                String fromJSON2 = (String) FlightJsonParser.getFromJSON(jSONObject, "title", String.class);
                String fromJSON3 = (String) FlightJsonParser.getFromJSON(jSONObject, "content", String.class);
                String fromJSON4 = (String) FlightJsonParser.getFromJSON(jSONObject, "negative", String.class);
                String fromJSON5 = (String) FlightJsonParser.getFromJSON(jSONObject, "positive", String.class);
                FlightInlandHybridManager.this.orderFragment.showExcute(fromJSON2, fromJSON3, fromJSON5, fromJSON4, true, true, StringUtil.isNotEmpty(fromJSON) ? "tag_inland_x_double_btn_confirm_dialog/" + fromJSON : "tag_inland_x_double_btn_confirm_dialog/");
            }
        }
    };
    /**
     * Without a callbackTag the page gets no reply, because the tag becomes the event name.
     */
    private H5FlightNativeMethod requestNativeDataMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            FlightInlandHybridManager.this.logEvent("request_native_data");
            String fromJSON = (String) FlightJsonParser.getFromJSON(jSONObject, "callbackTag", String.class);
            if (fromJSON != null) {
                FlightInlandHybridManager.this.sendNativeData(fromJSON);
            }
        }
    };
    /**
     * The height is given in dp and converted to pixels. Zero height gets no top margin, and any
     * other height gets 6dp. A lounge margin is accepted only while the lounge is not yet visible,
     * and visibility is then recomputed.
     */
    private H5FlightNativeMethod resetWebviewSizeMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            if (FlightInlandHybridManager.this.hybridContainer != null) {
                FlightInlandHybridManager.this.logEvent("reset_webview_size");
                Double height = (Double) FlightJsonParser.getFromJSON(jSONObject, "height", Double.class);
                if (height != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) FlightInlandHybridManager.this.hybridContainer.getLayoutParams();
                    marginLayoutParams.height = DeviceInfoUtil.getPixelFromDip((float) height.doubleValue());
                    if (marginLayoutParams.height == 0) {
                        marginLayoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(0.0f);
                    } else {
                        marginLayoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(6.0f);
                    }
                    FlightInlandHybridManager.this.hybridContainer.setLayoutParams(marginLayoutParams);
                    Double loungeMargin = (Double) FlightJsonParser.getFromJSON(jSONObject, "loungeMargin", Double.class);
                    if (loungeMargin != null && !FlightInlandHybridManager.this.loungeVisible) {
                        FlightInlandHybridManager.this.loungeMargin = DeviceInfoUtil.getPixelFromDip((float) loungeMargin.doubleValue());
                        FlightInlandHybridManager.this.loungeVisible = FlightInlandHybridManager.this.isLoungeVisible();
                    }
                }
                // Example: a start stamp of 1000 and a first non-zero height at 1850 logs a load
                // time of 850 ms. The flag keeps later resizes from logging again.
                try {
                    if (height.doubleValue() != 0.0 && !FlightInlandHybridManager.this.loadTimeLogged) {
                        FlightInlandHybridManager.this.loadTimeLogged = true;
                        FlightInlandHybridManager.this.loadStartTime = System.currentTimeMillis() - FlightInlandHybridManager.this.loadStartTime;
                        CtripActionLogUtil.logTrace("dev_xn_inland_order_load_time", String.valueOf(FlightInlandHybridManager.this.loadStartTime));
                        Log.i(getClass().getName(), String.valueOf(FlightInlandHybridManager.this.loadStartTime));
                    }
                } catch (Exception unused) {
                }
                ((InlandOrderPageLogger) FlightInlandHybridManager.this.orderContext.getLogManager()).logWebSize(jSONObject);
            }
        }
    };
    /**
     * Starts the React Native float layer activity from the order page's activity, with the
     * page-supplied URL under the "CRN_URL" extra.
     */
    private H5FlightNativeMethod openLayerRnMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            if (FlightInlandHybridManager.this.orderFragment != null) {
                String str = (String) FlightJsonParser.getFromJSON(jSONObject, "url", String.class);
                Intent intent = new Intent(((CtripServiceFragment) FlightInlandHybridManager.this.orderFragment).getActivity(), FlightRNFloatLayerActivity.class);
                intent.putExtra("CRN_URL", str);
                ((CtripServiceFragment) FlightInlandHybridManager.this.orderFragment).getActivity().startActivity(intent);
            }
        }
    };
    /**
     * Unless selectInsurance is true, it just closes the current activity if that is a mask
     * container. When it is true, it tells the page to select the recommended insurance, scrolls
     * to the hybrid area, and closes the mask 200 ms later on the calling thread's looper.
     */
    private H5FlightNativeMethod showHybridAreaMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            if (FlightInlandHybridManager.this.orderFragment != null) {
                Boolean selectInsurance = (Boolean) FlightJsonParser.getFromJSON(jSONObject, "selectInsurance", Boolean.class);
                if (selectInsurance == null || true != selectInsurance.booleanValue()) {
                    Activity currentActivity = CtripBaseApplication.getInstance().getCurrentActivity();
                    if (currentActivity != null && (currentActivity instanceof FlightMaskH5Container)) {
                        currentActivity.finish();
                        return;
                    }
                    return;
                }
                FlightInlandHybridManager.this.sendJsEvent("x_select_recommend_insurance", null);
                FlightInlandHybridManager.this.scrollToHybridArea();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity currentActivity = CtripBaseApplication.getInstance().getCurrentActivity();
                        if (currentActivity != null && (currentActivity instanceof FlightMaskH5Container)) {
                            currentActivity.finish();
                        }
                    }
                }, 200L);
            }
        }
    };
    /**
     * Tells the page that no insurance is wanted, finishes the current activity, and then resumes
     * the order submission at step two.
     */
    private H5FlightNativeMethod continueOrderMethod = new H5FlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, H5BusinessJob.BusinessResultListener businessResultListener) {
            if (FlightInlandHybridManager.this.orderFragment != null) {
                FlightInlandHybridManager.this.sendJsEvent("x_unneed_all_insurance", null);
                CtripBaseApplication.getInstance().getCurrentActivity().finish();
                FlightInlandHybridManager.this.orderFragment.reGoSubmitOrderStep2();
            }
        }
    };
    /**
     * Passed to every layer or web container opened from the page. Closing one reports the tag
     * back through web_page_finish.
     */
    private FlightDynamicFloatUtil.WebContainerCallBack containerCallback = new FlightDynamicFloatUtil.WebContainerCallBack() {
        @Override
        public void onContainerStart(String str, FlightH5Fragment flightH5Fragment) {
        }

        @Override
        public void onContainerClose(String str) {
            FlightInlandHybridManager.this.sendWebPageFinish(str);
        }
    };
    /**
     * Counter sent with each passenger_change. It starts at 0 per instance.
     */
    private int traceCode = 0;
    /**
     * Forwards the RN payload to the page as x_command, then answers the RN caller with a payload
     * holding only the token and a timestamp.
     */
    private RNFlightNativeMethod xCommandRnMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, Callback callback) {
            FlightInlandHybridManager.this.sendCommand(jSONObject);
            FlightInlandHybridManager.this.invokeRnCallback(callback, null);
        }
    };
    /**
     * Hands the payload to the presenter as a member rights change. No callback is invoked, so the
     * RN caller gets no reply.
     */
    private RNFlightNativeMethod memberPageCloseRnMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject jSONObject, Callback callback) {
            FlightInlandHybridManager.this.dispatchRnCommand(jSONObject);
        }
    };

    /**
     * Scrolls only when the proxy view exists and the offset is non-zero. A negative offset
     * scrolls upward.
     */
    public void scrollToHybridArea() {
        int calculateHybridOffset;
        if (this.proxyScrollView != null && (calculateHybridOffset = calculateHybridOffset()) != 0) {
            this.proxyScrollView.smoothScrollBy(0, calculateHybridOffset);
        }
    }

    /**
     * Example: container top at 1400 on screen and scroll view top at 200 gives 1200, the distance
     * that brings the container to the scroll view's top. Both views must be non-null.
     */
    public int calculateHybridOffset() {
        int[] iArr = new int[2];
        this.hybridContainer.getLocationOnScreen(iArr);
        int i = iArr[1];
        int[] iArr2 = new int[2];
        this.proxyScrollView.getLocationOnScreen(iArr2);
        return i - iArr2[1];
    }

    /**
     * Echoes the page's actionId so it can pair its update with this data_update_finish.
     */
    public void sendActionId(int i) {
        JSONObject jSONObject = new JSONObject();
        FlightJsonParser.putToJSON(jSONObject, "actionId", i);
        sendJsEvent("data_update_finish", jSONObject);
    }

    public void sendInsuranceHighlight() {
        sendJsEvent("x_insurance_highLight", null);
    }

    /**
     * Shows a centered, long-duration toast with a custom layout. Any failure, including a null
     * message, is printed and swallowed.
     */
    public void showToast(String message) {
        try {
            Toast toast = new Toast(((CtripServiceFragment) this.orderFragment).getContext());
            View inflate = ((LayoutInflater) ((CtripServiceFragment) this.orderFragment).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(1577254927, null);
            SpannableStringBuilder spannableStringBuilder = null;
            // Only the first '[' and first ']' are used, and only when '[' comes before ']'. The
            // brackets are removed and the enclosed text gets the extra appearance. Text after ']'
            // is kept: "Save [20] now" displays as "Save 20 now" with "20" styled.
            int leftBracket = message.indexOf('[');
            int rightBracket = message.indexOf(']');
            if (leftBracket >= 0 && rightBracket >= 0 && rightBracket > leftBracket) {
                String prefix = message.substring(0, leftBracket);
                String highlighted = message.substring(leftBracket + 1, rightBracket);
                spannableStringBuilder = new SpannableStringBuilder(prefix + highlighted + message.substring(rightBracket + 1));
                spannableStringBuilder.setSpan(new TextAppearanceSpan(CtripBaseApplication.getInstance(), 1510604987), prefix.length(), prefix.length() + highlighted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableStringBuilder = new SpannableStringBuilder(message);
            }
            ((TextView) inflate.findViewById(2131624346)).setText(spannableStringBuilder);
            toast.setView(inflate);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "tag_inland_x_double_btn_confirm_dialog/ins" yields tag "ins". A prefix-only tag
     * splits into one element and yields "". Only the second segment is kept. The button is 0 when
     * z is true and 1 otherwise.
     */
    public void sendExcuteDialogCallback(boolean z, String str) {
        JSONObject jSONObject = new JSONObject();
        String str2 = "";
        if (StringUtil.isNotEmpty(str)) {
            String[] split = str.split("/");
            if (split.length > 1) {
                str2 = split[1];
            }
        }
        try {
            jSONObject.put("tag", str2);
            jSONObject.put("button", z ? 0 : 1);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        sendJsEvent("x_excute_dialog_callback", jSONObject);
    }

    /**
     * Example: container top 900, lounge margin 300, screen height 1920 and header offset 168
     * gives 1200 < 1752, so true. With a margin of 0 the result is always false.
     */
    private boolean isLoungeVisible() {
        int[] iArr = new int[2];
        this.hybridContainer.getLocationOnScreen(iArr);
        int i = iArr[1];
        return this.loungeMargin != 0 && i + this.loungeMargin < this.screenHeight - this.headerOffset;
    }

    public boolean isLoadTimeLogged() {
        return this.loadTimeLogged;
    }

    /**
     * Ignores a null payload or a missing presenter. Otherwise the presenter updates member rights
     * from the payload.
     */
    private void dispatchRnCommand(JSONObject jSONObject) {
        if (this.dataProvider != null && jSONObject != null) {
            this.dataProvider.handleMemberRightsChange(jSONObject);
        }
    }

    /**
     * Maps RN action names to handlers, registered under their own module name by
     * registerNativeMethods.
     */
    private Map<String, RNFlightNativeMethod> buildRnMethodMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("x_command", this.xCommandRnMethod);
        hashMap.put("member_page_close", this.memberPageCloseRnMethod);
        return hashMap;
    }

    /**
     * ContainerFinish feeds both promises, while DataFinish and PassengerFinish each feed only
     * their own promise's data side. Null falls to the default branch and does nothing.
     */
    public void dispatchPromiseEvent(PromiseEvent promiseEvent) {
        switch (promiseEvent) {
            case ContainerFinish:
                this.containerPromise.onContainerFinished();
                this.passengerPromise.onContainerFinished();
                return;
            case DataFinish:
                this.containerPromise.onDataFinished();
                return;
            case PassengerFinish:
                this.passengerPromise.onDataFinished();
                return;
            default:
                return;
        }
    }

    /**
     * A null payload is replaced with a new object, and messageToken and the current time are
     * added. Example: a token "t1" sends {"messageToken":"t1","timeStamp":...} converted to a
     * React Native map.
     */
    private void invokeRnCallback(@NonNull Callback callback, @Nullable JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        FlightJsonParser.putToJSON(jSONObject, "messageToken", this.messageToken);
        FlightJsonParser.putToJSON(jSONObject, "timeStamp", System.currentTimeMillis());
        if (callback != null) {
            callback.invoke(ReactNativeJson.convertJsonToMap(jSONObject));
        }
    }
}
