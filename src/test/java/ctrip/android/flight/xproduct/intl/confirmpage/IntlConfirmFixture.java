/*
 * Builds what the intl confirm-page tests need: a Robolectric activity holding a HostPage fragment
 * and its container views, plus filled confirm and order beans for a one-way Shanghai to Tokyo
 * booking on one segment. Tests make a fixture, give proxyArgs to the proxy, then drive it with
 * rnCalls and read HostPage's counters and flags. offerUseCar adds use-car items to the setting
 * response, and rnPageChoseAHotel fills the X model as the RN page would. rnCalls stamps each call
 * with the load's timeStamp, taken from the opened RN page's URL, so that the proxy accepts it.
 */
package ctrip.android.flight.xproduct.intl.confirmpage;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXConfirmPageInterface;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.IntlFlightSegmentDetailViewModel;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.xproduct.intl.confirmpage.bridge.ConfirmPageDataBridge;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXCouponModelKT;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** An intl confirm page as the host builds it: the page fragment in an activity, the beans of a one-way SHA-NRT booking. */
public class IntlConfirmFixture {

    /** The host's confirm page: it keeps what the module asks of it. */
    public static class HostPage extends FlightBaseServiceFragment implements FlightIntlXConfirmPageInterface {
        /**
         * Counts amountChangeOnXProductStateChange calls; resends counts reSendModifyOrder calls.
         */
        public int amountChanges;
        public int resends;
        /**
         * Starts true, so a test can see whether the module switched submission off.
         */
        public boolean submitClickable = true;
        /**
         * The answer checkHotelPassengerInfo gives; a test sets false to act as missing hotel
         * guest details.
         */
        public boolean hotelGuestsFilled = true;

        public void amountChangeOnXProductStateChange() {
            amountChanges++;
        }

        public void setSubmitClickable(boolean clickable) {
            submitClickable = clickable;
        }

        public void reSendModifyOrder() {
            resends++;
        }

        public boolean checkHotelPassengerInfo() {
            return hotelGuestsFilled;
        }
    }

    /**
     * Field initialisers run in declaration order, so the activity exists before the views that
     * use it as their context.
     */
    public final CtripBaseActivity activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    public final LinearLayout root = new LinearLayout(activity);
    public final HostPage host = new HostPage();
    public final FrameLayout rnContainer = new FrameLayout(activity);
    public final FlightProxyScrollView scrollView = new FlightProxyScrollView(activity);
    public final LinearLayout header = new LinearLayout(activity);
    public final TextView headerTitle = new TextView(activity);
    public final View headerDivider = new View(activity);
    public final FlightIntlOrderConfirmCacheBean confirmBean = new FlightIntlOrderConfirmCacheBean();
    public final IntFlightOrderCacheBean orderBean = new IntFlightOrderCacheBean();
    public final FlightXProductSetingV2Response setting = new FlightXProductSetingV2Response();
    public final IntlFlightSegmentDetailViewModel segment = new IntlFlightSegmentDetailViewModel();

    public IntlConfirmFixture() {
        root.setId(View.generateViewId());
        rnContainer.setId(View.generateViewId());
        root.addView(rnContainer, new LinearLayout.LayoutParams(-1, 0));
        activity.setContentView(root);
        // The host fragment is placed in root by id, so root needs the id set above.
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), host, "host").commit();
        // the host's title bar: its title and divider carry the app's view ids
        headerTitle.setId(0x5f070293);
        headerDivider.setId(0x5f07029c);
        header.addView(headerTitle);
        header.addView(headerDivider);
        header.setBackground(new ColorDrawable(0xffffffff));

        // what flightXProduct/setIntlConfirmXModel puts on the bean
        confirmBean.useCarGroupViewModel = new FlightIntlConfirmUseCarGroupViewModel();
        // Stored as the concrete FlightIntlConfirmXModel, because rnPageChoseAHotel casts it back
        // to that type.
        confirmBean.xModel = new FlightIntlConfirmXModel();
        confirmBean.xCouponModel = new FlightIntlConfirmXCouponModelKT();
        confirmBean.gUID = "GUID-1";
        confirmBean.policyId = "POLICY-1";
        confirmBean.contactMobile = "13800000000";
        CtripPassengerModel adult = new CtripPassengerModel();
        adult.inforID = 7;
        adult.nameCN = "张三";
        adult.nameEN = "ZHANG/SAN";
        adult.lastName = "Zhang";
        adult.firstName = "San";
        adult.birthday = "19900101";
        adult.idCardChildModel.iDCardType = 2;
        adult.idCardChildModel.iDCardNo = "E12345678";
        // The same passenger object also goes into the order bean's list below, so a change to it
        // shows in both beans.
        confirmBean.passengerList.add(adult);

        // what flightXProduct/setIntlXModel puts on the order bean
        orderBean.flightIntlH5XProductModel = new FlightIntlH5XProductModel();
        orderBean.flightIntlFreeXProductModel = new FlightIntlFreeXProductModel();
        orderBean.flightIntlNativeXProductModelKT = new FlightIntlNativeXProductModelKT();
        orderBean.travelTicketModel = new FlightTravelTicketViewModel();
        // Matches the date part of the segment's departDateTime.
        orderBean.departDate = "20300101";
        orderBean.flightOrderResultInfoModel.orderMessageToken = "TOKEN-1";
        orderBean.flightOrderResultInfoModel.mainOrderID = 987;
        orderBean.passengerList.add(adult);
        segment.flightNo = "MU523";
        segment.departCityName = "上海";
        segment.arriveCityName = "东京";
        segment.departureAirportCode = "PVG";
        segment.arrivalAirportCode = "NRT";
        segment.departureAirport4Display = "浦东机场";
        segment.arrivalAirport4Display = "成田机场";
        segment.departureTerminal4Display = "T1";
        segment.arrivalTerminal4Display = "T2";
        segment.departDateTime = "20300101090000";
        segment.arriveDateTime = "20300101130000";
        // segmentList holds trips, each a list of segments; one trip with one segment makes this a
        // one-way direct flight.
        ArrayList<IntlFlightSegmentDetailViewModel> trip = new ArrayList<>();
        trip.add(segment);
        orderBean.segmentList.add(trip);
        // City codes (SHA, TYO) differ from the segment's airport codes (PVG, NRT), so code that
        // mixes them up gives different results.
        orderBean.departCity.cityCode = "SHA";
        orderBean.departCity.cityName = "上海";
        orderBean.arriveCity.cityCode = "TYO";
        orderBean.arriveCity.cityName = "东京";
    }

    /** Offers a use-car item (type 998) of the trip type and kind: on a one-way trip 1 is the pick-up at arrival, 2 the drop-off at departure. */
    public FlightXProductConfirmPagePriceItemInfomationModel offerUseCar(int tripType, int extendType, long price) {
        // Each call adds a new type-998 item to the setting response, so two calls give two
        // use-car items.
        FlightXProductConfirmPageItemInformationModel item = new FlightXProductConfirmPageItemInformationModel();
        item.xProductTypeID = 998;
        FlightXProductConfirmPagePriceItemInfomationModel priceItem = new FlightXProductConfirmPagePriceItemInfomationModel();
        priceItem.tripType = tripType;
        priceItem.extendType = extendType;
        // extendType 1 gets the pick-up name; any other value gets the drop-off name.
        priceItem.name = extendType == 1 ? "接机" : "送机";
        priceItem.unitPrice = new PriceType(price);
        item.xProductPriceList.add(priceItem);
        setting.flightXProductSetingList.add(item);
        // Returns the price item so a test can change or check it after adding.
        return priceItem;
    }

    /** The page's container views in the order flightXProduct/getIntlConfirmPageXProxy takes them. */
    public Object[] proxyArgs() {
        // Positional: the proxy takes the beans and views in exactly this order.
        return new Object[]{confirmBean, host, rnContainer, scrollView, header};
    }

    /** What the RN confirm page reported last: a hotel (996) twice and a lounge, each other X list with one entry, an email. */
    public void rnPageChoseAHotel() throws JSONException {
        // The bridge writes into the confirm bean's own xModel, so the proxy sees the filled data
        // on the same bean.
        ConfirmPageDataBridge bridge = new ConfirmPageDataBridge();
        bridge.setXModel((FlightIntlConfirmXModel) confirmBean.xModel);
        // Three products: a lounge (3) at 300 that also carries a hotelRoomCount of 9, and two
        // hotel entries (996) at 1200 for 2 rooms and 800 for 1 room.
        bridge.fillFromRnJson(new JSONObject("{\"productList\":["
                + "{\"packageSubType\":3,\"salePrice\":{\"priceValue\":300},\"hotelRoomCount\":9},"
                + "{\"packageSubType\":996,\"salePrice\":{\"priceValue\":1200},\"hotelRoomCount\":2},"
                + "{\"packageSubType\":996,\"salePrice\":{\"priceValue\":800},\"hotelRoomCount\":1}],"
                + "\"valetDriverInfor\":[{\"segmentNo\":1,\"priceRemark\":\"RN\"}],\"hotelInfoList\":[{}],"
                + "\"packageList\":[{\"packageTypeId\":9}],\"packageSettingList\":[{}],\"addValuePurchaseList\":[{}],"
                + "\"packageUnSelectList\":[{}],\"extendInfoList\":[{\"extendType\":3}],\"email\":\"x@mail.com\"}"));
    }

    /** The RN page that the proxy's load() opened in the host page. */
    public CRNBaseFragment rnFragment() {
        // Null until the proxy's load has added the RN page under this tag.
        return (CRNBaseFragment) host.getChildFragmentManager().findFragmentByTag("FlightIntlConfirmRNManager");
    }

    /** The RN page calls a native method of flight_rn_intl_x_confirm, with the load's time stamp unless the call brings one. */
    public boolean rnCalls(String method, String json, Callback callback) throws JSONException {
        JSONObject params = new JSONObject(json);
        // A test passes its own timeStamp to fake a call from an older load; otherwise the current
        // one is used.
        if (!params.has("timeStamp")) {
            // The greedy ".*" removes everything up to the last "&timeStamp=", so
            // "...&timeStamp=42" leaves "42".
            params.put("timeStamp", rnFragment().getCRNUrl().replaceAll(".*&timeStamp=", ""));
        }
        // Hands back the host's own return value for the call.
        return host.invokeNativeMethod4RN("flight_rn_intl_x_confirm/" + method, params, callback);
    }
}
