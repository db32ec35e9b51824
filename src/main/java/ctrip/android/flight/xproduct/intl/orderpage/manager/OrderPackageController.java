/*
 * Connects the international order page to a group view of add-on packages. It holds the page,
 * container, order cache, price panel and native-method registry, builds the package group from
 * the cache, and forwards later page events to that group. Callers bind the view and cache before
 * showPackageGroup, which needs both; every group-forwarding method does nothing while the group
 * is null. Item clicks open a float layer chosen by the package's flags, and switch clicks ask the
 * page to refresh. Coupon click data arriving from the React Native side is handed to the page's
 * log manager.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.rn.FlightRNFloatLayerActivity;
import ctrip.android.flight.rn.RNFlightNativeMethod;
import ctrip.android.flight.rn.RNFlightNativeMethodInterface;
import ctrip.android.flight.sender.common.model.FlightPackageViewModel;
import ctrip.android.flight.sender.global.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.subbundle.order.interfaces.FlightIntlOrderPageInterface;
import ctrip.android.flight.subbundle.xproduct.interfaces.intl.FlightIntlXProxyInterface;
import ctrip.android.flight.util.FlightCTStorageUtil;
import ctrip.android.flight.view.common.util.FlightDynamicFloatUtil;
import ctrip.android.flight.view.common.util.FlightUrls;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.viewmodel.common.model.FlightDynamicFloatModel;
import ctrip.android.flight.xproduct.intl.orderpage.interactive.BaseOrderPageInteractive;
import ctrip.android.flight.xproduct.intl.orderpage.interactive.XProductProxy;
import ctrip.android.flight.xproduct.intl.orderpage.view.FlightPackageDynamicGroup;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPackageController {

    /**
     * Its getLogManager result is cast to OrderPageLogManager both when coupon logs arrive and
     * after the group is shown, so it must return that type.
     */
    protected XProductProxy logManager;
    /**
     * Set by bindNative. It receives the price changes forwarded by onPriceChanged, which does
     * nothing while this is null.
     */
    private BaseOrderPageInteractive pricePanel;
    /**
     * Cast to CtripBaseFragment wherever an activity or context is needed, so the page passed to
     * bindView must be a fragment of that type.
     */
    protected FlightIntlOrderPageInterface orderPage;
    protected IntFlightOrderCacheBean orderCache;
    protected RNFlightNativeMethodInterface nativeMethodInterface;
    protected FrameLayout container;
    protected FlightPackageDynamicGroup packageGroup;
    private boolean groupShown;
    /**
     * Handler registered for React Native under record_shopping_coupon_log_info. It hands the
     * parameters to the log manager for click counting and never invokes the callback.
     */
    private RNFlightNativeMethod shoppingCouponLogMethod = new RNFlightNativeMethod() {
        @Override
        public void execute(JSONObject param, Callback callback) {
            ((OrderPageLogManager) logManager.getLogManager()).recordShoppingCouponLog(param);
        }
    };

    /**
     * Picks one action per click by testing the wifi, shopping coupon and car coupon flags in that
     * order, so a package with several flags only gets the first. A null package, or one with none
     * of these flags, does nothing.
     */
    FlightIntlXProxyInterface.FlightPackageDynamicItemClick itemClickListener = new FlightIntlXProxyInterface.FlightPackageDynamicItemClick() {
        @Override
        public void onPackageItemClick(FlightPackageViewModel packageModel) {
            if (packageModel != null && packageModel.isGlobalWifi) {
                try {
                    JSONObject param = new JSONObject();
                    // The wifi float layer URL is built from a JSON object whose queryInfo is the
                    // package's description URL.
                    param.put("queryInfo", packageModel.packageDescriptionURL);
                    String rnUrl = FlightUrls.getIntWifiFloatLayerRNUrl(param);
                    // Without a live activity no page can be started, so the click is dropped.
                    if (orderPage != null && ((CtripBaseFragment) orderPage).getActivity() != null) {
                        Intent intent = new Intent(((CtripBaseFragment) orderPage).getActivity(), FlightRNFloatLayerActivity.class);
                        intent.putExtra("CRN_URL", rnUrl);
                        ((CtripBaseFragment) orderPage).getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (packageModel != null && packageModel.isGlobalShoppingCoupon) {
                // Structured-data float layer: the default URL is the package description and the
                // script key is the package code. The generator turns the fetched JSON array into
                // the shopping coupon layer URL.
                FlightDynamicFloatModel floatModel = new FlightDynamicFloatModel.Builder()
                        .setDefaultUrl(packageModel.packageDescriptionURL)
                        .setScriptKey(packageModel.packageCode)
                        .setSourceType(2)
                        .setBusinessType(3)
                        .setStructuredDataUrlGenerator(new FlightDynamicFloatUtil.StructuredDataUrlGenerator() {
                            @Override
                            public String generateUrl(JSONArray jsonArray) {
                                return FlightUrls.getIntlShoppingCouponFloatLayerRNUrl(jsonArray);
                            }
                        })
                        .build();
                if (orderPage != null && ((CtripBaseFragment) orderPage).getActivity() != null) {
                    FlightDynamicFloatUtil.getInstance().showStructuredDataMaskLayer(((CtripBaseFragment) orderPage).getActivity(), floatModel);
                }
            } else if (packageModel != null && packageModel.isGlobalUseCarCoupon) {
                FlightDynamicFloatModel floatModel = new FlightDynamicFloatModel.Builder()
                        .setDefaultUrl(packageModel.packageDescriptionURL)
                        .setScriptKey(packageModel.packageCode)
                        .setSourceType(2)
                        .setBusinessType(4)
                        .setStructuredDataUrlGenerator(new FlightDynamicFloatUtil.StructuredDataUrlGenerator() {
                            @Override
                            public String generateUrl(JSONArray jsonArray) {
                                // The car coupon layer URL carries no data, so the JSON array is
                                // first saved to storage under this domain and key for the layer
                                // page to read.
                                FlightCTStorageUtil.save("domain_rn_flight_layer_storage", "key_rn_flight_layer_global_shuttle_info", jsonArray.toString(), -1L);
                                return FlightUrls.getIntlUseCarCouponFloatLayerRNUrl();
                            }
                        })
                        .build();
                if (orderPage != null && ((CtripBaseFragment) orderPage).getActivity() != null) {
                    FlightDynamicFloatUtil.getInstance().showStructuredDataMaskLayer(((CtripBaseFragment) orderPage).getActivity(), floatModel);
                }
                // Logged after the layer request, even when no activity was available to show it.
                CtripActionLogUtil.logCode("c_jsj_intro");
            }
        }

        @Override
        public void onPackageItemSwitchClick(boolean isSelected, FlightPackageViewModel packageModel) {
            // Both the selection flag and the package are ignored; the page is simply told to
            // refresh.
            if (orderPage != null) {
                orderPage.notifyDispatchRefresh();
            }
        }
    };

    public OrderPackageController(XProductProxy logManager) {
        this.logManager = logManager;
    }

    /**
     * Must run before showPackageGroup, which reads both the page and the container.
     */
    public void bindView(FlightIntlOrderPageInterface orderPage, FrameLayout container) {
        this.orderPage = orderPage;
        this.container = container;
    }

    public void setOrderCache(IntFlightOrderCacheBean orderCache) {
        this.orderCache = orderCache;
    }

    public void bindNative(BaseOrderPageInteractive pricePanel, RNFlightNativeMethodInterface nativeMethodInterface) {
        this.pricePanel = pricePanel;
        this.nativeMethodInterface = nativeMethodInterface;
    }

    /**
     * Needs bindNative first; with no registry, coupon click logs are never received.
     */
    public void registerNativeMethods() {
        if (nativeMethodInterface != null) {
            nativeMethodInterface.registerNativeMethod4RN("record_shopping_coupon_log_info", shoppingCouponLogMethod);
        }
    }

    public void showPackageGroup() {
        // Returns without building anything while the cache, page or context is missing. Each
        // successful call creates a new group and adds it to the container.
        if (orderCache != null && orderPage != null && ((CtripBaseFragment) orderPage).getContext() != null) {
            groupShown = true;
            packageGroup = new FlightPackageDynamicGroup(((CtripBaseFragment) orderPage).getContext());
            packageGroup.setArgumentsForIntlGroup(this,
                    (CtripBaseFragment) orderPage,
                    orderCache.flightNativePackageList,
                    orderCache.passengerList,
                    orderCache.departDate,
                    orderCache.lastSegmentDepartDate,
                    orderCache.pkgTypeIdNeedInvoiceTitleList,
                    itemClickListener);
            container.addView(packageGroup);
            // The container is shown only when the cache lists at least one package; an empty list
            // gives GONE. The log manager then snapshots each package's initial selection.
            if (orderCache.flightNativePackageList.size() > 0) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
            ((OrderPageLogManager) logManager.getLogManager()).collectNativeProductSelection();
        }
    }

    /**
     * Total reported by the group, or 0 before showPackageGroup has built it.
     */
    public long getPackageAmount() {
        return packageGroup != null ? packageGroup.getPackageAmount() : 0;
    }

    /**
     * Like the forwarders below, this is ignored until showPackageGroup has created the group.
     */
    public void refreshPassengers(ArrayList<CtripPassengerModel> passengers) {
        if (packageGroup != null) {
            packageGroup.refreshAllProducts(passengers);
        }
    }

    public void removeSoldOutItems(ArrayList<FlightPackageViewModel> soldOutList) {
        if (packageGroup != null) {
            packageGroup.removeSoldOutItemView(soldOutList);
        }
    }

    public void addPackageDetails(ArrayList<FlightOrderPriceDetailModel> details) {
        if (packageGroup != null) {
            packageGroup.addPackageDetail(details);
        }
    }

    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel payInfo) {
        if (packageGroup != null) {
            packageGroup.addPaymentDetail(payInfo);
        }
    }

    public void updateSelectBuy() {
        if (packageGroup != null) {
            packageGroup.updateSelectBuy();
        }
    }

    /**
     * Goes to the price panel set in bindNative, independent of whether the package group exists.
     */
    public void onPriceChanged(long oldPrice, long newPrice) {
        if (pricePanel != null) {
            pricePanel.onPriceChanged(oldPrice, newPrice);
        }
    }

    /**
     * True when at least one cached package is both a global check-in and selected for purchase.
     * For example, packages (check-in, not selected) and (check-in, selected) give true. The loop
     * scans every package but never resets found to false. orderCache must be set first.
     */
    public boolean hasGlobalCheckIn() {
        boolean found = false;
        // The double cast reads the cache's list as FlightPackageViewModel items; any element of
        // another type throws a ClassCastException here.
        for (FlightPackageViewModel pkg : (ArrayList<FlightPackageViewModel>) (ArrayList) orderCache.flightNativePackageList) {
            found = pkg.isGlobalCheckIn && pkg.isSelectBuy ? true : found;
        }
        return found;
    }

    public void updateShoppingItemState(boolean[] states) {
        // Arrays that are null or shorter than two entries are ignored, so the group only ever
        // receives at least two states.
        if (packageGroup != null && states != null && states.length >= 2) {
            packageGroup.updateShoppingItemState(states);
        }
    }
}
