/*
 * Runs the member-rights part of the inland flight order page: it registers an RN native module
 * whose x_command entry forwards JSON to the controller's member-rights bridge, requests
 * rights-package data when the view model's copy is invalid, and persists the chosen rights to the
 * bridge, CTStorage and the log manager once promiseState fires its finish listener. The intended
 * order is constructor, setDependencies and setMemberProvider, then init; reset can be called
 * later to clear the rights cache and X-product coupons. Every part reads the same injected
 * orderViewModel, cacheBean and pageController.
 */
package ctrip.android.flight.xproduct.inland.orderpage.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.sender.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.sender.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.sender.inland.model.FlightOrderViewModel;
import ctrip.android.flight.sender.inland.sender.FlightDetailBaseSender;
import ctrip.android.flight.util.FlightCommUtil;
import ctrip.android.flight.util.FlightLogUtil;
import ctrip.android.flight.view.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.view.rn.RNFlightNativeMethodManager;
import ctrip.android.flight.view.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.xproduct.common.util.FlightPromiseState;
import ctrip.android.flight.xproduct.inland.orderpage.provider.FlightMemberProvider;
import ctrip.android.flight.xproduct.inland.orderpage.controller.FlightOrderPageController;
import ctrip.business.database.CTStorage;
import ctrip.business.enumclass.IEnum;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.crn.proxy.utils.ReactNativeJson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员/权益包管理模块，负责：
 * <ul>
 *   <li>会员权益包数据的本地缓存读写与清除</li>
 *   <li>注册 RN 调用的 Native 方法（{@code flight_rn_10004}）</li>
 *   <li>权益数据请求及生命周期事件的分发</li>
 *   <li>X 产品优惠券的清除（重置时）</li>
 * </ul>
 *
 * <p>使用流程：
 * <ol>
 *   <li>构造后调用
 *       {@link #setDependencies(FlightDetailBaseCacheBean, FlightOrderViewModel,
 *       FlightOrderFragment, RNFlightNativeMethodManager)} 注入依赖</li>
 *   <li>调用 {@link #init()} 注册回调与 Native 方法，并检查权益数据</li>
 *   <li>重新加载数据时调用 {@link #reset()} 清除权益缓存和优惠券</li>
 * </ol>
 */
public class FlightInlandMemberManager {

    /** 主数据源：机票详情缓存 Bean */
    private FlightDetailBaseCacheBean cacheBean;

    /** 订单 ViewModel，维护优惠券绑定列表、权益数据模型等核心状态 */
    private FlightOrderViewModel orderViewModel;

    /**
     * 订单主 Fragment，用于触发刷新订单价格、获取 Activity 上下文。
     */
    private FlightOrderFragment orderFragment;

    /**
     * Native 方法管理器，用于注册 RN 调用的 Native 方法（{@code flight_rn_10004}）。
     */
    private RNFlightNativeMethodManager nativeMethodManager;

    /**
     * 是否已调用 {@link #init()}
     */
    private boolean initialized = false;

    /**
     * 权益请求生命周期检测（容器关闭 + 数据返回都完成后触发暂存）。
     */
    private FlightPromiseState promiseState = new FlightPromiseState();

    /** 所属页面控制器 */
    private FlightOrderPageController pageController;
    /**
     * Injected separately from setDependencies and null-checked at every use, so without it
     * isMember and containsId return false and provider updates are skipped.
     */
    private FlightMemberProvider memberProvider;

    /**
     * Only the controller is stored here; until setDependencies runs, the other fields stay null,
     * so an early init registers no native method and checkMemberRights returns without acting.
     */
    public FlightInlandMemberManager(FlightOrderPageController pageController) {
        this.pageController = pageController;
    }

    /**
     * 注入所有外部依赖。
     *
     * @param cacheBean           机票缓存 Bean
     * @param orderViewModel      订单 ViewModel
     * @param orderFragment       订单主 Fragment
     * @param nativeMethodManager Native 方法管理器
     */
    public void setDependencies(FlightDetailBaseCacheBean cacheBean,
                                 FlightOrderViewModel orderViewModel,
                                 FlightOrderFragment orderFragment,
                                 RNFlightNativeMethodManager nativeMethodManager) {
        // Later calls overwrite all four references, and passing null is accepted; most later uses
        // check for null first.
        this.cacheBean = cacheBean;
        this.orderViewModel = orderViewModel;
        this.orderFragment = orderFragment;
        this.nativeMethodManager = nativeMethodManager;

    }

    public void setMemberProvider(FlightMemberProvider memberProvider) {
        this.memberProvider = memberProvider;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 初始化会员模块：
     * <ol>
     *   <li>注册 Native 方法（{@code flight_rn_10004}）
     *   <li>注册 PromiseState：容器关闭 + 数据返回都完成后，persist 用户权益选择
     *   <li>检查是否需要请求权益数据
     * </ol>
     * PromiseState 行为：
     * <ul>
     *   <li>容器关闭 → {@link #dispatchPromiseEvent(PromiseEvent)} ContainerFinish</li>
     *   <li>数据返回 → {@link #dispatchPromiseEvent(PromiseEvent)} DataFinish</li>
     *   <li>两个都完成 → 统一调用 {@link #persistMemberInterest()}</li>
     * </ul>
     */
    public void init() {
        // 注册 Native 方法，接收 RN 侧的调用
        if (nativeMethodManager != null) {
            // The map is rebuilt on each call, so every init registers a fresh map under this
            // module name.
            nativeMethodManager.registerNativeMethod4RN(
                    "flight_rn_10004",
                    buildNativeMethodMap());
        }

        // 所有权益相关完成后，统一调用 persist
        promiseState.setOnFinishListener(new FlightPromiseState.OnFinishListener() {
            @Override
            public void onFinish() {
                // Registered before checkMemberRights runs because that method can dispatch
                // DataFinish right away, and the listener must already be attached to receive it.
                persistMemberInterest();
            }
        });

        // Set even when no native method manager was injected, so it reports that init ran, not
        // that registration succeeded.
        initialized = true;

        checkMemberRights();
    }

    /**
     * 重置模块状态：
     * <ul>
     *   <li>清除本地权益缓存</li>
     *   <li>清除 X 产品优惠券</li>
     * </ul>
     */
    public void reset() {
        // The storage entry and provider data are cleared first, and the price refresh is
        // requested before the X-product coupons are removed from the selected list.
        clearMemberRightsCache();
        removeXProductCoupons();
    }

    /**
     * 清除本地存储的权益包缓存：
     * <ol>
     *   <li>从 Storage 删除权益包数据</li>
     *   <li>通知 provider 清除权益数据</li>
     *   <li>通知证件 Fragment 刷新订单价格</li>
     * </ol>
     */
    private void clearMemberRightsCache() {
        // 1. 清除 Storage 中的权益包缓存
        CTStorage.getInstance().remove(
                "domain_rn_flight_member_rights",
                "13016801");

        // 2. 通知 provider 清除权益数据
        if (memberProvider != null) {
            memberProvider.clearMemberRights(cacheBean);
        }

        // 3. 通知证件 Fragment 刷新订单价格
        if (orderFragment != null) {
            // Requested here so the order amount no longer includes the rights package that was
            // just cleared.
            orderFragment.notifyPassengerFragmentRefreshOrderAmount();
        }
    }

    /**
     * 移除 X 产品优惠券：
     * 遍历已选优惠券列表，找到 X 产品券后从列表移除，并调用
     * 控制器的 clearAllBindCoupon() 重置绑定信息。
     */
    private void removeXProductCoupons() {
        // Returns early for a missing or empty selection, so reset with no coupons changes nothing
        // here.
        if (orderViewModel == null
                || orderViewModel.flightOrderCouponInfoModel.selectedCouponList == null
                || orderViewModel.flightOrderCouponInfoModel.selectedCouponList.size() <= 0) {
            return;
        }

        // An explicit iterator is used so elements can be removed during traversal; removing
        // through the list inside a for-each loop would throw ConcurrentModificationException.
        Iterator<FlightAdditionalCouponViewModel> iterator =
                orderViewModel.flightOrderCouponInfoModel.selectedCouponList.iterator();

        while (iterator.hasNext()) {
            FlightAdditionalCouponViewModel couponModel = iterator.next();
            if (couponModel != null && couponModel.isXProductCoupon()) {
                iterator.remove();
                // Runs once for each X-product coupon removed, so two such coupons trigger two
                // calls.
                pageController.clearAllBindCoupon();
            }

        }
    }

    private void checkMemberRights() {
        // If the service flag is off, neither a request nor DataFinish comes from here, so the
        // finish listener cannot be triggered from this path.
        if (orderViewModel != null && orderViewModel.isSendMemberRightsService) {
            // Only an existing model marked invalid triggers a request. A null model or a valid
            // one takes the else branch and reports data as finished immediately.
            if (orderViewModel != null
                    && orderViewModel.flightMemberRightsModel != null
                    && !orderViewModel.flightMemberRightsModel.mIsValid) {
                sendMemberRightsRequest();
            } else {
                dispatchPromiseEvent(PromiseEvent.DataFinish);
            }
        }
    }

    /**
     * Success and failure both dispatch DataFinish, so a failed network call still lets the
     * pending persist go ahead.
     */
    public void sendMemberRightsRequest() {
        SenderResultModel resultModel = FlightDetailBaseSender.getInstance()
                .sendGetMemberRightsPackageDetail(orderViewModel);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder =
                new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        builder.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String interfaceUrl,
                                         ResponseModel responseModel, boolean isManualDeal) {
                // Matched by substring on the interface URL, so responses from other interfaces on
                // this exchange are ignored.
                if (interfaceUrl.contains("sendGetMemberRightsPackageDetail")) {
                    dispatchPromiseEvent(PromiseEvent.DataFinish);
                }
            }

            @Override
            public void bussinessFail(String interfaceUrl,
                                      ResponseModel responseModel, boolean isManualDeal) {
                if (interfaceUrl.contains("sendGetMemberRightsPackageDetail")) {
                    dispatchPromiseEvent(PromiseEvent.DataFinish);
                }
            }
        });
        // With no fragment or a detached one, nothing is sent and no DataFinish is ever dispatched
        // for this request.
        if (orderFragment != null && orderFragment.getActivity() != null) {
            CtripServerManager.getTargetNow(
                    builder.create(), orderFragment, orderFragment.getActivity());
        }
    }

    /**
     * 构建 Native 方法 Map（供 {@link #init()} 注册使用）。
     *
     * @return 方法名 → RNFlightNativeMethod 的映射表
     */
    private Map<String, RNFlightNativeMethod> buildNativeMethodMap() {
        // Holds one entry; RN calls reach mMemberRightsMethod through the method name x_command.
        Map<String, RNFlightNativeMethod> map = new HashMap<>();
        // x_command：RN 侧调用此方法
        map.put("x_command", mMemberRightsMethod);
        return map;
    }

    /**
     * RN 侧调用的 Native 方法，将传入数据交给控制器处理后回调。
     */
    private RNFlightNativeMethod mMemberRightsMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(final JSONObject jsonObject, final Callback callback) {
            // The callback below runs even when the bridge is missing, so the JS side always gets
            // a reply.
            if (pageController != null && pageController.getMemberRightsBridge() != null) {
                pageController.getMemberRightsBridge().onMemberCommand(jsonObject);
            }
            // Passing null makes invokeCallback build an empty object, so the reply carries only
            // the trace fields, if any.
            invokeCallback(callback, null);
        }
    };

    /**
     * 调用 Native 回调，附带 messageToken 与时间戳。
     *
     * @param callback   JS 侧传入的回调
     * @param jsonObject 回调数据（null 则创建新对象）
     */
    private void invokeCallback(@NonNull Callback callback, @Nullable JSONObject jsonObject) {
        // Lets callers pass null and still get a map with the trace fields.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Both fields are added only when a trace model exists; otherwise the callback receives an
        // empty map.
        if (cacheBean != null && cacheBean.actionTraceModel != null) {
            FlightCommUtil.putToJSON(jsonObject, "messageToken",
                    cacheBean.actionTraceModel.messageToken);
            FlightCommUtil.putToJSON(jsonObject, "timeStamp", System.currentTimeMillis());
        }
        // Checked despite the @NonNull annotation, so a null callback is skipped without an
        // exception.
        if (callback != null) {
            callback.invoke(ReactNativeJson.convertJsonToMap(jsonObject));
        }
    }

    /**
     * 将当前的权益数据保存到 Storage，
     * 并同步到日志管理器。
     */
    private void persistMemberInterest() {
        // Nothing is persisted or logged unless the model and controller are both present.
        if (orderViewModel == null
                || orderViewModel.flightMemberRightsModel == null
                || pageController == null) {
            return;
        }

        final JSONObject params = new JSONObject();
        // If the put throws, the exception is only logged and execution continues, so params stays
        // empty and the stored and logged value is "{}".
        try {
            params.put("interestPackageList",
                    orderViewModel.flightMemberRightsModel.getServiceModelList());
        } catch (Exception ex) {
            FlightLogUtil.logException(getClass().toString(), ex);
        }

        // The storage write that follows uses the same domain and key that clearMemberRightsCache
        // removes, so reset undoes this persistence.
        if (pageController.getMemberRightsBridge() != null) {
            pageController.getMemberRightsBridge().setGlobalData("member_interest_data", params);
        }
        // 持久化到本地存储
        CTStorage.getInstance().set(
                "domain_rn_flight_member_rights",
                "13016801",
                params.toString(), -1L);

        ((FlightInlandLogManager) (pageController.getLogManager()))
                .logMemberInterest(params);
    }

    /**
     * 更新 provider 内的机票数据
     */
    public void updateProviderData(JSONObject response, FlightDetailBaseCacheBean cacheBean) {
        // Ignored when no provider is injected; the given cacheBean is passed to the provider
        // unchanged.
        if (memberProvider != null) {
            memberProvider.updateData(response, cacheBean);
        }
    }

    public boolean isMember() {
        // Returns false when no provider has been injected.
        return memberProvider != null ? memberProvider.getMemberInfo().mIsMember : false;
    }

    public boolean containsId(int id) {
        // The int is autoboxed to Integer for the contains lookup; with no provider the result is
        // false.
        return memberProvider != null && memberProvider.getIdList().contains(id);
    }

    /**
     * 分发生命周期事件。
     * <ul>
     *   <li>{@code ContainerFinish} — 容器关闭时调用</li>
     *   <li>{@code DataFinish} — 数据返回时调用</li>
     *   <li>两个都完成 → 统一触发 {@link #persistMemberInterest()}（已在 init() 注册）</li>
     * </ul>
     */
    public void dispatchPromiseEvent(PromiseEvent event) {
        // Switching on a null event throws NullPointerException in Java; the Null constant falls
        // through to the default branch and is ignored.
        switch (event) {
            case DataFinish:
                promiseState.onDataFinish();
                break;
            case ContainerFinish:
                promiseState.onContainerFinish();
                break;
            default:
                break;
        }
    }

    // ======================== 枚举 ========================

    /**
     * 权益模块生命周期事件，通过 {@link #dispatchPromiseEvent(PromiseEvent)} 传递
     */
    public enum PromiseEvent implements IEnum {
        /**
         * Not handled by dispatchPromiseEvent, so dispatching it has no effect.
         */
        Null(0),
        /** 权益页容器关闭 */
        ContainerFinish(1),
        /** 权益数据返回完成 */
        DataFinish(2);

        /**
         * Mutable through setValue, and because enum constants are shared, a change is seen by
         * every user of that constant.
         */
        private int value;

        /**
         * Each constant's starting value is the number given in its declaration: 0, 1 or 2.
         */
        private PromiseEvent(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            // Returns the current value, which setValue may have changed from the declared number.
            return value;
        }

        @Override
        public void setValue(int value) {
            this.value = value;
        }
    }
}
