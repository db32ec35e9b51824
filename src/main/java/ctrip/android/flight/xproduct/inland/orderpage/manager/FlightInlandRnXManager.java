/*
 * Embeds a React Native fragment in a container of the inland order page and relays calls both
 * ways between it and native code. readArguments takes the views and bridge from the argument
 * bundle and registers a table of named native methods that RN can call; each handler forwards the
 * request to nativeBridge and replies with a token and a timestamp. loadRnFragment swaps in a
 * fresh fragment and wires two FlightPromiseState objects whose listeners ask nativeBridge for
 * init data and passenger changes, while onPromiseEvent feeds container and data events into them.
 * readArguments, setDataProvider and setNativeBridge must run before RN calls arrive, because the
 * handlers use those fields without null checks.
 */
package ctrip.android.flight.xproduct.inland.orderpage.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.common.util.FlightPromiseState;
import ctrip.android.flight.xproduct.inland.orderpage.bridge2.FlightInlandXProxyImpl;
import ctrip.android.flight.xproduct.inland.orderpage.log.LogInterface;
import ctrip.android.flight.xproduct.inland.orderpage.log.LogSource;
import ctrip.android.flight.xproduct.intl.util.FlightInlandCheckOrderHelper;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.crn.utils.ReactNativeJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FlightInlandRnXManager implements CRNBaseFragment.OnLoadRNErrorListener {
    /**
     * Stays -1 until the constructor stamps it; loadRnFragment appends it to the RN URL as the
     * timeStamp query value.
     */
    public long creationTime = -1;
    public LogSource dataProvider;
    public FlightInlandCheckOrderHelper checkOrderHelper = new FlightInlandCheckOrderHelper();
    public FrameLayout rnContainer;
    public FlightOrderFragment orderFragment;
    public CRNBaseFragment rnFragment;
    public FlightInlandXProxyImpl loadPromise;
    protected RNFlightNativeMethodInterface rnBridge;
    private LogInterface nativeBridge;
    /**
     * Fed by RnContainerFinish and XDataFinish events; its listener, set in loadRnFragment,
     * requests the init data from nativeBridge.
     */
    private FlightPromiseState rnContainerState = new FlightPromiseState();
    /**
     * Fed by PassengerReceiverFinish and PassengerDataFinish events; its listener requests
     * passenger changes from nativeBridge.
     */
    private FlightPromiseState passengerState = new FlightPromiseState();
    public FlightProxyScrollView scrollView;
    /**
     * Set once by flushPendingTasks and never cleared, so after the first flush runWhenReady runs
     * tasks at once.
     */
    private boolean rnReady = false;
    /**
     * Written only inside the runnable posted by setContainerHeight, so it lags the call until
     * that runnable runs.
     */
    private boolean containerExpanded = false;
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Null has no case in onPromiseEvent and is ignored there.
     */
    public enum PromiseEvent {
        Null,
        RnContainerFinish,
        PassengerReceiverFinish,
        XDataFinish,
        PassengerDataFinish
    }

    public FlightInlandRnXManager(FlightInlandXProxyImpl loadPromise) {
        this.loadPromise = loadPromise;
        creationTime = System.currentTimeMillis();
    }

    /**
     * Each getArgument result is cast directly, so a value of another type under one of these keys
     * throws ClassCastException. Registration comes last because it needs rnBridge from the
     * bundle.
     */
    public void readArguments(FlightXArgumentBundle arguments) {
        orderFragment = (FlightOrderFragment) arguments.getArgument("inlandOrderPage/orderFragment");
        rnContainer = (FrameLayout) arguments.getArgument("inlandOrderPage/rnContainer");
        scrollView = (FlightProxyScrollView) arguments.getArgument("inlandOrderPage/scrollView");
        rnBridge = (RNFlightNativeMethodInterface) arguments.getArgument("inlandOrderPage/rnBridge");

        registerNativeMethods();
    }

    private void registerNativeMethods() {
        // With no bridge nothing is registered, and RN calls to this module name reach none of the
        // handlers below.
        if (rnBridge != null) {
            rnBridge.registerNativeMethod4RN("flight_rn_inland_x_order", buildNativeMethodMap());
        }
    }

    public void setDataProvider(@NonNull LogSource provider) {
        dataProvider = provider;
    }

    public void setNativeBridge(LogInterface bridge) {
        nativeBridge = bridge;
    }

    /**
     * orderFragment and rnContainer must already be set by readArguments. An old fragment under
     * the same tag is removed first so repeated loads do not stack two RN pages in the container.
     */
    public void loadRnFragment() {
        FragmentManager fragmentManager = orderFragment.getChildFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("FlightInlandRnXManager");
            if (fragment != null){
                CtripFragmentExchangeController.removeFragment(fragmentManager, fragment);
            }
        }

        try {
            rnFragment = new CRNBaseFragment();

            StringBuilder builder = new StringBuilder(FlightUrls.getInlandXProductRNUrl());
            // The timestamp is the manager's creation time, so reloads from the same manager
            // produce the same URL.
            builder.append("&timeStamp=").append(creationTime);

            Bundle addArguments = new Bundle();
            addArguments.putString("CRNURLKey", builder.toString());
            rnFragment.setArguments(addArguments);
            // Load failures reported by the fragment come back to onErrorBrokeCallback.
            rnFragment.setLoadRNErrorListener(this);

            CtripFragmentExchangeController.initFragment(fragmentManager, rnFragment, "FlightInlandRnXManager", rnContainer.getId());

            if (fragmentManager != null) {
                // Running the transaction now attaches the fragment before this method returns
                // instead of on a later frame.
                fragmentManager.executePendingTransactions();
            }

        } catch (Exception e) {
            // A failure here is only logged; the listeners below are still installed.
            FlightExceptionLogUtil.logException("FlightInlandRnXManager", e);
        }

        rnContainerState.setListener(new FlightPromiseState.PromiseCallback() {
            @Override
            public void onResolved() {
                nativeBridge.getInitData();
            }
        });

        passengerState.setListener(new FlightPromiseState.PromiseCallback() {
            @Override
            public void onResolved() {
                nativeBridge.getPassengerChange();
            }
        });
    }

    public void showRnContainer() {
        rnContainer.setVisibility(View.VISIBLE);
        onPromiseEvent(PromiseEvent.XDataFinish);
    }

    /**
     * Collapses the container to zero height, sends an empty log update marked false, removes the
     * fragment and unregisters the native methods, in that order. An exception in any step is
     * logged and skips the remaining steps.
     */
    public void onErrorBrokeCallback(int code, String text) {
        try {
            CtripActionLogUtil.logTrace("onErrorBrokeCallback", code);
            CtripActionLogUtil.logTrace("dev_xn_rn_framework_error", new HashMap<String, Object>());
            setContainerHeight(0.0F);
            dataProvider.onLogUpdate(new JSONObject(), false);
            CtripFragmentExchangeController.removeFragment(orderFragment.getChildFragmentManager(), "FlightInlandRnXManager");
            rnBridge.unregisterNativeMethod4RN("flight_rn_inland_x_order");
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(this.getClass().getName(), e);
        }
    }

    /**
     * Keys are the method names RN sends under the flight_rn_inland_x_order module; a name not in
     * this map has no handler here.
     */
    private Map<String, RNFlightNativeMethod> buildNativeMethodMap() {
        HashMap<String, RNFlightNativeMethod> methods = new HashMap();
        methods.put("page_load_finish", pageLoadFinishMethod);
        methods.put("init_data_finish", initDataFinishMethod);
        methods.put("select_product_change", selectProductMethod);
        methods.put("reset_container_height", resetHeightMethod);
        methods.put("open_float_layer", openFloatLayerMethod);
        methods.put("open_rn_float_layer", openRnFloatLayerMethod);
        methods.put("close_rn_float_layer", closeRnFloatLayerMethod);
        methods.put("notify_if_continue_order", continueOrderMethod);
        methods.put("notify_if_traceCode_equal", traceCodeEqualMethod);
        return methods;
    }

    /**
     * Every handler here and below forwards the request JSON unchanged to one nativeBridge
     * callback and then replies with null data, so RN receives only the token and timestamp added
     * by sendCallbackReply.
     */
    private RNFlightNativeMethod pageLoadFinishMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject requestData, Callback callback) {
            nativeBridge.onPageLoadFinish(requestData);

            sendCallbackReply(callback, null);
        }
    };

    private RNFlightNativeMethod initDataFinishMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject requestData, Callback callback) {
            nativeBridge.onInitDataFinish(requestData);

            sendCallbackReply(callback, null);
        }
    };

    private RNFlightNativeMethod resetHeightMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject requestData, Callback callback) {
            nativeBridge.onResetContainerHeight(requestData);

            sendCallbackReply(callback, null);
        }
    };

    private RNFlightNativeMethod selectProductMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject requestData, Callback callback) {
            nativeBridge.onSelectProductChange(requestData);

            sendCallbackReply(callback, null);
        }
    };

    private RNFlightNativeMethod openFloatLayerMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject requestData, Callback callback) {
            nativeBridge.onOpenFloatLayer(requestData);

            sendCallbackReply(callback, null);
        }
    };

    private RNFlightNativeMethod openRnFloatLayerMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject requestData, Callback callback) {
            nativeBridge.onOpenRnFloatLayer(requestData);

            sendCallbackReply(callback, null);
        }
    };

    private RNFlightNativeMethod closeRnFloatLayerMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject requestData, Callback callback) {
            nativeBridge.onCloseRnFloatLayer(requestData);

            sendCallbackReply(callback, null);
        }
    };

    private RNFlightNativeMethod continueOrderMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject requestData, Callback callback) {
            nativeBridge.onNotifyContinueOrder(requestData);

            sendCallbackReply(callback, null);
        }
    };

    private RNFlightNativeMethod traceCodeEqualMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject requestData, Callback callback) {
            nativeBridge.onNotifyTraceCodeEqual(requestData);

            sendCallbackReply(callback, null);
        }
    };

    /**
     * Replies to RN with the message token and the current timestamp.
     **/
    private void sendCallbackReply(@NonNull Callback callback, @Nullable JSONObject data) {
        // A caller's object is filled in place, so existing messageToken or timeStamp keys in it
        // are overwritten.
        if (data == null) {
            data = new JSONObject();
        }
        // dataProvider must be set before any RN call arrives, or this line throws.
        FlightJsonParser.putToJSON(data, "messageToken", dataProvider.getLogValue());
        FlightJsonParser.putToJSON(data, "timeStamp", System.currentTimeMillis());
        // The token and timestamp are still built when callback is null; only the reply is
        // skipped.
        if (callback != null) {
            callback.invoke(ReactNativeJson.convertJsonToMap(data));
        }
    }

    /**
     * The change is posted to the container's message queue, so it runs on the UI thread later and
     * the layout params must be LinearLayout.LayoutParams. For 0 the top margin is 0, the height 0
     * and containerExpanded false; for 200 the margin is 6 dip, the height 200 dip in pixels and
     * expanded true; for 8 the margin is 6 dip but expanded stays false because 8 is not above 10.
     */
    public void setContainerHeight(Float rnHeight) {
        rnContainer.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rnContainer.getLayoutParams();

                lp.topMargin = rnHeight == 0.0F ? DeviceInfoUtil.getPixelFromDip(0.0F) : DeviceInfoUtil.getPixelFromDip(6.0F);
                lp.height = DeviceInfoUtil.getPixelFromDip(rnHeight);
                rnContainer.setLayoutParams(lp);
                containerExpanded = rnHeight > 10.0F;
            }
        });
    }

    /**
     * Returns the last measured height in pixels, which is 0 before the container has been
     * measured.
     */
    public int getContainerHeight() {
      return rnContainer.getMeasuredHeight();
    }

    public void notifyPassengerDataFinish() {
        onPromiseEvent(PromiseEvent.PassengerDataFinish);
    }

    public void unselectProducts(ArrayList<Integer> packageTypes) {
        nativeBridge.getUnselectProduct(packageTypes);
    }

    public void setSoldOutProducts(ArrayList<Integer> packageTypes) {
        nativeBridge.getProductSoldOut(packageTypes);
    }

    public void setOrderTip(String orderTip) {
        nativeBridge.getXTrace(orderTip);
    }

    /**
     * These three forwarders map order-page actions to differently named nativeBridge requests:
     * checkOrder to getInsuranceHighlight, submitOrder to getNextStep, refreshOrder to
     * getGotoOrder.
     */
    public void checkOrder() {
        nativeBridge.getInsuranceHighlight();
    }
    public void submitOrder() {
        nativeBridge.getNextStep();
    }
    public void refreshOrder() {
        nativeBridge.getGotoOrder();
    }

    /**
     * The flag is set before the loop so a queued task that calls runWhenReady runs at once
     * instead of being added to the list while it is being iterated.
     */
    public void flushPendingTasks() {
        rnReady = true;
        for (Runnable task : pendingTasks) {
            task.run();
        }
        pendingTasks.clear();
    }

    /**
     * Tasks queued before the flush run in the order they were added.
     */
    public void runWhenReady(Runnable task) {
        if (rnReady) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    public void scrollToContainer() {
        int offset = computeContainerOffset();
        // A zero offset means the container top already lines up with the scroll view top, so no
        // scroll is started.
        if (offset != 0) {
            scrollView.smoothScrollBy(0, offset);
        }
    }

    /**
     * Returns the container's screen top minus the scroll view's screen top. With the container at
     * y 900 and the scroll view at y 200, the offset is 700 and the view scrolls down by 700
     * pixels; a container above the view's top gives a negative offset and an upward scroll.
     */
    private int computeContainerOffset() {
        int[] location = new int[2];
        rnContainer.getLocationOnScreen(location);
        int top = location[1];
        int[] scrollLocation = new int[2];
        scrollView.getLocationOnScreen(scrollLocation);
        int scrollTop = scrollLocation[1];
        int offset = (top - scrollTop);
        return offset;
    }

    /**
     * Any exception, such as a null tip or a detached fragment with no context, is printed and no
     * toast appears.
     */
    public void showTipToast(String tip) {
        try {
            Toast toast = new Toast(orderFragment.getContext());
            SpannableStringBuilder ssb;
            // Text between '[' and ']' is shown highlighted, without the brackets
            int ptrStart = tip.indexOf('[');
            int ptrEnd = tip.indexOf(']');
            // Only the first '[' and the first ']' are used; in "]a[b]" the first ']' comes before
            // the '[', so the whole text is shown plain, brackets included.
            if (ptrStart >= 0 && ptrEnd >= 0 && ptrEnd > ptrStart) {
                String part1 = tip.substring(0, ptrStart);
                String part2 = tip.substring(ptrStart + 1, ptrEnd);
                // Text after the first ']' is kept. "Pay [30] now" displays "Pay 30 now", and the
                // span covers indices 4 to 6.
                ssb = new SpannableStringBuilder(part1 + part2 + tip.substring(ptrEnd + 1));
                // The span style comes from a style resource applied through the application
                // context, not the fragment's context.
                ssb.setSpan(new TextAppearanceSpan(CtripBaseApplication.getInstance(), 1510604987),
                        part1.length(),
                        (part1 + part2).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb = new SpannableStringBuilder(tip);
            }
            LayoutInflater inflater = (LayoutInflater) orderFragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The toast uses a custom inflated layout, so its text is set on that layout's
            // TextView rather than through Toast.makeText.
            View view = inflater.inflate(1577254927, null);
            TextView subToast = (TextView) view.findViewById(2131624346);
            subToast.setText(ssb);

            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is shown when the fragment is detached and has no activity.
     */
    public void showTooFastToast() {
        if (orderFragment.getActivity() != null) {
            Toast.makeText(orderFragment.getActivity(), "您点太快了，游游有点反应不过来～", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isContainerExpanded() {
        return containerExpanded;
    }

    /**
     * Container events and data events go to different methods of the same state object, so each
     * state hears from both sides before it can resolve its listener.
     */
    public void onPromiseEvent(PromiseEvent event) {
        switch (event) {
            case RnContainerFinish:
                rnContainerState.onContainerFinished();
                break;
            case PassengerReceiverFinish:
                passengerState.onContainerFinished();
                break;
            case XDataFinish:
                rnContainerState.onDataFinished();
                break;
            case PassengerDataFinish:
                passengerState.onDataFinished();
                break;
        }
    }

}
