/*
 * Stands in for the host side of the intl order page in Robolectric tests. The constructor builds
 * an activity whose scroll view holds the main, header and footer containers, then adds the order
 * fragment. bootProxy hands these views, an order bean and this object (as the RN method registry)
 * to the order-page proxy, then runs the proxy's calls in a fixed order. RN methods are kept in
 * one map keyed by name, and callRN runs one and returns its reply. The static builders create the
 * order bean, service packages with price items and notes, and the package view models the proxy
 * reads.
 */
package ctrip.android.flight.xproduct.intl.orderpage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.business.global.model.FlightPackageNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.FlightIntlXProxyImpl;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.handle.PriceType;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host side of the intl order page: the page, its containers, its RN registry, and service packages. */
public class IntlOrderPageHost implements RNFlightNativeMethodInterface {
    /**
     * setup() takes the activity through its lifecycle to resumed, so views and fragments can be
     * added to it at once.
     */
    public final CtripBaseActivity activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    public final FlightIntlOrderFragment page = new FlightIntlOrderFragment();
    /**
     * Each container gets a generated id; field initialisers run in order, so the activity exists
     * before these are built.
     */
    public final FrameLayout main = container();
    public final FrameLayout header = container();
    public final FrameLayout footer = container();
    public final FlightProxyScrollView scrollView = new FlightProxyScrollView(activity);
    /**
     * Registry of RN methods: keys are module/method for module registrations and the bare name
     * otherwise.
     */
    public final Map<String, RNFlightNativeMethod> methods = new HashMap<>();

    public IntlOrderPageHost() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // main, header and footer stack vertically in this order inside the scroll view.
        content.addView(main);
        content.addView(header);
        content.addView(footer);
        scrollView.addView(content);
        activity.setContentView(scrollView);
        // commit() is asynchronous, so the fragment is attached only once the main looper runs the
        // transaction.
        activity.getSupportFragmentManager().beginTransaction().add(page, "order").commit();
    }

    private FrameLayout container() {
        FrameLayout layout = new FrameLayout(activity);
        layout.setId(View.generateViewId());
        return layout;
    }

    /** The order-page proxy as the host drives it: arguments, preload, boot-up, then the page's passengers. */
    public FlightIntlXProxyImpl bootProxy(IntFlightOrderCacheBean cache) {
        return bootProxy(new FlightIntlXProxyImpl(), cache);
    }

    public FlightIntlXProxyImpl bootProxy(FlightIntlXProxyImpl proxy, IntFlightOrderCacheBean cache) {
        // Views, data and interfaces are set before preLoadXProduct and bootUpXProduct, and
        // passengers are notified last; the first interface argument is null, and this host serves
        // as the RN registry.
        proxy.setViewArguments(page, main, header, footer, scrollView);
        proxy.setDataArguments(cache);
        proxy.setInterfaces(null, this);
        proxy.preLoadXProduct();
        proxy.bootUpXProduct();
        proxy.notifyPassengerChange(cache.passengerList);
        return proxy;
    }

    public ViewGroup packageGroup() {
        // Expects the proxy to have placed a ViewGroup as the first child of main; any other child
        // type fails the cast.
        return (ViewGroup) main.getChildAt(0);
    }

    @Override
    public void registerNativeMethod4RN(String module, Map<String, RNFlightNativeMethod> moduleMethods) {
        for (Map.Entry<String, RNFlightNativeMethod> method : moduleMethods.entrySet()) {
            // Keys are joined as module/name so that unregisterNativeMethod4RN can remove a whole
            // module by prefix; for example, module m with method load is stored as m/load.
            methods.put(module + "/" + method.getKey(), method.getValue());
        }
    }

    @Override
    public void registerNativeMethod4RN(String name, RNFlightNativeMethod method) {
        // Stored under the bare name, so unregisterNativeMethod4RN removes it only when the name
        // itself starts with the module and a slash.
        methods.put(name, method);
    }

    @Override
    public void unregisterNativeMethod4RN(String module) {
        // The trailing slash stops one module from removing another whose name merely starts with
        // the same text.
        methods.keySet().removeIf(name -> name.startsWith(module + "/"));
    }

    /** Calls an RN method as the page does; the reply, or null when the method did not answer. */
    public Object callRN(String name, JSONObject params) {
        // A one-element array lets the anonymous callback write the reply; only a reply given
        // during execute is seen, and only its first argument.
        final Object[] reply = {null};
        // The name must be registered: an unknown name gives null here, and the call then throws
        // NullPointerException.
        methods.get(name).execute(params, new Callback() {
            @Override
            public void invoke(Object... args) {
                reply[0] = args[0];
            }
        });
        return reply[0];
    }

    /**
     * Returns the index-th view of the given type in depth-first order, with the root first; an
     * index past the last match throws IndexOutOfBoundsException.
     */
    public static <T extends View> T find(View root, Class<T> type, int index) {
        List<View> found = new java.util.ArrayList<>();
        collect(root, type, found);
        return type.cast(found.get(index));
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // A view is added before its children, so a matching parent comes before any matching
        // child.
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** An order bean after the bus job setIntlXModel, with one adult flying on 2030-01-01. */
    public static IntFlightOrderCacheBean orderBean(boolean kotlin) {
        // Each call returns a fresh bean; the kotlin argument decides which package list
        // addPackage fills.
        IntFlightOrderCacheBean bean = new IntFlightOrderCacheBean();
        bean.isKotlinVer = kotlin;
        bean.departDate = "20300101";
        bean.lastSegmentDepartDate = "20300101";
        CtripPassengerModel adult = new CtripPassengerModel();
        adult.inforID = 11;
        adult.nameEN = "LI/LEI";
        adult.birthday = "19900101";
        bean.passengerList.add(adult);
        // The three product models are created empty here, so packages can later be added to the
        // native model.
        bean.flightIntlH5XProductModel = new FlightIntlH5XProductModel();
        bean.flightIntlFreeXProductModel = new FlightIntlFreeXProductModel();
        bean.flightIntlNativeXProductModelKT = new FlightIntlNativeXProductModelKT();
        return bean;
    }

    /** A service package of one adult sale policy; its prices (fen) are its price items, the first the default. */
    public static FlightPolicyPackageDetailInformationModel detail(int subType, int switchType, long flags, long... prices) {
        // Example: detail(3, 1, 0L, 5000, 8000) gives one adult policy with two items, item-0 at
        // 5000 as the default and item-1 at 8000.
        FlightPolicyPackageDetailInformationModel detail = new FlightPolicyPackageDetailInformationModel();
        detail.packageSubType = subType;
        detail.packageShortName = "package-" + subType;
        detail.packageSwitchType = switchType;
        detail.packageFlagMap = flags;
        detail.isUseDefaultSwitch = true;
        FlightPolicyPackageSaleInformationModel sale = new FlightPolicyPackageSaleInformationModel();
        sale.passengerType = BasicPassengerTypeEnum.Adult;
        sale.unitType = 1;
        // Unit type 1 and minimum count 1 are fixed for every package built here.
        sale.minCount = 1;
        for (int i = 0; i < prices.length; i++) {
            FlightPolicyPackagePriceItemInformationModel item = new FlightPolicyPackagePriceItemInformationModel();
            item.salePrice = new PriceType(prices[i]);
            item.priceItemTitle = "item-" + i;
            // Only the first price is the default; with no prices, the policy has an empty price
            // list and no default.
            item.isDefaultPrice = i == 0;
            sale.priceList.add(item);
        }
        detail.packageSalePolicyInfoList.add(sale);
        return detail;
    }

    public static void note(FlightPolicyPackageDetailInformationModel detail, int type, String content) {
        FlightPackageNoteInformationModel note = new FlightPackageNoteInformationModel();
        note.noteType = type;
        note.noteContent = content;
        // Notes are appended, so repeated calls give a package several notes in call order.
        detail.packageNoteList.add(note);
    }

    /** The detail as a package of the bean's active list (Java or Kotlin), with its lounge and check-in models. */
    public static void addPackage(IntFlightOrderCacheBean bean, FlightPolicyPackageDetailInformationModel detail) {
        // Both branches parse the check-in model from the bean's trip info before
        // setViewModelFromServiceModel(2, detail), then add the result to the list that matches
        // isKotlinVer.
        if (bean.isKotlinVer) {
            FlightXPackageViewModelKT model = new FlightXPackageViewModelKT();
            model.getFlightIntlCheckInModel().parseTripTypeInfo(bean);
            model.setViewModelFromServiceModel(2, detail);
            ((FlightIntlNativeXProductModelKT) bean.flightIntlNativeXProductModelKT).getPackageList().add(model);
        } else {
            FlightPackageViewModel model = new FlightPackageViewModel();
            // The Java model needs its lounge and check-in models set by hand, while the Kotlin
            // model already exposes its check-in model.
            model.flightIntlMultiLoungeModel = new FlightIntlMultiLoungeViewModel();
            FlightIntlCheckInViewModel checkIn = new FlightIntlCheckInViewModel();
            checkIn.parseTripTypeInfo(bean);
            model.flightIntlCheckInModel = checkIn;
            model.setViewModelFromServiceModel(2, detail);
            bean.flightNativePackageList.add(model);
        }
    }
}
