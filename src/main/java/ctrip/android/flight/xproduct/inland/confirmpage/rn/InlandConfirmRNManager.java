/*
 * Hosts the inland confirm page's React Native fragment inside a native container and connects RN
 * calls to native code. bindViews, then setPageData, must come before loadPage and
 * registerNativeMethods. loadPage stamps loadTimeStamp and passes it in the RN url. Every
 * InvokeHandler rejects calls that carry a different stamp, so a stale RN instance cannot act on
 * the current page. The handlers share this manager's package-private fields (confirmPage,
 * pageData, pageLoaded) and answer through invokeCallback. invokeCallback echoes messageToken from
 * the init data. A load error collapses the container, clears the init data and unregisters both
 * bridge entries.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.rn;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.order.common.sender.FlightCouponSender;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandConfirmPageInterface;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.inland.confirmpage.data2.InlandConfirmDataProvider;
import ctrip.android.reactnative.CRNBaseFragment;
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

public class InlandConfirmRNManager implements CRNBaseFragment.OnLoadRNErrorListener {


    FlightInlandConfirmPageInterface confirmPage;
    InlandConfirmDataProvider pageData;
    private FrameLayout rnContainer;
    private CRNBaseFragment rnFragment;
    private RNFlightNativeMethodInterface nativeMethodHost;

    private FlightProxyScrollView scrollView;
    private View headerView;

    /**
     * Stays -1 until loadPage runs. isValidInvoke compares it as a string against the "timeStamp"
     * the RN side sends.
     */
    public long loadTimeStamp = -1;
    /**
     * Taken from the init data on each load and added to every callback result.
     */
    private String messageToken = "";
    /**
     * Set only by PageLoadFinishHandler. It is never reset, not even when a reload or a load error
     * happens.
     */
    boolean pageLoaded = false;

    /**
     * These field initializers pass this manager to each handler before the constructor body runs.
     * Each handler only stores the reference here, so nothing reads the manager's state early.
     */
    private InvokeHandler pageLoadFinishHandler = new PageLoadFinishHandler(this);
    private InvokeHandler initDataFinishHandler = new InitDataFinishHandler(this);
    private InvokeHandler selectProductChangeHandler = new SelectProductChangeHandler(this);
    private InvokeHandler traceCodeCheckHandler = new TraceCodeCheckHandler(this);
    private InvokeHandler setHeightHandler = new SetHeightHandler(this);
    private InvokeHandler openFloatLayerHandler = new OpenFloatLayerHandler(this);
    private InvokeHandler closeFloatLayerHandler = new CloseFloatLayerHandler(this);
    /**
     * Coupon check registered under its own bridge name, apart from the handler map. It is not an
     * InvokeHandler, so it skips the timestamp check. It sends the request only when couponItem is
     * present and isFromOrderConfirmRNPage is 1. In any other case, including missing page data,
     * the callback is never invoked here.
     */
    private RNFlightNativeMethod validateCouponMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject jsonObject, Callback callback) {
            if (pageData == null) {
                return;
            }
            JSONObject couponItem = FlightJsonParser.getFromJSON(jsonObject, "couponItem", JSONObject.class);
            Integer isFromOrderConfirmRNPage = FlightJsonParser.getFromJSON(jsonObject, "isFromOrderConfirmRNPage", Integer.class);
            Integer isFromInputBox = FlightJsonParser.getFromJSON(jsonObject, "isFromInputBox", Integer.class);
            // An absent or null isFromInputBox counts as false, and so does any value other than
            // 1.
            boolean fromInputBox = isFromInputBox != null && isFromInputBox == 1;
            if (couponItem != null && isFromOrderConfirmRNPage != null && isFromOrderConfirmRNPage == 1) {
                FlightCouponSender.getInstance().sendCheckAdditionalCouponRN(couponItem, pageData.getPolicyId(),
                        pageData.getGuid(), 1, 2, fromInputBox, callback);
            }
        }
    };
    private InvokeHandler verifyCouponHandler = new VerifyCouponHandler(this);


    /**
     * The order of the arguments is fixed. Index 1 must be the confirm page, which also acts as
     * the native method host. Index 2 is the RN container, index 3 the scroll view and index 4 the
     * header view. Index 0 is not read.
     */
    public void bindViews(Object... views) {
        this.nativeMethodHost = (RNFlightNativeMethodInterface) views[1];
        this.confirmPage = (FlightInlandConfirmPageInterface) views[1];
        this.rnContainer = (FrameLayout) views[2];
        this.scrollView = (FlightProxyScrollView) views[3];
        if (this.scrollView != null) {
            this.scrollView.setScrollViewListener(new ScrollAlphaListener());
        }
        this.headerView = (View) views[4];
    }

    public void setPageData(InlandConfirmDataProvider pageData) {
        this.pageData = pageData;
    }

    /**
     * Requires setPageData with non-null init data. Otherwise getInitData or optString throws
     * here.
     */
    public void loadPage() {
        if (this.confirmPage == null || rnContainer == null) {
            return;
        }
        FragmentManager fragmentManager = ((CtripBaseFragment) this.confirmPage).getChildFragmentManager();

        if (fragmentManager != null) {
            // Removes any fragment left over from an earlier load under the same tag, so a reload
            // replaces it instead of stacking a second RN fragment.
            Fragment fragment = fragmentManager.findFragmentByTag("FlightInlandConfirmRNManager");
            if (fragment != null) {
                CtripFragmentExchangeController.removeFragment(fragmentManager, fragment);
            }
        }

        // The stamp is taken before the url is built, so the RN page and isValidInvoke use the
        // same value.
        this.loadTimeStamp = System.currentTimeMillis();
        rnFragment = new CRNBaseFragment();

        logInvokeTrace("dev_xn_load_inland_x_confirm_page_time");

        JSONObject initData = pageData.getInitData();
        messageToken = initData.optString("messageToken");

        // The full init JSON is stored under a fixed domain and key, with -1 as the last argument,
        // before the fragment starts.
        CTStorage.getInstance().set("flight_rn_domain_inland_x_confirm",
                "flight_rn_key_inland_x_confirm_init_data",
                initData.toString(), -1l);

        StringBuilder url = new StringBuilder(FlightUrls.getInlandXConfirmRNUrl());
        url.append("&timeStamp=").append(loadTimeStamp);
        try {
            Bundle args = new Bundle();
            args.putString("CRNURLKey", url.toString());
            rnFragment.setArguments(args);
        } catch (Exception e) {

        }

        rnFragment.setLoadRNErrorListener(this);
        try {
            // If attaching fails, rnFragment is cleared and the container stays in its previous
            // visibility.
            CtripFragmentExchangeController.initFragment(fragmentManager, rnFragment, "FlightInlandConfirmRNManager", this.rnContainer.getId());
        } catch (Exception e) {
            rnFragment = null;
            FlightExceptionLogUtil.logException("FlightInlandConfirmRNManager", e);
            return;
        }
        rnContainer.setVisibility(View.VISIBLE);
    }

    public void registerNativeMethods() {
        if (nativeMethodHost != null) {
            // All InvokeHandlers are reached through this one module name and dispatched by the
            // method keys built in createNativeMethodMap.
            nativeMethodHost.registerNativeMethod4RN("flight_rn_inland_x_confirm", createNativeMethodMap());

            nativeMethodHost.registerNativeMethod4RN("validateCoupon", validateCouponMethod);
        }
    }


    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /**
     * Called by the RN fragment when loading fails. Each cleanup step is independent: the height
     * is set first, and unregistering runs even if removing the fragment throws.
     */
    @Override
    public void onErrorBrokeCallback(int errorCode, String Message) {
        CtripActionLogUtil.logTrace("onErrorBrokeCallback", errorCode);
        // Zero collapses the container. SetHeightHandler ignores heights that are not positive, so
        // this is the only path to zero in this code.
        setContainerHeight(Float.valueOf("0"));
        try {
            if (pageData != null) {
                // The init data is reset to an empty object rather than null, so the next loadPage
                // call can still read it.
                pageData.setInitData(new JSONObject());
            }

            CtripFragmentExchangeController.removeFragment(((CtripBaseFragment) this.confirmPage).getChildFragmentManager(),
                    "FlightInlandConfirmRNManager");
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
        if (nativeMethodHost != null) {
            nativeMethodHost.unregisterNativeMethod4RN("flight_rn_inland_x_confirm");
            nativeMethodHost.unregisterNativeMethod4RN("validateCoupon");
        }
    }

    private Map<String, RNFlightNativeMethod> createNativeMethodMap() {
        Map<String, RNFlightNativeMethod> map = new HashMap<>();

        map.put("page_load_finish", pageLoadFinishHandler);
        map.put("init_data_finish", initDataFinishHandler);
        map.put("select_product_change", selectProductChangeHandler);
        map.put("notify_if_traceCode_equal", traceCodeCheckHandler);
        map.put("set_height", setHeightHandler);
        map.put("open_rn_float_layer", openFloatLayerHandler);
        map.put("close_rn_float_layer", closeFloatLayerHandler);
        map.put("verify_coupon", verifyCouponHandler);
        return map;
    }

    /**
     * Broadcasts the current traceCode on the event bus. Without page data, an empty object is
     * sent.
     */
    public void notifyGotoOrder() {
        JSONObject jsonMsgObj = new JSONObject();
        if (this.pageData != null) {
            try {
                jsonMsgObj.put("traceCode", this.pageData.getTraceCode());
            } catch (JSONException e) {
                LogUtil.e(e.getMessage());
            }
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_confirm/notify_goto_order", jsonMsgObj);
    }

    public void sendLogTrace(String triggerTag) {
        JSONObject jsonMsgObj = new JSONObject();
        try {
            jsonMsgObj.put("triggerTag", triggerTag);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException("FlightInlandConfirmRNManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_confirm/log_x_trace", jsonMsgObj);
    }

    /**
     * The layout change is posted to the container's message queue, so it runs on the UI thread
     * even when an RN bridge thread calls this. The height is given in dip and converted to
     * pixels.
     */
    void setContainerHeight(final Float height) {
        if (rnContainer != null) {
            rnContainer.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = rnContainer.getLayoutParams();
                    layoutParams.height = DeviceInfoUtil.getPixelFromDip(height);
                    rnContainer.setLayoutParams(layoutParams);
                }
            });
            CtripActionLogUtil.logTrace("dex_xn_x_confirm_rn_height", height.toString());
        }
    }

    /**
     * The cast requires getXLog to return an InlandXConfirmLogger, because recordInvoke is not
     * part of the log interface.
     */
    final void logInvokeTrace(String thigger) {
        if (this.pageData != null) {
            ((InlandXConfirmLogger) this.pageData.getXLog()).recordInvoke(thigger);
        }
    }

    public void dismissOnDataCheckError() {
        logInvokeTrace("dex_xn_x_confirm_close_rn_float_layer_data_check_error");
        if (confirmPage != null) {
            confirmPage.dismissXConfirmPageSelf();
        }
    }

    /**
     * Every handler reply carries messageToken and the current time. Note that this time is the
     * reply time, not loadTimeStamp. A null result becomes an empty object.
     */
    void invokeCallback(@NonNull Callback callback, @Nullable JSONObject resultJson) {
        if (resultJson == null) {
            resultJson = new JSONObject();
        }
        FlightJsonParser.putToJSON(resultJson, "messageToken", messageToken);
        FlightJsonParser.putToJSON(resultJson, "timeStamp", System.currentTimeMillis());
        if (callback != null) {
            callback.invoke(ReactNativeJson.convertJsonToMap(resultJson));
        }
    }

    final void showOrderSubmitError() {
        if (confirmPage != null) {
            FlightCommonUtil.showErrorInfo((CtripBaseFragment) (confirmPage), "",
                    "订单提交失败，请稍后重试", "知道了", true, true, "tag_inland_confirm_for_order_error");
        }
    }


    /**
     * Base class for every bridge call in the handler map. Each call passes through isValidInvoke
     * before handle. A rejected call is dropped silently, and its callback is never invoked.
     */
    abstract class InvokeHandler implements RNFlightNativeMethod {
        @Override
        public void execute(JSONObject jsonObject, Callback callback) {
            if (isValidInvoke(jsonObject)) {
                handle(jsonObject, callback);
            }
        }

        // An invoke is valid when it carries no timestamp or the one of the current page load
        private boolean isValidInvoke(JSONObject jsonObject) {
            // For example, with loadTimeStamp 1700 a call carrying "1700" runs and one carrying
            // "1650" from an earlier load is dropped. A missing or empty stamp is accepted.
            String timeStampStr = FlightJsonParser.getFromJSON(jsonObject, "timeStamp", String.class);
            logInvokeTrace("isValidInvoke:" + timeStampStr + ";" + loadTimeStamp);
            return StringUtil.emptyOrNull(timeStampStr) || timeStampStr.equalsIgnoreCase(String.valueOf(loadTimeStamp));
        }

        public abstract void handle(JSONObject jsonObject, Callback callback);
    }

    /**
     * Toggles the header background between transparent and opaque. The alpha computed below only
     * matters for whether it is above zero.
     */
    private class ScrollAlphaListener implements FlightProxyScrollView.ScrollViewListener {
        @Override
        public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldY) {
            int height = headerView.getHeight();
            // The scroll offset is clamped to the range 0 to twice the header height.
            int scrollY = Math.min(Math.max(y, 0), height * 2);
            // The int cast truncates, so small scrolls under a tall header still yield 0. With
            // height 200 and y 1, (1/400)*255 = 0.64, which becomes 0 and stays transparent. With
            // height 100 and y 1, the result is 1.27, which becomes 1 and turns opaque. With
            // height 0, 0/0 is NaN, which casts to 0 and gives transparent.
            int alpha = (int) (((float) scrollY / (height * 2)) * 255);
            //alpha>0 代表滑动了
            if (alpha > 0) {
                headerView.getBackground().setAlpha(255);
            } else {
                headerView.getBackground().setAlpha(0);
            }
        }
    }

}
