/*
 * Builds and drives the native add-on product section of the international flight order page. The
 * host sets it up through the constructor, setViews, setOrderCacheBean and setNativeMethods, then
 * calls loadGroup. loadGroup builds either a FlightPackageDynamicGroup or a
 * FlightPackageDynamicGroupKT inside the container, chosen by orderCacheBean.isKotlinVer. Later
 * calls for amounts, passengers, sold-out items, price and payment details, selection state,
 * check-in and coupon states go to whichever group that same flag picks. Before loadGroup has
 * built a group, these calls do nothing, and the amount comes back as 0. Two click listeners open
 * description float layers for wifi, shopping-coupon and car-coupon products.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXProxyInterface;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.util.FlightCTStorageUtil;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.xproduct.common.model.FlightXNativeGroupParams;
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT;
import ctrip.android.flight.xproduct.intl.orderpage.interfaces.FlightIntlXProductListeners;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.FlightIntlXProxyImpl;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.OrderPageProxy;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT;
import ctrip.android.flight.xproduct.intl.orderpage.view.FlightPackageDynamicGroup;
import ctrip.android.flight.xproduct.intl.orderpage.view.FlightPackageDynamicGroupKT;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国际订单页产品模块
 */

public class IntlOrderPackageManager {

    /**
     * Set to true in loadGroup only after its null checks pass, and before either group is built.
     */
    private boolean groupLoaded;
    /**
     * Host proxy; its log manager is cast to OrderPageLogger here for coupon-click and
     * native-default logging.
     */
    protected FlightIntlXProxyImpl pageHost;
    /**
     * Supplies the Context for building the group views and the Activity for opening float layers;
     * it is also told to refresh when a Java product switch is toggled.
     */
    protected FlightIntlOrderFragment orderFragment;
    /**
     * Parent view that each built group is added to; its visibility follows whether any products
     * exist.
     */
    protected FrameLayout container;
    /**
     * Source of the product lists, passengers, dates and the isKotlinVer flag that picks the Java
     * or Kotlin path everywhere in this class.
     */
    protected IntFlightOrderCacheBean orderCacheBean;

    // 事件监听和方法处理类
    private OrderPageProxy amountChangeListener;
    /**
     * Registry used by registerNativeMethods to expose shoppingCouponLogMethod to React Native.
     */
    protected RNFlightNativeMethodInterface nativeMethodInterface;

    // java 主体代码
    protected FlightPackageDynamicGroup packageGroup;

    // kotlin 主体代码
    protected FlightPackageDynamicGroupKT kotlinPackageGroup;

    // 原生商品-购物券使用日志记录入口
    private RNFlightNativeMethod shoppingCouponLogMethod = new RNFlightNativeMethod() {
        // Passes the RN params to the logger's coupon-click collector; the callback is never
        // invoked, so the RN side gets no reply.
        @Override
        public void execute(JSONObject params, Callback callback) {
            ((OrderPageLogger) pageHost.getLogManager()).collectCouponClicks(params);
        }
    };

    /**
     * The host must be non-null, because the log-manager casts dereference it without a check.
     */
    public IntlOrderPackageManager(FlightIntlXProxyImpl pageHost) {
        this.pageHost = pageHost;
    }

    /**
     * The FrameLayout argument becomes the container field, not the packageGroup field, which is
     * only filled by loadJavaGroup.
     */
    public void setViews(FlightIntlOrderFragment targetFragment, FrameLayout packageGroup) {
        this.orderFragment = targetFragment;
        this.container = packageGroup;
    }

    /**
     * Must be called before getTotalAmount, refreshPassengers or updateShoppingItemStates, which
     * read isKotlinVer without a null check.
     */
    public void setOrderCacheBean(IntFlightOrderCacheBean orderCacheBean) {
        this.orderCacheBean = orderCacheBean;
    }

    /**
     * Either argument may be null; onAmountChanged and registerNativeMethods then do nothing.
     */
    public void setNativeMethods(OrderPageProxy changeListener,
                                 RNFlightNativeMethodInterface nativeMethodInterface) {
        this.amountChangeListener = changeListener;
        this.nativeMethodInterface = nativeMethodInterface;
    }

    /**
     * Has effect only after setNativeMethods has supplied an interface; otherwise the coupon-log
     * method is never registered.
     */
    public void registerNativeMethods() {
        if (nativeMethodInterface != null) {
            nativeMethodInterface.registerNativeMethod4RN("record_shopping_coupon_log_info", shoppingCouponLogMethod);
        }
    }

    // 产品加载
    public void loadGroup() {
        // Needs a cache bean, a fragment and a live Context, because the group view is built from
        // orderFragment.getContext().
        if (orderCacheBean == null || orderFragment == null || orderFragment.getContext() == null) {
            return;
        }
        // The flag is set even if loadKotlinGroup later skips building its view because the model
        // has the wrong type.
        this.groupLoaded = true;
        // Picks the implementation; the rest of the class dispatches on this same flag, so it must
        // not change after loading.
        if (orderCacheBean.isKotlinVer) {
            CtripActionLogUtil.logTrace("dev_xn_native_x_kotlin_load_group", "Kotlin");
            loadKotlinGroup();
        } else {
            CtripActionLogUtil.logTrace("dev_xn_native_x_java_load_group", "Java");
            loadJavaGroup();
        }
    }

    /**
     * Builds the Java group from the cache bean's lists and dates, wiring itemClickListener for
     * clicks. flightNativePackageList must be non-null, since its size is read below.
     */
    private void loadJavaGroup() {
        packageGroup = new FlightPackageDynamicGroup(orderFragment.getContext());
        packageGroup.setArgumentsForIntlGroup(this, orderFragment, orderCacheBean.flightNativePackageList,
                orderCacheBean.passengerList, orderCacheBean.departDate, orderCacheBean.lastSegmentDepartDate,
                orderCacheBean.pkgTypeIdNeedInvoiceTitleList, itemClickListener);
        // Visibility follows the raw list size: an empty list hides the container, and a list of 3
        // shows it.
        container.addView(packageGroup);
        if (orderCacheBean.flightNativePackageList.size() > 0) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        ((OrderPageLogger) pageHost.getLogManager()).fillNativeDefaults();
    }

    /**
     * The Kotlin view is always created. It is only configured, added and made visible when the
     * cache bean holds a FlightIntlNativeXProductModelKT. Otherwise kotlinPackageGroup is non-null
     * but never attached, and later calls still reach it.
     */
    private void loadKotlinGroup() {
        kotlinPackageGroup = new FlightPackageDynamicGroupKT(orderFragment.getContext());
        if (orderCacheBean.flightIntlNativeXProductModelKT instanceof FlightIntlNativeXProductModelKT) {
            FlightXNativeGroupParams arguments = new FlightXNativeGroupParams();
            arguments.setManager(this);
            arguments.setTargetFragment(orderFragment);
            arguments.setPackageGroupView(kotlinPackageGroup);
            arguments.setFlightIntlNativeXProductModel((FlightIntlNativeXProductModelKT) orderCacheBean.flightIntlNativeXProductModelKT);
            arguments.setPassengerList(orderCacheBean.passengerList);
            arguments.setFirstDepartDateTime(orderCacheBean.departDate);
            arguments.setLastDepartDateTime(orderCacheBean.lastSegmentDepartDate);
            arguments.setPkgTypedIdList(orderCacheBean.pkgTypeIdNeedInvoiceTitleList);
            arguments.setFlightPackageDynamicItemClick(kotlinItemClickListener);
            arguments.setActionTraceModel(orderCacheBean.actionTraceModel);
            kotlinPackageGroup.setArguments(arguments);
            container.addView(kotlinPackageGroup);
            // Visibility comes from the model's hasNativeXProduct rather than a list size, unlike
            // the Java path.
            if (((FlightIntlNativeXProductModelKT) orderCacheBean.flightIntlNativeXProductModelKT).hasNativeXProduct()) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
            ((OrderPageLogger) pageHost.getLogManager()).fillNativeDefaults();
        }
    }

    // 获取产品金额
    public long getTotalAmount() {
        // Stays 0 when the group for the active path was never built, for example before
        // loadGroup.
        long totalAmount = 0;
        if (orderCacheBean.isKotlinVer) {
            if (kotlinPackageGroup != null) {
                totalAmount = kotlinPackageGroup.getAllPackageAmount();
            }
        } else if (packageGroup != null) {
            totalAmount = packageGroup.getPackageAmount();
        }
        return totalAmount;
    }

    // 乘机人切换
    public void refreshPassengers(ArrayList<CtripPassengerModel> passengerList) {
        // The Kotlin group ignores the passed list and is only notified, while the Java group gets
        // the new passengers.
        if (orderCacheBean.isKotlinVer) {
            if (kotlinPackageGroup != null) {
                kotlinPackageGroup.onPassengerChanged();
            }
        } else if (packageGroup != null) {
            packageGroup.refreshAllProducts(passengerList);
        }
    }

    // 处理卖完商品产品刷新
    public void removeSoldOutPackages(ArrayList<FlightPackageViewModel> dataList) {
        // Only the Java group is touched and the flag is not checked; Kotlin callers use
        // removeSoldOutKtPackages.
        if (packageGroup != null) {
            packageGroup.removeSoldOutItemView(dataList);
        }
    }

    // 处理卖完商品产品刷新
    public void removeSoldOutKtPackages(ArrayList<FlightXPackageViewModelKT> dataList) {
        // Kotlin counterpart of removeSoldOutPackages; a no-op when only the Java group was built.
        if (kotlinPackageGroup != null) {
            kotlinPackageGroup.removeSoldOutItemView(dataList);
        }
    }

    // 产品价格详情展示，明细面板数据设置
    public void addPackageDetails(ArrayList<FlightOrderPriceDetailModel> priceDetailList) {
        // Adds each product's price lines to the detail panel list passed in; with no cache bean
        // or no built group, the list is left unchanged.
        if (orderCacheBean == null) {
            return;
        }
        if (orderCacheBean.isKotlinVer) {
            if (kotlinPackageGroup != null) {
                kotlinPackageGroup.addPackageDetail(priceDetailList);
            }
        } else if (packageGroup != null) {
            packageGroup.addPackageDetail(priceDetailList);
        }
    }

    // 明细面板 - 支付方式费用
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel detailModel) {
        // Forwards the payment-method fee to the active group's detail handling; skipped when
        // nothing is loaded.
        if (orderCacheBean == null) {
            return;
        }
        if (orderCacheBean.isKotlinVer) {
            if (kotlinPackageGroup != null) {
                kotlinPackageGroup.addPaymentDetail(detailModel);
            }
        } else if (packageGroup != null) {
            packageGroup.addPaymentDetail(detailModel);
        }
    }

    // 产品选择状态更新
    public void updateSelectBuy() {
        // Asks the active group to refresh its selected-for-purchase state; skipped when nothing
        // is loaded.
        if (orderCacheBean == null) {
            return;
        }
        if (orderCacheBean.isKotlinVer) {
            if (kotlinPackageGroup != null) {
                kotlinPackageGroup.updateSelectBuy();
            }
        } else if (packageGroup != null) {
            packageGroup.updateSelectBuy();
        }
    }

    /**
     * Forwards to the OrderPageProxy from setNativeMethods; the amounts are dropped when none was
     * set.
     */
    public void onAmountChanged(long allAmount, long ratio) {
        if (amountChangeListener != null) {
            amountChangeListener.updateAmounts(allAmount, ratio);
        }
    }

    // 是否选择值机
    public boolean hasSelectedCheckIn() {
        // Reads the cache bean's models rather than the views, so it works even if the group view
        // was not built.
        if (orderCacheBean == null) {
            return false;
        }
        if (orderCacheBean.isKotlinVer) {
            return hasKotlinCheckIn();
        } else {
            return hasJavaCheckIn();
        }
    }

    private boolean hasJavaCheckIn() {
        // The raw double cast lets the list be iterated as FlightPackageViewModel; an element of
        // any other type would throw ClassCastException here. It returns on the first product that
        // is both a check-in product and selected.
        for (FlightPackageViewModel model : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCacheBean.flightNativePackageList) {
            if (model.isGlobalCheckIn && model.isSelectBuy) {
                return true;
            }
        }
        return false;
    }

    private boolean hasKotlinCheckIn() {
        // With a model of another type, or a null or empty package list, the answer is false.
        if (orderCacheBean.flightIntlNativeXProductModelKT instanceof FlightIntlNativeXProductModelKT) {
            ArrayList<FlightXPackageViewModelKT> packageList = ((FlightIntlNativeXProductModelKT) orderCacheBean.flightIntlNativeXProductModelKT).getPackageList();
            if (packageList != null && packageList.size() > 0) {
                for (FlightXPackageViewModelKT packageModel : packageList) {
                    if (packageModel.isGlobalCheckIn() && packageModel.isSelectBuy()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 更新购物券相关
    public void updateShoppingItemStates(boolean[] shoppingCouponStates) {
        // Needs at least two flags; for example, an array of length 1 or null is ignored.
        if (shoppingCouponStates == null || shoppingCouponStates.length < 2) {
            return;
        }
        // If the flag says Kotlin but no Kotlin view exists, control falls to the Java branch,
        // which acts only if a Java group was built.
        if (orderCacheBean.isKotlinVer && kotlinPackageGroup != null) {
            kotlinPackageGroup.updateShoppingItemState(shoppingCouponStates);
        } else if (packageGroup != null) {
            packageGroup.updateShoppingItemState(shoppingCouponStates);
        }
    }

    // java 产品点击监听
    FlightIntlXProxyInterface.FlightPackageDynamicItemClick itemClickListener = new FlightIntlXProxyInterface.FlightPackageDynamicItemClick() {
        // A toggle only asks the fragment to refresh its dispatch; the packageModel and isChecked
        // values are not used here.
        @Override
        public void onPackageItemSwitchClick(boolean isChecked, FlightPackageViewModel packageModel) {
            if (orderFragment != null) {
                orderFragment.notifyDispatchRefresh();
            }
        }

        // The branches are tried in order wifi, shopping coupon, car coupon; a product with none
        // of these flags, or a null model, does nothing.
        @Override
        public void onPackageItemClick(FlightPackageViewModel packageModel) {
            if (packageModel != null && packageModel.isGlobalWifi) {
                try {
                    // The product's description URL is wrapped under "queryInfo" to build the RN
                    // float-layer URL.
                    JSONObject params = new JSONObject();
                    params.put("queryInfo", packageModel.packageDescriptionURL);
                    String bundleUrl = FlightUrls.getIntWifiFloatLayerRNUrl(params);
                    if (orderFragment != null && orderFragment.getActivity() != null) {
                        // Opens the RN float-layer activity, passing the bundle URL in the
                        // "CRN_URL" extra.
                        Intent intent = new Intent(orderFragment.getActivity(), FlightRNFloatLayerActivity.class);
                        intent.putExtra("CRN_URL", bundleUrl);
                        orderFragment.getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    // A JSON error only prints a stack trace, and no layer is shown.
                    e.printStackTrace();
                }
            } else if (packageModel != null && packageModel.isGlobalShoppingCoupon) {
                // The float model uses the description URL as default and the package code as
                // script key; it differs from the car-coupon one in its business type and URL
                // generator.
                FlightDynamicFloatModel floatModel = new FlightDynamicFloatModel.Builder()
                        .setDefaultUrl(packageModel.packageDescriptionURL)
                        .setScriptKey(packageModel.packageCode)
                        .setSourceType(2)
                        .setBusinessType(3)
                        .setStructuredDataUrlGenerator(new FlightDynamicFloatUtil.StructuredDataUrlGenerator() {
                            @Override
                            public String generateUrl(JSONArray shoppingInfo) {
                                // The shopping-coupon layer receives the structured shopping info
                                // built into its URL.
                                return FlightUrls.getIntlShoppingCouponFloatLayerRNUrl(shoppingInfo);
                            }
                        })
                        .build();
                if (orderFragment != null && orderFragment.getActivity() != null) {
                    FlightDynamicFloatUtil.getInstance().showStructuredDataMaskLayer(orderFragment.getActivity(), floatModel);
                }
            } else if (packageModel != null && packageModel.isGlobalUseCarCoupon) {
                FlightDynamicFloatModel floatModel = new FlightDynamicFloatModel.Builder()
                        .setDefaultUrl(packageModel.packageDescriptionURL)
                        .setScriptKey(packageModel.packageCode)
                        .setSourceType(2)
                        .setBusinessType(4)
                        .setStructuredDataUrlGenerator(new FlightDynamicFloatUtil.StructuredDataUrlGenerator() {
                            @Override public String generateUrl(JSONArray shoppingInfo) {
                                // The car-coupon layer's structured info is saved as a JSON string
                                // under the shuttle-info storage key, and a fixed URL is returned,
                                // so the data does not travel in the URL.
                                FlightCTStorageUtil.save("domain_rn_flight_layer_storage", "key_rn_flight_layer_global_shuttle_info", shoppingInfo.toString(), -1l);
                                return FlightUrls.getIntlUseCarCouponFloatLayerRNUrl();
                            }
                        })
                        .build();
                if (orderFragment != null && orderFragment.getActivity() != null) {
                    FlightDynamicFloatUtil.getInstance().showStructuredDataMaskLayer(orderFragment.getActivity(), floatModel);
                }
                // The click code is logged even when no Activity is available and no layer was
                // shown.
                CtripActionLogUtil.logCode("c_jsj_intro");
            }
        }
    };

    // kotlin 产品点击监听
    FlightIntlXProductListeners.PackageChangeListener kotlinItemClickListener = new FlightIntlXProductListeners.PackageChangeListener() {
        // Mirrors the Java onPackageItemClick using the Kotlin model's getters, with the same
        // branch order and outcomes; the null check stays despite @NotNull.
        @Override
        public void onPackageChanged(@NotNull FlightXPackageViewModelKT packageModel) {
            // The wifi branch builds the same "queryInfo" params and opens the same RN float-layer
            // activity as the Java listener.
            if (packageModel != null && packageModel.isGlobalWifi()) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("queryInfo", packageModel.getPackageDescriptionURL());
                    String bundleUrl = FlightUrls.getIntWifiFloatLayerRNUrl(params);
                    if (orderFragment != null && orderFragment.getActivity() != null) {
                        Intent intent = new Intent(orderFragment.getActivity(), FlightRNFloatLayerActivity.class);
                        intent.putExtra("CRN_URL", bundleUrl);
                        orderFragment.getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (packageModel != null && packageModel.isGlobalShoppingCoupon()) {
                // Same shopping-coupon float model as the Java listener, built from the Kotlin
                // getters.
                FlightDynamicFloatModel floatModel = new FlightDynamicFloatModel.Builder()
                        .setDefaultUrl(packageModel.getPackageDescriptionURL())
                        .setScriptKey(packageModel.getPackageCode())
                        .setSourceType(2)
                        .setBusinessType(3)
                        .setStructuredDataUrlGenerator(new FlightDynamicFloatUtil.StructuredDataUrlGenerator() {
                            @Override
                            public String generateUrl(JSONArray shoppingInfo) {
                                return FlightUrls.getIntlShoppingCouponFloatLayerRNUrl(shoppingInfo);
                            }
                        })
                        .build();
                if (orderFragment != null && orderFragment.getActivity() != null) {
                    FlightDynamicFloatUtil.getInstance().showStructuredDataMaskLayer(orderFragment.getActivity(), floatModel);
                }
            } else if (packageModel != null && packageModel.isGlobalUseCarCoupon()) {
                FlightDynamicFloatModel floatModel = new FlightDynamicFloatModel.Builder()
                        .setDefaultUrl(packageModel.getPackageDescriptionURL())
                        .setScriptKey(packageModel.getPackageCode())
                        .setSourceType(2)
                        .setBusinessType(4)
                        .setStructuredDataUrlGenerator(new FlightDynamicFloatUtil.StructuredDataUrlGenerator() {
                            @Override public String generateUrl(JSONArray shoppingInfo) {
                                // As on the Java path, the shuttle info goes to storage and a
                                // fixed URL is returned.
                                FlightCTStorageUtil.save("domain_rn_flight_layer_storage", "key_rn_flight_layer_global_shuttle_info", shoppingInfo.toString(), -1l);
                                return FlightUrls.getIntlUseCarCouponFloatLayerRNUrl();
                            }
                        })
                        .build();
                if (orderFragment != null && orderFragment.getActivity() != null) {
                    FlightDynamicFloatUtil.getInstance().showStructuredDataMaskLayer(orderFragment.getActivity(), floatModel);
                }
                // Logged regardless of whether the layer could be shown, matching the Java
                // listener.
                CtripActionLogUtil.logCode("c_jsj_intro");
            }
        }
    };


}
