/*
 * Builds the shared test scene for the inland confirm page. A Robolectric activity holds a
 * LinearLayout root, and a stub host fragment is committed into that root. An order-confirm cache
 * bean and a detail cache bean are filled for a one-way booking with one segment, and the
 * X-product setting response starts empty. Tests pass setting, detailBean and confirmBean to the
 * setup and parsing classes, then read the counters and flags that HostPage records when the
 * module calls back into it. offerUseCar only adds items to setting, so it must run before any
 * setup that reads setting.
 */
package ctrip.android.flight.xproduct.inland.confirmpage;

import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandConfirmPageInterface;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.inland.model.FlightSegmentBaseViewModel;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.android.flight.viewmodel.common.FlightCacheBean;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXCouponModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.business.handle.PriceType;

import org.robolectric.Robolectric;

/** A confirm page as the host builds it: the page fragment in an activity, the beans of a one-way SHA-PEK booking. */
public class InlandConfirmFixture {

    /** The host's confirm page: it keeps what the module asks of it. */
    public static class HostPage extends FlightBaseServiceFragment implements FlightInlandConfirmPageInterface {
        /**
         * One count per callback from the module; tests assert exact numbers, so each call must
         * add exactly one.
         */
        public int amountChanges;
        public int resends;
        /**
         * Holds only the last value passed in, not a history.
         */
        public boolean submitClickable;
        public boolean dismissed;

        public void amountChangeOnXProductStateChange() {
            amountChanges++;
        }

        /**
         * Always false, so every test runs as if no coupon was brought over from the order page.
         */
        public boolean isUsedCouponFromOrderPage() {
            return false;
        }

        public void dismissXConfirmPageSelf() {
            dismissed = true;
        }

        public void setSubmitClickable(boolean clickable) {
            submitClickable = clickable;
        }

        public void reSendModifyOrder() {
            resends++;
        }

        /** The order page's part, which these tests leave out. */
        public void setArguments(FlightCacheBean confirmBean, FlightCacheBean orderBean, PaymentCallBack paymentCallBack,
                                 SoldOutCallBack soldOutCallBack) {
        }
    }

    /**
     * Built and set up when the field is initialised, so the activity is running before root and
     * the transaction below use it.
     */
    public final CtripBaseActivity activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    public final LinearLayout root = new LinearLayout(activity);
    public final HostPage host = new HostPage();
    public final FlightOrderConfirmCacheBean confirmBean = new FlightOrderConfirmCacheBean();
    public final FlightDetailBaseCacheBean detailBean = new FlightDetailBaseCacheBean();
    public final FlightXProductSetingV2Response setting = new FlightXProductSetingV2Response();

    public InlandConfirmFixture() {
        root.setId(View.generateViewId());
        activity.setContentView(root);
        // Adding the host under root's generated id gives it a container; its child fragment
        // manager later holds the RN page that rnPage() looks up.
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), host, "host").commit();

        confirmBean.xModel = new FlightInlandConfirmXModel();
        confirmBean.xCouponModel = new FlightInlandConfirmXCouponModel();
        confirmBean.useCarGroupViewModel = new FlightInlandConfirmUseCarGroupViewModel();
        // Both beans carry the same GUID, policy id and adult passenger object, so code that
        // compares the confirm bean with the detail bean sees one consistent booking.
        confirmBean.gUID = "GUID-1";
        confirmBean.policyId = "POLICY-1";
        CtripPassengerModel adult = new CtripPassengerModel();
        adult.nameCN = "张三";
        adult.birthday = "19900101";
        confirmBean.passengerList.add(adult);

        detailBean.gUID = "GUID-1";
        detailBean.departDate = "20300101";
        detailBean.flightOrderViewModel.policyID = "POLICY-1";
        detailBean.flightOrderViewModel.passengerListV2.add(adult);
        detailBean.flightOrderResultInfoModel.orderMessageToken = "TOKEN-1";
        FlightSegmentBaseViewModel segment = new FlightSegmentBaseViewModel();
        segment.flightNo = "MU5101";
        segment.departureAirportCode = "SHA";
        segment.arrivalAirportCode = "PEK";
        // Times use the yyyyMMddHHmmss form: the flight leaves at 08:00 and lands at 10:30 on the
        // depart date set above.
        segment.departDateTime = "20300101080000";
        segment.arriveDateTime = "20300101103000";
        detailBean.flightDetailViewModel4Order.segmentList.add(segment);
        // The same segment goes into both the full segment list and the outbound list, as a
        // one-way trip has one leg.
        detailBean.flightDetailViewModel4Order.flightSegmentListForGo.add(segment);
        detailBean.departCity.cityCode = "SHA";
        detailBean.departCity.cityName = "上海";
        // The arrival city code differs from the segment's arrival airport code, PEK, so the city
        // and the airport are separate values.
        detailBean.arriveCity.cityCode = "BJS";
        detailBean.arriveCity.cityName = "北京";
    }

    /** The RN page that the confirm proxy's load() opened in the host page, or null. */
    public CRNBaseFragment rnPage() {
        // findFragmentByTag gives null once the RN page has been removed, which the load-error
        // test relies on.
        return (CRNBaseFragment) host.getChildFragmentManager().findFragmentByTag("FlightInlandConfirmRNManager");
    }

    /** The time stamp of the RN page's URL, which the page's calls carry. */
    public String rnTimeStamp() {
        String url = rnPage().getCRNUrl();
        // Takes everything after the first "&timeStamp=" marker; for example, a URL ending in
        // "&timeStamp=123" gives "123".
        return url.substring(url.indexOf("&timeStamp=") + "&timeStamp=".length());
    }

    /** Offers a use-car item (type 999) of the trip type and kind: 1 pick-up at arrival, 2 drop-off at departure on a one-way trip. */
    public void offerUseCar(int tripType, int extendType, long price) {
        FlightXProductConfirmPageItemInformationModel item = new FlightXProductConfirmPageItemInformationModel();
        // The item type marks this offer as use-car; the trip type and kind go on its single price
        // entry.
        item.xProductTypeID = 999;
        FlightXProductConfirmPagePriceItemInfomationModel priceItem = new FlightXProductConfirmPagePriceItemInfomationModel();
        priceItem.tripType = tripType;
        priceItem.extendType = extendType;
        // Prices are in the smallest unit: the other tests treat 14900 as ¥149.
        priceItem.unitPrice = new PriceType(price);
        item.xProductPriceList.add(priceItem);
        setting.flightXProductSetingList.add(item);
    }
}
