package ctrip.android.flight.xproduct.intl.orderpage.addvalue.baggage;

import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.find;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.orderBean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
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

/** The baggage block: its switch, the sale fragment it opens and the amount it puts on the order. */
@RunWith(RobolectricTestRunner.class)
public class BaggageAddValueManagerTest {
    private final IntlOrderPageHost host = new IntlOrderPageHost();
    private final FrameLayout switchLayout = new FrameLayout(host.activity);
    private final FrameLayout detailLayout = new FrameLayout(host.activity);

    private static FlightAddValueProductInformationModel product(String kg, long price) {
        FlightAddValueProductInformationModel product = new FlightAddValueProductInformationModel();
        product.unitValue = kg;
        product.title = kg + "KG";
        product.price = new PriceType(price);
        return product;
    }

    /** The manager loaded on a bean with one segment of 0, 20 and 30 KG sold to adults. */
    private BaggageAddValueManager load(IntFlightOrderCacheBean bean) {
        FlightMultPriceAddValueSegmentInformationModel segment = new FlightMultPriceAddValueSegmentInformationModel();
        segment.segmentNo = 1;
        segment.productList.add(product("0", 0));
        segment.productList.add(product("20", 30000));
        segment.productList.add(product("30", 40000));
        FlightMultPriceAddValueInformationModel baggage = new FlightMultPriceAddValueInformationModel();
        baggage.flagMap = 1;
        baggage.segmentList.add(segment);
        bean.hasBaggageAllowance = true;
        bean.isNewBaggageStyle = true;
        bean.baggageAllowanceModel = baggage;
        LinearLayout section = new LinearLayout(host.activity);
        detailLayout.setId(View.generateViewId());
        FrameLayout tipLayout = new FrameLayout(host.activity);
        section.addView(tipLayout);
        section.addView(switchLayout);
        section.addView(detailLayout);
        BaggageAddValueManager manager = new BaggageAddValueManager();
        manager.setDataArguments(bean);
        manager.setViewArguments(host.page, host.main, host.footer, section, section, tipLayout, switchLayout, detailLayout);
        manager.load();
        return manager;
    }

    @Test
    public void switchWithoutPassengersGoesBackOffAndAsksForThem() {
        IntFlightOrderCacheBean bean = orderBean(false);
        bean.passengerList.clear();
        BaggageAddValueManager manager = load(bean);
        CompoundButton baggageSwitch = find(switchLayout, CompoundButton.class, 0);

        baggageSwitch.performClick();

        assertFalse(baggageSwitch.isChecked());
        assertFalse(manager.isBaggageSelected());
        assertEquals("请先添加乘机人", ShadowToast.getTextOfLatestToast());
        assertNull(host.page.getChildFragmentManager().findFragmentByTag("TAG_BAGGAGE_ALLOWANCE"));
    }

    @Test
    public void switchOpensTheSaleAndTheChosenWeightIsPriced() throws Exception {
        IntFlightOrderCacheBean bean = orderBean(false);
        BaggageAddValueManager manager = load(bean);
        CompoundButton baggageSwitch = find(switchLayout, CompoundButton.class, 0);

        baggageSwitch.performClick();
        assertNotNull(host.page.getChildFragmentManager().findFragmentByTag("TAG_BAGGAGE_ALLOWANCE"));
        assertEquals(30000, bean.mBaggageAmount);

        find(detailLayout, Button.class, 3).performClick();
        assertEquals(40000, bean.mBaggageAmount);
        assertEquals(30, manager.buildBaggageJson().getInt("count"));
        assertTrue(host.page.totalPriceRefreshCount > 0);

        baggageSwitch.performClick();
        assertEquals(0, bean.mBaggageAmount);
        assertNull(manager.buildBaggageJson());
    }
}
