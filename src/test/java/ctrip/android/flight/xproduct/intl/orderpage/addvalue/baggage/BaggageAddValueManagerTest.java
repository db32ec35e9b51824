/*
 * Drives the baggage add-value manager under Robolectric on a host page. load builds a one-segment
 * baggage offer on the order bean, places tip, switch and detail layouts in one section, hands
 * bean and views to the manager, then calls load. The single test taps the switch that load
 * renders into the switch layout. The host and the two layouts are per-instance fields that load
 * and the test share, so load must run before the switch is looked up.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.baggage;

import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.find;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.orderBean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.android.flight.business.global.model.FlightAddValueProductInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueSegmentInformationModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost;
import ctrip.business.handle.PriceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The baggage block: its switch on an order without passengers (the priced path is the bus test in common/bus). */
@RunWith(RobolectricTestRunner.class)
public class BaggageAddValueManagerTest {
    /**
     * A new host for each test instance; the layout fields below are built on its activity, and
     * declaration order makes sure it exists first.
     */
    public final IntlOrderPageHost host = new IntlOrderPageHost();
    public final FrameLayout switchLayout = new FrameLayout(host.activity);
    public final FrameLayout detailLayout = new FrameLayout(host.activity);

    /**
     * Builds one product row whose title is the unit value plus KG, so product("20", 30000) gives
     * title 20KG at a PriceType of 30000.
     */
    private static FlightAddValueProductInformationModel product(String kg, long price) {
        FlightAddValueProductInformationModel product = new FlightAddValueProductInformationModel();
        product.unitValue = kg;
        product.title = kg + "KG";
        product.price = new PriceType(price);
        return product;
    }

    /** The manager loaded on a bean with one segment of 0, 20 and 30 KG sold to adults. */
    public BaggageAddValueManager load(BaggageAddValueManager manager, IntFlightOrderCacheBean bean) {
        FlightMultPriceAddValueSegmentInformationModel segment = new FlightMultPriceAddValueSegmentInformationModel();
        segment.segmentNo = 1;
        // The zero-weight, zero-price entry comes first, followed by the two paid weights in
        // rising order.
        segment.productList.add(product("0", 0));
        segment.productList.add(product("20", 30000));
        segment.productList.add(product("30", 40000));
        FlightMultPriceAddValueInformationModel baggage = new FlightMultPriceAddValueInformationModel();
        baggage.flagMap = 1;
        baggage.segmentList.add(segment);
        // Both flags and the baggage model are set on the bean before setDataArguments hands it to
        // the manager.
        bean.hasBaggageAllowance = true;
        bean.isNewBaggageStyle = true;
        bean.baggageAllowanceModel = baggage;
        LinearLayout section = new LinearLayout(host.activity);
        // View.generateViewId gives the detail layout a process-unique id instead of NO_ID.
        detailLayout.setId(View.generateViewId());
        FrameLayout tipLayout = new FrameLayout(host.activity);
        // The layouts go into one section in the order tip, switch, detail, and that same section
        // is passed as two arguments of setViewArguments.
        section.addView(tipLayout);
        section.addView(switchLayout);
        section.addView(detailLayout);
        // The calls run in this order: data arguments, then view arguments, then load.
        manager.setDataArguments(bean);
        manager.setViewArguments(host.page, host.main, host.footer, section, section, tipLayout, switchLayout, detailLayout);
        manager.load();
        return manager;
    }

    @Test
    public void switchWithoutPassengersGoesBackOffAndAsksForThem() {
        IntFlightOrderCacheBean bean = orderBean(false);
        // orderBean seeds passengers, so clearing the list leaves an order with none, which is the
        // case under test.
        bean.passengerList.clear();
        BaggageAddValueManager manager = load(new BaggageAddValueManager(), bean);
        // The first CompoundButton inside the switch layout, which exists only after load has run.
        CompoundButton baggageSwitch = find(switchLayout, CompoundButton.class, 0);

        baggageSwitch.performClick();

        // After the click the switch is expected to be unchecked again, the manager reports no
        // baggage, the latest toast asks the user to add passengers first, and no fragment tagged
        // TAG_BAGGAGE_ALLOWANCE was added.
        assertFalse(baggageSwitch.isChecked());
        assertFalse(manager.isBaggageSelected());
        assertEquals("请先添加乘机人", ShadowToast.getTextOfLatestToast());
        assertNull(host.page.getChildFragmentManager().findFragmentByTag("TAG_BAGGAGE_ALLOWANCE"));
    }
}
