/*
 * Bridges the order page and a React Native insurance module. Native code pushes messages to the
 * module through CtripEventCenter under the "flight_rn_intl_x_insurance/" prefix, and the module
 * calls back through named native methods registered under the same prefix. The expected call
 * order is bindViews and initDependencies, then registerNativeMethods and showInsuranceRn.
 * initView and the module's page_load_finish call then feed two FlightPromiseState objects, and
 * their listeners send the order data and the passenger list. A load error collapses the
 * container, removes the fragment and unregisters the native methods.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.rn.FlightRNFloatLayerActivity;
import ctrip.android.flight.rn.RNFlightNativeMethod;
import ctrip.android.flight.rn.RNFlightNativeMethodInterface;
import ctrip.android.flight.subbundle.order.interfaces.FlightIntlOrderPageInterface;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightCommUtil;
import ctrip.android.flight.util.FlightLogUtil;
import ctrip.android.flight.view.common.util.FlightCommonUtil;
import ctrip.android.flight.view.common.util.FlightDynamicFloatUtil;
import ctrip.android.flight.view.common.util.FlightUrls;
import ctrip.android.flight.view.common.view.FlightProxyScrollView;
import ctrip.android.flight.view.h5container.FlightH5Fragment;
import ctrip.android.flight.viewmodel.common.model.FlightDynamicFloatModel;
import ctrip.android.flight.xproduct.common.util.FlightPromiseState;
import ctrip.android.flight.xproduct.intl.orderpage.interactive.InsuranceOrderPageInteractive;
import ctrip.android.flight.xproduct.intl.orderpage.interactive.XProductProxy;
import ctrip.android.flight.xproduct.intl.orderpage.interfaces.FlightIntlInsuranceManagerInterface;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives load failures of the embedded CRN fragment through onErrorBrokeCallback, because
 * showInsuranceRn registers this instance as the fragment's error listener.
 */
public class IntlInsuranceRnManager implements FlightIntlInsuranceManagerInterface, CRNBaseFragment.OnLoadRNErrorListener {

    /**
     * The scroll view, the container and the order page are supplied by bindViews; methods that
     * use scrollView or insuranceContainer without a check need bindViews to have run first.
     */
    protected FlightProxyScrollView scrollView;
    protected FrameLayout insuranceContainer;
    protected RNFlightNativeMethodInterface nativeMethodInterface;
    protected FlightIntlOrderPageInterface orderPage;
    protected XProductProxy orderPageController;
    /**
     * Holds the fragment built by showInsuranceRn; it is set back to null when attaching that
     * fragment throws.
     */
    private CRNBaseFragment rnFragment;
    private InsuranceOrderPageInteractive dataProvider;
    /**
     * Gates sending the passenger list; its listener is attached in showInsuranceRn and it is fed
     * by dispatchEvent.
     */
    private FlightPromiseState passengerPromise = new FlightPromiseState();
    /**
     * Gates sending the initial order data in the same way as passengerPromise.
     */
    private FlightPromiseState dataPromise = new FlightPromiseState();
    /**
     * Echoed back to the module in every native-method reply by invokeCallback; showMessage
     * replaces it.
     */
    private String messageToken = "";

    public IntlInsuranceRnManager(XProductProxy orderPageController) {
        this.orderPageController = orderPageController;
    }

    /**
     * Stores the hosting page and views; orderPage is later cast to CtripBaseFragment, so the
     * implementer passed here must be one.
     */
    @Override
    public void bindViews(FlightIntlOrderPageInterface ctripFragment, FrameLayout insuranceContainer, FlightProxyScrollView scrollView) {
        orderPage = ctripFragment;
        this.insuranceContainer = insuranceContainer;
        this.scrollView = scrollView;
    }

    /**
     * Supplies the data source for order JSON, passengers and amounts, and the registry used to
     * expose and later remove the native methods.
     */
    @Override
    public void initDependencies(InsuranceOrderPageInteractive dataProvider, RNFlightNativeMethodInterface nativeMethodInterface) {
        this.dataProvider = dataProvider;
        this.nativeMethodInterface = nativeMethodInterface;
    }

    /**
     * Does nothing if initDependencies has not supplied a registry, and then the module's calls
     * have nothing to reach.
     */
    @Override
    public void registerNativeMethods() {
        if (nativeMethodInterface != null) {
            nativeMethodInterface.registerNativeMethod4RN("flight_rn_intl_x_insurance", createNativeMethodMap());
        }
    }

    /**
     * Maps each method name the module may call to its handler; every handler answers through
     * invokeCallback, so the module always gets a reply.
     */
    private Map<String, RNFlightNativeMethod> createNativeMethodMap() {
        Map<String, RNFlightNativeMethod> map = new HashMap<>();

        // 页面渲染结束
        map.put("page_load_finish", pageLoadFinishMethod);
        // 初始化数据结束
        map.put("init_data_finish", initDataFinishMethod);
        // 用户选中了新的产品
        map.put("select_product_change", selectProductChangeMethod);
        // 页内打开浮层
        map.put("open_float_layer", openFloatLayerMethod);
        // 打开页面
        map.put("open_web_page", openWebPageMethod);
        // 显示单按钮dialog
        map.put("open_alert_dialog", openAlertDialogMethod);
        // 显示双按钮excuteDialog
        map.put("open_excute_dialog", openExcuteDialogMethod);
        // 告知native容器高度
        map.put("reset_container_height", resetContainerHeightMethod);
        // 通知native继续执行下单流程
        map.put("notify_if_continue_order", notifyContinueOrderMethod);
        // 打开RN浮层
        map.put("open_rn_float_layer", openRnFloatLayerMethod);
        // 关闭RN浮层
        map.put("close_rn_float_layer", closeRnFloatLayerMethod);
        return map;
    }

    /**
     * Passed to the dynamic float layer opened by open_float_layer; when that web container
     * closes, the module is told which tag closed.
     */
    private FlightDynamicFloatUtil.WebContainerCallBack webContainerCallBack = new FlightDynamicFloatUtil.WebContainerCallBack() {
        @Override
        public void onContainerStart(String s, FlightH5Fragment flightH5Fragment) {
        }

        @Override
        public void onContainerClose(String tag) {
            sendWebPageFinish(tag);
        }
    };

    @Override
    public void showInsuranceRn() {
        // Without all three of these dependencies nothing is created, so bindViews and
        // initDependencies must come first.
        if (orderPage == null || insuranceContainer == null || dataProvider == null) {
            return;
        }
        // A fragment left under the same tag from an earlier call is removed first, so repeated
        // calls keep only one module attached.
        FragmentManager manager = ((CtripBaseFragment) orderPage).getChildFragmentManager();
        if (manager != null) {
            Fragment fragment = manager.findFragmentByTag("FlightIntlRNInsuranceManager");
            if (fragment != null) {
                CtripFragmentExchangeController.removeFragment(manager, fragment);
            }
        }
        // The bundle carries the module URL under the key the CRN fragment reads, and a failure to
        // set it is ignored.
        rnFragment = new CRNBaseFragment();
        logAction("create_time");
        String crnUrl = FlightUrls.getIntlXInsuranceRNUrl();
        try {
            Bundle bundle = new Bundle();
            bundle.putString("CRNURLKey", crnUrl);
            rnFragment.setArguments(bundle);
        } catch (Exception e) {
        }
        // Routes load errors to onErrorBrokeCallback.
        rnFragment.setLoadRNErrorListener(this);
        try {
            CtripFragmentExchangeController.initFragment(((CtripBaseFragment) orderPage).getChildFragmentManager(), rnFragment, "FlightIntlRNInsuranceManager", insuranceContainer.getId());
        } catch (Exception e) {
            // On a failed attach the method returns before the promise listeners are set, so
            // neither the data nor the passenger list is sent later.
            rnFragment = null;
            FlightLogUtil.logException("FlightIntlRNInsuranceManager", e);
            return;
        }

        // The listeners are set only after the fragment is attached; when each one runs is decided
        // inside FlightPromiseState by the ready marks from dispatchEvent.
        dataPromise.setOnResolvedListener(new FlightPromiseState.OnResolvedListener() {
            @Override
            public void onResolved() {
                sendInitData();
            }
        });
        passengerPromise.setOnResolvedListener(new FlightPromiseState.OnResolvedListener() {
            @Override
            public void onResolved() {
                sendPassengerChange();
            }
        });
    }

    /**
     * Shows the container and reports that the data is ready; the DataFinish event also marks the
     * passenger promise ready.
     */
    @Override
    public void initView() {
        if (insuranceContainer != null) {
            logAction("load_time");
            insuranceContainer.setVisibility(View.VISIBLE);
            dispatchEvent(Event.DataFinish);
            ((OrderPageLogManager) orderPageController.getLogManager()).logManagerType("rn_manager");
        }
    }

    /**
     * Sends the order JSON wrapped as {"param": order}; with no data provider an empty object is
     * sent and logged all the same.
     */
    private void sendInitData() {
        JSONObject sendData = new JSONObject();
        JSONObject json = new JSONObject();
        if (dataProvider != null) {
            JSONObject order = dataProvider.buildH5OrderJson();
            try {
                sendData.put("param", order);
            } catch (JSONException e) {
                FlightLogUtil.logException("FlightIntlRNInsuranceManager", e);
            }
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/init_data", sendData);
        ((OrderPageLogManager) orderPageController.getLogManager()).logInitData(sendData);
    }

    /**
     * Sends {"param": {"passengerList": list}}; dataProvider is used without a check, so this
     * relies on showInsuranceRn having run, because only its promise listener calls this method.
     */
    private void sendPassengerChange() {
        JSONObject sendData = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            sendData.put("passengerList", dataProvider.getPassengerList());
            param.put("param", sendData);
        } catch (JSONException e) {
            FlightLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/passenger_change", param);
        ((OrderPageLogManager) orderPageController.getLogManager()).logPassengerChange(param);
    }

    /**
     * Marks only the passenger promise ready, so after a passenger edit the passenger list can go
     * out again without resending the order data.
     */
    @Override
    public void refresh() {
        dispatchEvent(Event.PassengerFinish);
    }

    /**
     * Tells the module which products are sold out; null ids are skipped and each id goes through
     * StringUtil.toInt with -1 as the fallback, so {"12", null} yields [{"packageTypeId":12}].
     */
    @Override
    public void removeProducts(String[] insuranceProductIds) {
        JSONObject param = new JSONObject();
        try {
            JSONArray productIds = new JSONArray();
            for (String id : insuranceProductIds) {
                if (id != null) {
                    JSONObject productId = new JSONObject();
                    // An id that StringUtil.toInt cannot read is sent with the fallback value -1
                    // instead of being dropped.
                    productId.put("packageTypeId", StringUtil.toInt(id, -1));
                    productIds.put(productId);
                }
            }
            param.put("soldOutProductList", productIds);
        } catch (JSONException e) {
            FlightLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/product_sold_out", param);
    }

    /**
     * Passes errorTag to the module as triggerTag on its trace channel; no UI is shown here.
     */
    @Override
    public void showError(String errorTag) {
        JSONObject param = new JSONObject();
        try {
            param.put("triggerTag", errorTag);
        } catch (JSONException e) {
            FlightLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/log_x_trace", param);
    }

    /**
     * Brings the insurance container to the top of the scroll view before the listener takes over.
     */
    @Override
    public void setScrollViewListener(final FlightProxyScrollView.ScrollViewListener scrollViewListener) {
        // A nonzero offset scrolls by that amount and attaches the listener so it sees the scroll
        // that follows; at offset zero the listener is called once at once, with the current
        // position as both old and new values.
        int scrollHeight = getCurrentState();
        if (scrollHeight != 0) {
            scrollView.smoothScrollBy(0, scrollHeight);
            scrollView.setScrollViewListener(scrollViewListener);
        } else {
            scrollViewListener.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY(), scrollView.getScrollX(), scrollView.getScrollY());
        }
    }

    /**
     * Shows a long, centered toast with a custom view in which one bracketed label is styled; any
     * exception, including one from a null msg, is printed and no toast appears.
     */
    @Override
    public void addLogEvent(String msg) {
        try {
            Toast toast = new Toast(((CtripBaseFragment) orderPage).getContext());
            // Only the first '[' and first ']' count, and ']' must come after '['. Text after ']'
            // is kept. For "Total [12] due", the shown text is "Total 12 due" and the span covers
            // indices 6 to 8. Without a valid pair, the message is shown unchanged.
            int indexOfLeftBracket = msg.indexOf('[');
            int indexOfRightBracket = msg.indexOf(']');
            SpannableStringBuilder ssb;
            if (indexOfLeftBracket >= 0 && indexOfRightBracket >= 0 && indexOfRightBracket > indexOfLeftBracket) {
                String prefix = msg.substring(0, indexOfLeftBracket);
                String labelItem = msg.substring(indexOfLeftBracket + 1, indexOfRightBracket);
                String formatStr = prefix + labelItem;
                ssb = new SpannableStringBuilder(prefix + labelItem + msg.substring(indexOfRightBracket + 1));
                ssb.setSpan(new TextAppearanceSpan(CtripBaseApplication.getInstance(), 1510604980), prefix.length(), formatStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb = new SpannableStringBuilder(msg);
            }
            LayoutInflater inflater = (LayoutInflater) ((CtripBaseFragment) orderPage).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(1577254928, null);
            TextView sugguessTv = (TextView) view.findViewById(2131624284);
            sugguessTv.setText(ssb);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns how far the container's top sits below the scroll view's top on screen, in pixels;
     * with the container at y=900 and the scroll view at y=200 the result is 700, and a negative
     * value means the container is above.
     */
    @Override
    public int getCurrentState() {
        int[] location = new int[2];
        insuranceContainer.getLocationOnScreen(location);
        int[] scrollLoc = new int[2];
        scrollView.getLocationOnScreen(scrollLoc);
        return location[1] - scrollLoc[1];
    }

    /**
     * Sends an empty message on the highlight channel; the module decides what it shows.
     */
    @Override
    public void dismiss() {
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/x_insurance_highLight", new JSONObject());
    }

    /**
     * Forwards enable as the dialog button choice, so true sends button 0 and false sends button
     * 1.
     */
    @Override
    public void setSubmitEnabled(boolean enable) {
        sendExcuteDialogCallback(enable);
    }

    @Override
    public void clear() {

    }

    /**
     * Answers the module's two-button dialog by sending which button was chosen.
     */
    public void sendExcuteDialogCallback(boolean isRightButton) {
        JSONObject param = new JSONObject();
        try {
            // 确定按钮是左还是右
            param.put("button", isRightButton ? 0 : 1);
        } catch (JSONException e) {
            FlightLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/x_excute_dialog_callback", param);
    }

    /**
     * A null tag becomes an empty string so that the tag key is always present in the message.
     */
    private void sendWebPageFinish(String tag) {
        if (tag == null) {
            tag = "";
        }
        JSONObject param = new JSONObject();
        try {
            param.put("tag", tag);
        } catch (JSONException e) {
            FlightLogUtil.logException("FlightIntlRNInsuranceManager", e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/web_page_finish", param);
    }

    /**
     * Logs a trace and tells the module the user pressed the next step; the module's answer comes
     * back through notify_if_continue_order.
     */
    @Override
    public void release() {
        FlightActionLogUtil.logTrace("o_flt_performInsuranceCheck", "flight_intl_order", "通知RN用户在填写页点击了下一步");
        CtripEventCenter.getInstance().sendMessage("flight_rn_intl_x_insurance/x_onclick_nextStep", new JSONObject());
    }

    /**
     * Only stores the text; it reaches the module as messageToken in later native-method replies,
     * not as a shown message.
     */
    @Override
    public void showMessage(String message) {
        messageToken = message;
    }

    /**
     * The module reports that rendering is done, which marks both promises as having a ready
     * container.
     */
    private RNFlightNativeMethod pageLoadFinishMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("page_load_finish");
            // Both promises need this container mark as well as their data mark from initView or
            // refresh.
            dispatchEvent(Event.ContainerFinish);
            invokeCallback(promise, null);
        }
    };

    /**
     * The module returns amounts after the initial data; dataProvider is used without a null
     * check.
     */
    private RNFlightNativeMethod initDataFinishMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("init_data_finish");
            dataProvider.updateH5Amounts(nativeData);
            ((OrderPageLogManager) orderPageController.getLogManager()).logInitDataFinish(nativeData);
            invokeCallback(promise, null);
        }
    };

    /**
     * Each product selection sends new amounts, which are written into the data provider the same
     * way as in init_data_finish.
     */
    private RNFlightNativeMethod selectProductChangeMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("select_product_change");
            dataProvider.updateH5Amounts(nativeData);
            ((OrderPageLogManager) orderPageController.getLogManager()).logSelectProductChange();
            invokeCallback(promise, null);
        }
    };

    /**
     * Opens a web float layer only when both the url and the key are present; otherwise it only
     * replies.
     */
    private RNFlightNativeMethod openFloatLayerMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("open_float_layer");
            String urlPath = (String) FlightCommUtil.getFromJSON(nativeData, "url", String.class);
            String scriptKey = (String) FlightCommUtil.getFromJSON(nativeData, "key", String.class);
            String tag = (String) FlightCommUtil.getFromJSON(nativeData, "tag", String.class);
            Boolean enableFadeAnim = (Boolean) FlightCommUtil.getFromJSON(nativeData, "enableFadeAnim", Boolean.class);
            Boolean showLoading = (Boolean) FlightCommUtil.getFromJSON(nativeData, "showLoading", Boolean.class);

            if (enableFadeAnim == null) {
                enableFadeAnim = true;
            }
            if (showLoading == null) {
                showLoading = true;
            }
            // When the layer later closes, webContainerCallBack reports the close with its tag.
            if (scriptKey != null && urlPath != null) {
                FlightDynamicFloatModel model = new FlightDynamicFloatModel.Builder()
                        .setSourceType(2)
                        .setDefaultUrl(urlPath)
                        .setScriptKey(scriptKey)
                        .build();
                if (orderPage != null && ((CtripBaseFragment) orderPage).getActivity() != null) {
                    FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer(((CtripBaseFragment) orderPage).getActivity(),
                            model, webContainerCallBack);
                }
            }
            invokeCallback(promise, null);
        }
    };

    /**
     * Opens the url in FlightRNFloatLayerActivity; an empty url or a detached page only gets the
     * reply.
     */
    private RNFlightNativeMethod openWebPageMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("open_web_page");
            String urlPath = (String) FlightCommUtil.getFromJSON(nativeData, "url", String.class);
            if (!StringUtil.emptyOrNull(urlPath)) {
                if (orderPage != null && ((CtripBaseFragment) orderPage).getActivity() != null) {
                    Intent intent = new Intent(((CtripBaseFragment) orderPage).getActivity(), FlightRNFloatLayerActivity.class);
                    intent.putExtra("CRN_URL", urlPath);
                    ((CtripBaseFragment) orderPage).getActivity().startActivity(intent);
                }
            }
            invokeCallback(promise, null);
        }
    };
    /**
     * Shows a one-button dialog built from the module's fields.
     */
    private RNFlightNativeMethod openAlertDialogMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("open_alert_dialog");
            showAlertDialog(nativeData);
            invokeCallback(promise, null);
        }
    };

    /**
     * Shows a two-button dialog; the button chosen goes back through sendExcuteDialogCallback.
     */
    private RNFlightNativeMethod openExcuteDialogMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("open_excute_dialog");
            showExcuteDialog(nativeData);
            invokeCallback(promise, null);
        }
    };

    /**
     * Resizes the container to the height the module reports in dp; a missing height leaves the
     * container as it is.
     */
    private RNFlightNativeMethod resetContainerHeightMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("reset_container_height");
            Float height = (Float) FlightCommUtil.getFromJSON(nativeData, "height", Float.class);
            if (height != null) {
                resetContainerHeight(height);
            }
            invokeCallback(promise, null);
        }
    };

    /**
     * Lets the order flow go on once the module has checked the next step started by release.
     */
    private RNFlightNativeMethod notifyContinueOrderMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("notify_if_continue_order");
            if (orderPage != null) {
                // Non-member login goes straight to checking and sending; other users first go
                // through the repeat-order check.
                if (CtripLoginManager.isNonMemberLogin()) {
                    orderPage.goOnDoCheckAndSend();
                } else {
                    orderPage.goOnCheckNeedSendRepeatOrder();
                }
            }
            invokeCallback(promise, null);
        }
    };

    /**
     * Opens a module-given url in the float activity, with a trace log, when the url is not empty
     * and the page has an activity.
     */
    private RNFlightNativeMethod openRnFloatLayerMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("open_rn_float_layer");
            if (orderPage != null) {
                String imgURL = (String) FlightCommUtil.getFromJSON(nativeData, "url", String.class);
                if (!StringUtil.emptyOrNull(imgURL) && ((CtripBaseFragment) orderPage).getActivity() != null) {
                    FlightActionLogUtil.logTrace("o_flt_performInsuranceCheck", "flight_intl_order", "RN打开了一个浮层");
                    Intent intent = new Intent(((CtripBaseFragment) orderPage).getActivity(), FlightRNFloatLayerActivity.class);
                    intent.putExtra("CRN_URL", imgURL);
                    ((CtripBaseFragment) orderPage).getActivity().startActivity(intent);
                }
            }
            invokeCallback(promise, null);
        }
    };

    /**
     * Closes only the current activity, and only if it is a FlightRNFloatLayerActivity, the class
     * the open methods launch; any other activity is left open.
     */
    private RNFlightNativeMethod closeRnFloatLayerMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject nativeData, Callback promise) {
            logAction("close_rn_float_layer");
            CtripBaseActivity ctripBaseActivity = CtripBaseApplication.getInstance().getCurrentActivity();
            if (ctripBaseActivity != null && ctripBaseActivity instanceof FlightRNFloatLayerActivity) {
                FlightActionLogUtil.logTrace("o_flt_performInsuranceCheck", "flight_intl_order", "RN关闭了一个浮层");
                ctripBaseActivity.finish();
            }
            invokeCallback(promise, null);
        }
    };


    /**
     * Runs when the CRN fragment fails to load: it collapses the container to zero height, clears
     * the provider's H5 order data, removes the fragment and unregisters the native methods.
     */
    public void onErrorBrokeCallback(int errorCode, String errorExplain) {
        resetContainerHeight(0F);
        try {
            if (dataProvider != null) {
                dataProvider.clearH5OrderData();
            }
            // An error in clearing or removing is logged and does not stop the native methods from
            // being unregistered.
            CtripFragmentExchangeController.removeFragment(((CtripBaseFragment) orderPage).getChildFragmentManager(), "FlightIntlRNInsuranceManager");
        } catch (Exception e1) {
            FlightLogUtil.logException(this.getClass().getName(), e1);
        }
        if (nativeMethodInterface != null) {
            nativeMethodInterface.unregisterNativeMethod4RN("flight_rn_intl_x_insurance");
        }
    }

    /**
     * Turns page events into ready marks on the two promises.
     */
    public void dispatchEvent(Event event) {
        switch (event) {
            case DataFinish:
                dataPromise.markDataReady();
            // DataFinish has no break, so it falls into this case and also marks the passenger
            // promise ready, while PassengerFinish marks only that one.
            case PassengerFinish:
                passengerPromise.markDataReady();
                break;
            // The container becomes ready for both promises at once.
            case ContainerFinish:
                dataPromise.markContainerReady();
                passengerPromise.markContainerReady();
                break;
            default:
        }
    }

    private void logAction(String action) {
        ((OrderPageLogManager) orderPageController.getLogManager()).logAction(action);
    }

    /**
     * Every reply carries messageToken and the current time in milliseconds; a null data object is
     * replaced by a new one, and a null callback skips the reply.
     */
    private void invokeCallback(@NonNull Callback calback, @Nullable JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        FlightCommUtil.putToJSON(data, "messageToken", messageToken);
        FlightCommUtil.putToJSON(data, "timeStamp", System.currentTimeMillis());
        if (calback != null) {
            calback.invoke(ReactNativeJson.convertJsonToMap(data));
        }
    }

    // 按RN告知的高度设置容器高度，高度为0时去掉上边距
    private void resetContainerHeight(final Float height) {
        // Does nothing until bindViews has supplied the container.
        if (insuranceContainer != null) {
            // The layout change is posted to the view's UI thread; the height log just after it
            // runs right away, before the change is applied.
            insuranceContainer.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (height == 0) {
                        layoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(0);
                    } else {
                        layoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(6);
                    }
                    insuranceContainer.setLayoutParams(layoutParams);
                    // Height is in dp, so 120 becomes getPixelFromDip(120) pixels; at 0 the
                    // container also loses its top margin.
                    layoutParams.height = DeviceInfoUtil.getPixelFromDip(height);
                    insuranceContainer.setLayoutParams(layoutParams);
                }
            });
            try {
                CtripActionLogUtil.logTrace("dev_intl_x_insurance_height", height.toString());
            } catch (Exception e) {
                FlightLogUtil.logException("FlightIntlRNInsuranceManager", e);
            }
        }

    }

    /***
     * 单按钮dialog
     */
    private void showAlertDialog(JSONObject data) {
        // Missing fields become empty strings before the dialog is shown.
        String title = (String) FlightCommUtil.getFromJSON(data, "title", String.class);
        String content = (String) FlightCommUtil.getFromJSON(data, "content", String.class);
        String btnText = (String) FlightCommUtil.getFromJSON(data, "btnText", String.class);
        title = title == null ? "" : title;
        content = content == null ? "" : content;
        btnText = btnText == null ? "" : btnText;

        if (orderPage != null) {
            FlightCommonUtil.showErrorInfo((CtripBaseFragment) orderPage, title, content, btnText, true, true, "tag_intl_x_single_btn_confirm_dialog");
        }
    }

    /**
     * 双按钮dialog
     */
    private void showExcuteDialog(JSONObject data) {
        // positiveBtnText fills the left button and negativeBtnText the right one; unlike the
        // one-button dialog, missing values are passed on as null and no title is shown.
        String content = (String) FlightCommUtil.getFromJSON(data, "content", String.class);
        String btnLeftText = (String) FlightCommUtil.getFromJSON(data, "positiveBtnText", String.class);
        String btnRightText = (String) FlightCommUtil.getFromJSON(data, "negativeBtnText", String.class);
        if (orderPage != null) {
            FlightCommonUtil.showExcute((CtripBaseFragment) orderPage, null, content, btnLeftText, btnRightText, false, false, "tag_intl_x_double_btn_confirm_dialog");
        }

    }
}
