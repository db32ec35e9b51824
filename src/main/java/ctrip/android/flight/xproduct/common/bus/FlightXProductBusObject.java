/*
 * Connects string-keyed bus requests to the flight XProduct code for the domestic and
 * international order and confirm pages. doDataJob compares the name with fixed keys and casts the
 * positional object arguments to the types each key expects. It then either returns a new proxy,
 * connector, view or view model, or fills empty model fields on a cache bean the caller supplied.
 * It works through two if-chains: the first returns for most keys, while its set* initialisers
 * fall through to the second chain, whose final else returns null. Confirm-page proxies come from
 * FlightXProductProcessor, and doAsyncDataJob sends two use-car queries built from a JSONObject
 * and a React Native bridge Callback.
 */
package ctrip.android.flight.xproduct.common.bus;

import android.content.Context;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.BusObject;
import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse;
import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.inland.FlightDetailSearchV2Response;
import ctrip.android.flight.business.inland.model.FlightInlandPolicyDetailInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.FlightIntlOrderViewModel;
import ctrip.android.flight.xproduct.common.util.FlightUseCarSender;
import ctrip.android.flight.xproduct.inland.confirmpage.data.CouponXProductSetup;
import ctrip.android.flight.xproduct.inland.confirmpage.data.CreateOrderParser;
import ctrip.android.flight.xproduct.inland.confirmpage.data.XProductInfoSetup;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXCouponModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.android.flight.xproduct.inland.confirmpage.view.FlightInlandConfirmUseCarGroup;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.FlightInlandXProductOrderBuilder;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.InlandXServiceData;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.MemberRightsHelper;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.XProductOrderInfoParser;
import ctrip.android.flight.xproduct.inland.orderpage.bridge2.FlightInlandXProxyImpl;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandRnXProductModel;
import ctrip.android.flight.xproduct.intl.confirmpage.bridge.ConfirmCreateOrderBridge;
import ctrip.android.flight.xproduct.intl.confirmpage.bridge.ConfirmServiceDataBridge;
import ctrip.android.flight.xproduct.intl.confirmpage.bridge.CouponServiceData;
import ctrip.android.flight.xproduct.intl.confirmpage.bridge.OrderViewCreateOrderBridge;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXCouponModelKT;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;
import ctrip.android.flight.xproduct.intl.confirmpage.view.FlightIntlConfirmUseCarGroup;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.baggage.BaggageAddValueManager;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.view.FlightOrderTravelTicketCardView;
import ctrip.android.flight.xproduct.intl.orderpage.data.OrderXProductAssembler;
import ctrip.android.flight.xproduct.intl.orderpage.data.XCreateOrderParser;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.FlightIntlXProxyImpl;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;

import org.json.JSONObject;

/**
 * Every entry point keys off the name strings below, so a key that matches nothing returns null or
 * does no work.
 */
public class FlightXProductBusObject extends BusObject {

    public FlightXProductBusObject(String name) {
        super(name);
    }

    /**
     * The processor keeps no fields and builds a fresh factory on each call, so one shared
     * instance serves every request.
     */
    private FlightXProductProcessor mProcesser = new FlightXProductProcessor();

    /**
     * Nothing is prepared when the bundle is created; each object below is built only when its key
     * is requested.
     */
    @Override
    public void onBundleCreate() {
    }

    /**
     * URL jobs are not served by this object: every name returns null.
     */
    @Override
    public Object doURLJob(Context context, String name) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String name, AsyncCallResultListener listener) {

    }

    /**
     * Arguments are positional, and each key casts object[0], object[1] and object[2] to fixed
     * types. A wrong type throws ClassCastException and too few arguments throw
     * ArrayIndexOutOfBoundsException. Keys starting with set change the bean passed in and end up
     * returning null from the second chain.
     */
    @Override
    public Object doDataJob(Context context, String name, Object... object) {
        if ("flightXProduct/getInlandOrderPageXProxy".equals(name)) {
            //订单创建页Xproduct交互
            return new FlightInlandXProxyImpl();
        } else if ("flightXProduct/setInlandXModel".equals(name)) {
            //订单填写页数据容器初始化
            FlightOrderViewModel orderViewModel = (FlightOrderViewModel) object[0];
            // Assigning new empty containers overwrites any existing ones, so calling this again
            // drops earlier H5 and RN model data. The bean in object[0] must not be null.
            orderViewModel.flightH5XProductModel = new FlightInlandH5XProductModel();
            orderViewModel.flightRnXProductModel = new FlightInlandRnXProductModel();
        } else if ("flightXProduct/getInlandServiceDataConnector".equals(name)) {
            return new InlandXServiceData((FlightOrderViewModel) object[0], (FlightDetailSearchV2Response) object[1], (FlightInlandPolicyDetailInformationModel) object[2]);
        } else if ("flightXProduct/getInlandOrderDataConnector".equals(name)) {
            // The RN flag chooses the connector class. For example, when useRnXProduct() is true
            // the caller gets an XProductOrderInfoParser, otherwise a
            // FlightInlandXProductOrderBuilder, both built from the same cache bean.
            if (FlightInlandXLoadUtil.useRnXProduct())
                return new XProductOrderInfoParser((FlightDetailBaseCacheBean) object[0]);
            else
                return new FlightInlandXProductOrderBuilder((FlightDetailBaseCacheBean) object[0]);
        } else if ("flightXProduct/getInlandMemberDataConnector".equals(name)) {
            // A null bean, or a missing order view model or rights model, still produces a helper,
            // just without a rights model set, so this key never returns null.
            FlightDetailBaseCacheBean cacheBean = (FlightDetailBaseCacheBean) object[0];
            MemberRightsHelper helper = new MemberRightsHelper();
            if (cacheBean != null && cacheBean.flightOrderViewModel != null && cacheBean.flightOrderViewModel.flightMemberRightsModel != null) {
                helper.setMemberRightsModel(cacheBean.flightOrderViewModel.flightMemberRightsModel);
            }
            return helper;
        } else if ("flightXProduct/setInlandConfirmPageXModel".equals(name)) {
            //国内立即预订页XModel初始化
            FlightOrderConfirmCacheBean confirmCacheBean = (FlightOrderConfirmCacheBean) object[0];
            // This is the same reset as on the order page: three new containers replace whatever
            // the confirm bean held before.
            confirmCacheBean.xModel = new FlightInlandConfirmXModel();
            confirmCacheBean.xCouponModel = new FlightInlandConfirmXCouponModel();
            confirmCacheBean.useCarGroupViewModel = new FlightInlandConfirmUseCarGroupViewModel();
        } else if ("flightXProduct/getInlandConfirmPageXProxy".equals(name)) {
            // The varargs go to the processor unchanged, and it hands them all to the factory that
            // builds the proxy.
            return mProcesser.getInlandConfirmPageProxy(object);
        } else if ("flightXProduct/getInlandConfirmUseCarGroupView".equals(name)) {
            return new FlightInlandConfirmUseCarGroup(context);
        } else if ("flightXProduct/getInlandConfirmServiceDataConnector".equals(name)) {
            // The argument order is the settings response, then the detail cache bean, then the
            // confirm cache bean; swapping any two throws ClassCastException.
            return new XProductInfoSetup((FlightXProductSetingV2Response) object[0],
                    (FlightDetailBaseCacheBean) object[1],
                    (FlightOrderConfirmCacheBean) object[2]);
        } else if ("flightXProduct/getInlandConfirmCouponServiceDataConnector".equals(name)) {
            return new CouponXProductSetup((FlightValidCouponListSearchResponse) object[0],
                    (FlightInlandConfirmXCouponModel) object[1]);
        } else if ("flightXProduct/getInlandOrderDataConnectorXConfirm".equals(name)) {
            return new CreateOrderParser((FlightOrderConfirmCacheBean) object[0]);
        } else if ("flightXProduct/getIntlOrderPageXProxy".equals(name)) {
            //订单创建页Xproduct交互
            return new FlightIntlXProxyImpl();
        } else if ("flightXProduct/setIntlXModel".equals(name)) {
            //订单填写页数据容器初始化
            if (object[0] instanceof IntFlightOrderCacheBean) {
                // This branch runs only when object[0] is an IntFlightOrderCacheBean. A value of
                // neither checked type, including null, matches no branch, and nothing is
                // initialised.
                IntFlightOrderCacheBean cacheBean = (IntFlightOrderCacheBean) object[0];
                cacheBean.flightIntlH5XProductModel = new FlightIntlH5XProductModel();
                cacheBean.flightIntlFreeXProductModel = new FlightIntlFreeXProductModel();
                cacheBean.flightIntlNativeXProductModelKT = new FlightIntlNativeXProductModelKT();
            } else if (object[0] instanceof FlightPackageViewModel) {
                // Package view models get lounge and check-in containers instead of the three
                // order-page models.
                FlightPackageViewModel viewModel = (FlightPackageViewModel) object[0];
                viewModel.flightIntlMultiLoungeModel = new FlightIntlMultiLoungeViewModel();
                viewModel.flightIntlCheckInModel = new FlightIntlCheckInViewModel();
            }
        } else if ("flightXProduct/getIntlServiceDataConnector".equals(name)) {
            //提供xproxy需要的相关接口参数
            return new OrderXProductAssembler((IntFlightOrderCacheBean) object[0]);
        } else if ("flightXProduct/getIntlOrderDataConnector".equals(name)) {
            //提供下单接口的接口
            return new XCreateOrderParser((IntFlightOrderCacheBean) object[0]);
        } else if ("flightXProduct/getIntlOrderDataConnectorXConfirm".equals(name)) {
            //提供下单接口相关接口
            return new ConfirmCreateOrderBridge(
                    (IntFlightOrderCacheBean) object[0],
                    (FlightIntlOrderConfirmCacheBean) object[1],
                    (boolean) object[2]);
        } else if ("flightXProduct/getIntlOrderDataConnectorXConfirm4Rn".equals(name)) {
            // This is the RN variant of the XConfirm key above: it takes a
            // FlightIntlOrderViewModel and the confirm bean, with no third boolean argument.
            return new OrderViewCreateOrderBridge(
                    (FlightIntlOrderViewModel) object[0],
                    (FlightIntlOrderConfirmCacheBean) object[1]
            );
        } else if ("flightXProduct/getIntlOrderPageBaggageFacade".equals(name)) {
            // Each request returns a new manager, and no instance is kept between calls.
            return new BaggageAddValueManager();
        } else if ("flightXProduct/getIntlTravelTicketViewModel".equals(name)) {
            //提供旅游券查询数据容器
            return new FlightTravelTicketViewModel();
        } else if ("flightXProduct/getIntlTravelTicketView".equals(name)) {
            //提供旅游券组件
            return new FlightOrderTravelTicketCardView(context);
        } else if ("flightXProduct/setIntlConfirmXModel".equals(name)) {
            //国际立即预订页XModel初始化
            FlightIntlOrderConfirmCacheBean confirmCacheBean = (FlightIntlOrderConfirmCacheBean) object[0];
            // This key uses the international model types, like the inland confirm reset. Because
            // it does not return, it falls into the second chain, which returns null for it.
            confirmCacheBean.useCarGroupViewModel = new FlightIntlConfirmUseCarGroupViewModel();
            confirmCacheBean.xModel = new FlightIntlConfirmXModel();
            confirmCacheBean.xCouponModel = new FlightIntlConfirmXCouponModelKT();
        }

        // The second chain is reached for every key the first chain did not return from, including
        // all the set* initialisers.
        if ("flightXProduct/getIntlConfirmUseCarGroupView".equals(name)) {
            //国际立即预订页使用车组件
            return new FlightIntlConfirmUseCarGroup(context);
        } else if ("flightXProduct/getIntlConfirmPageXProxy".equals(name)) {
            //国际立即预定页xproxy
            return mProcesser.getIntlConfirmPageProxy(object);
        } else if ("flightXProduct/getIntlConfirmServiceDataConnector".equals(name)) {
            //提供xproxy 数据connector
            return new ConfirmServiceDataBridge(
                    (FlightXProductSetingV2Response) object[0],
                    (IntFlightOrderCacheBean) object[1],
                    (FlightIntlOrderConfirmCacheBean) object[2]);
        } else if ("flightXProduct/getIntlConfirmCouponServiceDataConnector".equals(name)) {
            //提供Coupon相关XProxy 数据connector
            if (object[0] instanceof FlightValidCouponListSearchResponse && object[1] instanceof FlightIntlConfirmXCouponModelKT) {
                // Both instanceof checks must pass, so a null or mistyped argument yields null
                // here instead of the ClassCastException the plain casts elsewhere would throw.
                return new CouponServiceData((FlightValidCouponListSearchResponse) object[0],
                        (FlightIntlConfirmXCouponModelKT) object[1]);
            } else {
                return null;
            }
        } else {
            // Unknown keys and the set* initialisers all end here, so callers get null for them.
            return null;
        }
    }

    /**
     * Only the two use-car keys are handled, and any other name does nothing. For both, object[0]
     * is the JSONObject request and object[1] is the bridge Callback, and both are handed to the
     * FlightUseCarSender singleton.
     */
    @Override
    public void doAsyncDataJob(Context context, String name, AsyncCallResultListener listener, Object... object) {
        if ("flightXProduct/sendFlightUseCarAddressSearch".equals(name)) {//查询地址列表

            // The sender turns the JSON and callback into the SenderResultModel that the
            // send-model builder below wraps.
            SenderResultModel resultModel = FlightUseCarSender.getInstance()
                    .searchUseCarAddressFromJs((JSONObject) object[0],
                            (Callback) object[1]);

            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder =
                    new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
            // The address query is marked cancelable, not jump-first and go-back; the price query
            // below uses the same three flags.
            sendModelBuilder.setbIsCancleable(true).setJumpFirst(false).setbGoBack(true);

            // The request goes out only when a context is given. With a null context the model is
            // built but never passed to CtripServerManager.
            if (context != null) {
                CtripServerManager.getTargetNow(sendModelBuilder.create(), null, null);
            }
        } else if ("flightXProduct/sendFlightUseCarPriceSearch".equals(name)) {//查询车费

            // This follows the same build, flag and dispatch steps as the address query and
            // differs only in the sender method called.
            SenderResultModel resultModel = FlightUseCarSender.getInstance()
                    .searchUseCarPriceFromJs((JSONObject) object[0],
                            (Callback) object[1]);

            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder =
                    new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
            sendModelBuilder.setbIsCancleable(true).setJumpFirst(false).setbGoBack(true);

            if (context != null) {
                CtripServerManager.getTargetNow(sendModelBuilder.create(), null, null);
            }
        }
    }
}
