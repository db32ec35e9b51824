/*
 * Embeds the RN part of the domestic X-product confirm page as a child fragment of the confirm
 * fragment, and bridges calls between RN and native. bindViews must run first, and setPageData
 * must run before showRnPage, which reads the init data and keeps its messageToken.
 * registerNativeMethods maps RN event names to handlers that log through the XLogRecorder, push RN
 * data into the PageDataProvider, resize the container, open or close float layers, check coupons,
 * and continue or stop order submission. Most handlers answer through replyToRn, and native-to-RN
 * messages go out through CtripEventCenter. A load error undoes the registration and collapses the
 * container.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.manager;

import android.content.Intent;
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

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.order.common.sender.FlightCouponSender;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.inland.confirmpage.contract.PageDataProvider;
import ctrip.android.flight.xproduct.inland.confirmpage.fragment.FlightInlandConfirmXFragment;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.base.component.CtripBaseApplication;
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
 * 订单确认页RN部分
 */
public class RnConfirmManager implements CRNBaseFragment.OnLoadRNErrorListener {
    /**
     * Serves as the tag for finding and removing the RN child fragment and also as the tag for
     * exception logs.
     */
    private static final String FRAGMENT_TAG = "FlightInlandConfirmRNManager";

    private RNFlightNativeMethodInterface rnInterface;
    private FlightInlandConfirmXFragment confirmFragment;
    /**
     * Read from the init data in showRnPage and echoed in every reply built by replyToRn; it stays
     * empty until showRnPage has run.
     */
    private String messageToken = "";
    private FrameLayout container;
    private FlightProxyScrollView scrollView;
    private View headerView;
    /**
     * Holds the RN fragment created by showRnPage; it is set back to null when attaching that
     * fragment fails.
     */
    private CRNBaseFragment rnFragment;
    /**
     * Supplies the init data, the IDs, the trace code and the logger. Most handlers skip their
     * data work while it is null, but showRnPage reads it without a check.
     */
    private PageDataProvider pageData;
    /**
     * Set to true only by the page_load_finish handler and never reset in this class.
     */
    private boolean loaded = false;


    /**
     * Expects the views at fixed positions: index 1 must be both the RNFlightNativeMethodInterface
     * and the FlightInlandConfirmXFragment, 2 the container, 3 the scroll view and 4 the header. A
     * wrong type at any index throws ClassCastException, and index 0 is not read.
     */
    public void bindViews(Object... args) {
        rnInterface = (RNFlightNativeMethodInterface)args[1];
        confirmFragment = (FlightInlandConfirmXFragment)args[1];
        container = (FrameLayout) args[2];
        scrollView = (FlightProxyScrollView) args[3];
        if (scrollView != null) {
            scrollView.setScrollViewListener(new ScrollAlphaListener());
        }
        headerView = (View) args[4];
    }

    /**
     * Fades the header background in as the page scrolls, reaching full opacity after twice the
     * header height.
     */
    private class ScrollAlphaListener implements FlightProxyScrollView.ScrollViewListener {
        @Override
        public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
            int headerHeight = headerView.getHeight();
            int maxAlpha = 255;
            //渐变过程：0 -- maxAlpha
            int alpha = (int) (maxAlpha * ((float) Math.min(Math.max(y, 0), headerHeight * 2) / (headerHeight * 2)));
            if (headerView != null) {
                //设置刘海背景的alpha
                headerView.getBackground().setAlpha(alpha);
            }
        }
    }


    public void setPageData(PageDataProvider pageData) {
        this.pageData = pageData;
    }

    /**
     * Replaces any RN fragment already attached under the tag with a new one pointing at the X
     * confirm RN URL, then shows the container. If the confirm fragment or the container is
     * missing, nothing happens.
     */
    public void showRnPage() {
        if (confirmFragment != null && container != null) {
            FragmentManager fragmentManager = confirmFragment.getChildFragmentManager();
            if (fragmentManager != null) {
                // This local variable shadows the field only inside this block; the field itself
                // is reassigned just below.
                Fragment rnFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
                if (rnFragment != null) {
                    CtripFragmentExchangeController.removeFragment(fragmentManager, rnFragment);
                }
            }
            rnFragment = new CRNBaseFragment();
            logEvent("dev_xn_load_inland_x_confirm_page_time");
            // Throws NullPointerException if setPageData has not been called yet.
            JSONObject data = pageData.getInitData();
            // optString yields an empty string when the init data has no messageToken, so replies
            // then carry an empty token.
            messageToken = data.optString("messageToken");
            CTStorage.getInstance().set("flight_rn_domain_inland_x_confirm", "flight_rn_key_inland_x_confirm_init_data", data.toString(), -1L);
            String cRNUrl = FlightUrls.getInlandXConfirmRNUrl();
            try {
                Bundle bundle = new Bundle();
                bundle.putString("CRNURLKey", cRNUrl);
                rnFragment.setArguments(bundle);
            } catch (Exception e) {
            }
            // Routes RN load failures to onErrorBrokeCallback on this manager.
            rnFragment.setLoadRNErrorListener(this);
            try {
                CtripFragmentExchangeController.initFragment(confirmFragment.getChildFragmentManager(), rnFragment,
                        FRAGMENT_TAG, container.getId());
            } catch (Exception e) {
                // On a failed attach, the container stays hidden and the method returns without
                // showing anything.
                rnFragment = null;
                FlightExceptionLogUtil.logException(FRAGMENT_TAG, e);
                return;
            }
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the page's handler map under one page tag and the coupon-validation handler under
     * its own name. The same two names are unregistered in onErrorBrokeCallback. Without a bound
     * rnInterface, nothing is registered.
     */
    public void registerNativeMethods() {
        if (rnInterface != null) {
            String pageTag = "flight_rn_inland_x_confirm";
            rnInterface.registerNativeMethod4RN(pageTag, buildNativeMethodMap());
            rnInterface.registerNativeMethod4RN("validateCoupon", couponValidateMethod);
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * On an RN load error, collapses the container to zero height, removes the RN fragment by tag
     * and unregisters both native-method names, so RN can no longer call this page's handlers.
     */
    @Override
    public void onErrorBrokeCallback(int errorCode, String errorMsg) {
        setContainerHeight(0f);
        try {
            CtripFragmentExchangeController.removeFragment(confirmFragment.getChildFragmentManager(), FRAGMENT_TAG);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
        if (rnInterface != null) {
            String pageTag = "flight_rn_inland_x_confirm";
            rnInterface.unregisterNativeMethod4RN(pageTag);
            rnInterface.unregisterNativeMethod4RN("validateCoupon");
        }
    }

    /**
     * Keys are the event names RN uses to call native code; each value is one of the handler
     * fields below.
     */
    private Map<String, RNFlightNativeMethod> buildNativeMethodMap() {
        Map<String, RNFlightNativeMethod> methodMap = new HashMap<>();
        methodMap.put("page_load_finish", pageLoadFinishMethod);
        methodMap.put("init_data_finish", initDataFinishMethod);
        methodMap.put("select_product_change", selectProductChangeMethod);
        methodMap.put("notify_if_traceCode_equal", traceCodeCheckMethod);
        methodMap.put("set_height", setHeightMethod);
        methodMap.put("open_rn_float_layer", openFloatLayerMethod);
        methodMap.put("close_rn_float_layer", closeFloatLayerMethod);
        methodMap.put("verify_coupon", couponVerifyMethod);
        return methodMap;
    }

    /**
     * Marks the RN page as loaded, which isLoaded then reports.
     */
    private RNFlightNativeMethod pageLoadFinishMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject params, Callback callBack) {
            logEvent("dex_xn_x_confirm_page_load_finish");
            loaded = true;
            replyToRn(callBack, null);
        }
    };

    /**
     * Passes RN's initial data to the page data and traces the resulting sale state.
     */
    private RNFlightNativeMethod initDataFinishMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject params, Callback callBack) {
            logEvent("dex_xn_x_confirm_init_data_finish");
            if (pageData != null) {
                pageData.updateData(params);
                pageData.getLogger().logXProductSaleState("init_data_finish");
            }
            replyToRn(callBack, null);
        }
    };

    /**
     * Handles the same update as the initial data, but is triggered when the user changes the
     * product selection in RN.
     */
    private RNFlightNativeMethod selectProductChangeMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject params, Callback callBack) {
            logEvent("dex_xn_x_confirm_select_product_change");
            if (pageData != null) {
                pageData.updateData(params);
                pageData.getLogger().logXProductSaleState("select_product_change");
            }
            replyToRn(callBack, null);
        }
    };

    /**
     * Acts on RN's trace-code comparison result: a true flag resubmits the order, while false or a
     * missing flag shows the submit-failure dialog.
     */
    private RNFlightNativeMethod traceCodeCheckMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject params, Callback callBack) {
            logEvent("dex_xn_x_confirm_notify_if_tracecode_equal");
            if (confirmFragment != null) {
                Boolean result = (Boolean) FlightJsonParser.getFromJSON(params, "flag", Boolean.class);
                // Re-enables the submit button on both outcomes, so the user can act again after
                // either path.
                confirmFragment.setSubmitClickable(true);
                if (result != null && result) {
                    FlightActionLogUtil.logTrace("dev_flt_perform_rn_data_check_correct",
                            "flight_inland_x_new_confirm", "下单数据traceCode检验成功，继续下单");
                    confirmFragment.reSendModifyOrder();
                } else {
                    FlightActionLogUtil.logTrace("dev_flt_perform_rn_data_check_error",
                            "flight_inland_x_new_confirm", "下单数据traceCode检验失败，弹出提示窗口");
                    showSubmitError();
                }
            }
            replyToRn(callBack, null);
        }
    };

    private RNFlightNativeMethod setHeightMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject params, Callback callBack) {
            logEvent("dex_xn_x_confirm_set_height");
            // The height arrives in dip; zero, negative or missing values leave the container
            // unchanged.
            Float height = (Float) FlightJsonParser.getFromJSON(params, "height", Float.class);
            if (height != null && height > 0) {
                setContainerHeight(height);
            }
            replyToRn(callBack, null);
        }
    };

    /**
     * Opens a float layer activity for the CRN URL that RN passes; an empty URL or a detached
     * fragment makes this a no-op apart from the reply.
     */
    private RNFlightNativeMethod openFloatLayerMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject params, Callback callBack) {
            logEvent("dev_xn_x_confirm_open_rn_float_layer");
            String crnURL = (String) FlightJsonParser.getFromJSON(params, "url", String.class);
            if (!StringUtil.emptyOrNull(crnURL) && confirmFragment != null
                    && confirmFragment.getActivity() != null) {
                FlightActionLogUtil.logTrace("o_flt_perform_open_rn_check",
                        "flight_inland_x_new_confirm", "RN打开了一个浮层");
                Intent intent = new Intent(confirmFragment.getActivity(), FlightRNFloatLayerActivity.class);
                intent.putExtra("CRN_URL", crnURL);
                confirmFragment.getActivity().startActivity(intent);
            }
            replyToRn(callBack, null);
        }
    };
    /**
     * Finishes the current foreground activity only if it is a float layer, so a different screen
     * in front is never closed by this call.
     */
    private RNFlightNativeMethod closeFloatLayerMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject params, Callback callBack) {
            logEvent("dex_xn_x_confirm_close_rn_float_layer");
            CtripBaseActivity activity = CtripBaseApplication.getInstance().getCurrentActivity();
            if (activity != null) {
                if (activity instanceof FlightRNFloatLayerActivity) {
                    FlightActionLogUtil.logTrace("o_flt_perform_close_rn_check",
                            "flight_inland_x_new_confirm", "RN关闭了一个浮层");
                    activity.finish();
                }
            }
            replyToRn(callBack, null);

        }
    };
    /**
     * Unlike the handlers above, this one never calls replyToRn. The RN callback is handed to
     * FlightCouponSender, and when the coupon or flag is missing, or the flag is not 1, RN
     * receives no answer.
     */
    private RNFlightNativeMethod couponValidateMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject params, Callback callBack) {
            if (pageData != null) {
               JSONObject coupon = (JSONObject)FlightJsonParser.getFromJSON(params, "couponItem", JSONObject.class);
               Integer isFromOrderConfirmRNPage = (Integer)FlightJsonParser.getFromJSON(params, "isFromOrderConfirmRNPage", Integer.class);
               if (coupon != null && isFromOrderConfirmRNPage != null) {
                   if (isFromOrderConfirmRNPage == 1) {
                       FlightCouponSender.getInstance().sendCheckAdditionalCouponRN(coupon, pageData.getPolicyId(), pageData.getGuid(), 1, 2, false, callBack);
                   }
               }
            }
        }
    };
    /**
     * Behaves like the validateCoupon handler but without the source-page flag check; it also
     * hands the callback to the coupon sender instead of replying directly.
     */
    private RNFlightNativeMethod couponVerifyMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject params, Callback callBack) {
            if (pageData != null) {
                JSONObject coupon = (JSONObject)FlightJsonParser.getFromJSON(params, "couponItem", JSONObject.class);
                if (coupon != null) {
                    FlightCouponSender.getInstance().sendCheckAdditionalCouponRN(coupon, pageData.getPolicyId(), pageData.getGuid(), 1, 2, false, callBack);
                }
            }
        }
    };


    /**
     * Broadcasts the current trace code to the RN page through the event center. When pageData is
     * null, an empty JSON object is sent.
     */
    public void notifyGotoOrder() {
        JSONObject params = new JSONObject();
        if (pageData != null) {
            try {
                params.put("traceCode", pageData.getTraceCode());
            } catch (JSONException e) {
                LogUtil.e(e.getMessage());
            }
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_confirm/notify_goto_order", params);
    }

    /**
     * Sends a trace trigger tag to the RN page through the event center; a failed put still sends
     * the message, without the tag.
     */
    public void logXTrace(String tag) {
        JSONObject params = new JSONObject();
        try {
            params.put("triggerTag", tag);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(FRAGMENT_TAG, e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_confirm/log_x_trace", params);
    }

    /**
     * Resizes the RN container to the given height in dip, converted to pixels by
     * DeviceInfoUtil.getPixelFromDip.
     */
    private void setContainerHeight(final Float height) {
        if (container != null) {
            // The layout change is posted to the container's message queue, so it runs on the
            // view's thread after pending work.
            container.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    params.height = DeviceInfoUtil.getPixelFromDip(height);
                    container.setLayoutParams(params);
                }
            });
            // The height is traced at once, before the posted resize has run.
            CtripActionLogUtil.logTrace("dex_xn_x_confirm_rn_height", height.toString());
        }
    }

    /**
     * Requires the provider's logger to be an XLogRecorder; any other implementation throws
     * ClassCastException here.
     */
    private void logEvent(String event) {
        if (pageData != null) {
            ((XLogRecorder)pageData.getLogger()).recordAction(event);
        }
    }

    /**
     * Every reply carries the init data's messageToken, plus the current time in milliseconds.
     */
    private void replyToRn(@NonNull Callback callback, @Nullable JSONObject returnData) {
        // A null payload becomes an empty object, so RN still receives the messageToken and
        // timeStamp fields.
        if (returnData == null) {
            returnData = new JSONObject();
        }
        FlightJsonParser.putToJSON(returnData, "messageToken", messageToken);
        FlightJsonParser.putToJSON(returnData, "timeStamp", System.currentTimeMillis());
        if (callback != null) {
            callback.invoke(ReactNativeJson.convertJsonToMap(returnData));
        }
    }

    /**
     * Shows a fixed "order submission failed, please retry later" dialog, with an empty title, on
     * the confirm fragment.
     */
    private void showSubmitError() {
        if (confirmFragment != null) {
            String title = "";
            String content = "订单提交失败，请稍后重试";
            String buttonTitle = "知道了";
            FlightCommonUtil.showErrorInfo(confirmFragment, title, content, buttonTitle, true, true, "tag_inland_confirm_for_order_error");
        }
    }
    /**
     * Logs the data-check-error close and asks the confirm fragment to dismiss the X confirm page.
     */
    public void dismissPage() {
        logEvent("dex_xn_x_confirm_close_rn_float_layer_data_check_error");
        if (confirmFragment != null) {
            confirmFragment.dismissXConfirmPageSelf();
        }
    }
}
