/*
 * Runs one round-trip scenario through both the Java and the Kotlin package cards and checks that
 * they produce the same page totals and the same price rows. bean builds four packages: a
 * wifi-like type 5 at 3000, a lounge 12 with two sales, a check-in 21 with a second, non-default
 * price item, and a type 15 with switch value 1. run taps a lounge chip, the second check-in tab
 * and the first card's switch, recording packageAmount after each step and then the detail rows
 * from the proxy.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view;

import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.addPackage;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.detail;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.find;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.orderBean;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost;
import ctrip.android.flight.xproduct.intl.orderpage.proxy.FlightIntlXProxyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Kotlin package cards against the Java ones: the same packages give the page the same totals. */
@RunWith(RobolectricTestRunner.class)
public class FlightPackageDynamicGroupKTTest {

    /**
     * loungeSwitch is the lounge's switch value. boughtLoungeGetsBackTheChipsChosenBefore uses 1
     * for the first page and 0 for the second.
     */
    private static IntFlightOrderCacheBean bean(boolean kotlin, int loungeSwitch) {
        IntFlightOrderCacheBean bean = orderBean(kotlin);
        bean.tripType = TripTypeEnum.RT;
        addPackage(bean, detail(5, 0, 0, 3000));
        FlightPolicyPackageDetailInformationModel lounge = detail(12, loungeSwitch, 0x08, 10000);
        // The second lounge sale is taken from a separate detail at 15000 and marked flightIndex
        // 1. It is the chip at index 1 that run clicks.
        FlightPolicyPackageSaleInformationModel secondFlight = detail(12, 0, 0, 15000).packageSalePolicyInfoList.get(0);
        secondFlight.flightIndex = 1;
        lounge.packageSalePolicyInfoList.add(secondFlight);
        addPackage(bean, lounge);
        FlightPolicyPackageDetailInformationModel checkIn = detail(21, 0, 0, 2000);
        FlightPolicyPackageSaleInformationModel second = detail(21, 0, 0, 3500).packageSalePolicyInfoList.get(0);
        second.priceList.get(0).priceItemTitle = "second";
        second.priceList.get(0).isDefaultPrice = false;
        checkIn.packageSalePolicyInfoList.add(second);
        addPackage(bean, checkIn);
        addPackage(bean, detail(15, 1, 0, 5000));
        return bean;
    }

    /** The page's total after boot, a lounge chip, the second check-in tab and the wifi switch; then the price rows. */
    private static List<Object> run(boolean kotlin) {
        IntlOrderPageHost host = new IntlOrderPageHost();
        FlightIntlXProxyImpl proxy = host.bootProxy(bean(kotlin, 1));
        List<Object> seen = new ArrayList<>();
        seen.add(host.page.packageAmount);
        // Child index 1 is the lounge card; clicking its second chip adds the 15000 sale.
        find(host.packageGroup().getChildAt(1), FlightIntlXProductMultiLoungeItem.class, 1).performClick();
        seen.add(host.page.packageAmount);
        // The check-in card's second tab in the view with this id switches its price from 2000 to
        // 3500.
        find(host.packageGroup().getChildAt(2).findViewById(1577386103), TextView.class, 1).performClick();
        seen.add(host.page.packageAmount);
        find(host.packageGroup().getChildAt(0), CompoundButton.class, 0).performClick();
        seen.add(host.page.packageAmount);
        ArrayList<FlightOrderPriceDetailModel> rows = new ArrayList<>();
        proxy.addPackageDetail(rows);
        for (FlightOrderPriceDetailModel row : rows) {
            seen.add(row.labelStr + " " + row.valueStr + " " + row.countStr);
        }
        return seen;
    }

    @Test
    public void kotlinCardsGiveTheJavaCardsTotals() {
        List<Object> java = run(false);
        // Trace: boot gives 3000 + 2000 = 5000, with the lounge and type 15 adding nothing yet.
        // The lounge chip adds 15000 for 20000. The second check-in tab adds 1500 for 21500.
        // Switching off the first card removes 3000 for 18500.
        assertEquals(Arrays.<Object>asList(5000L, 20000L, 21500L, 18500L), java.subList(0, 4));
        assertEquals(java, run(true));
    }

    @Test
    public void boughtLoungeGetsBackTheChipsChosenBefore() {
        for (boolean kotlin : new boolean[]{false, true}) {
            IntlOrderPageHost before = new IntlOrderPageHost();
            before.bootProxy(bean(kotlin, 1));
            find(before.packageGroup().getChildAt(1), FlightIntlXProductMultiLoungeItem.class, 1).performClick();

            // A new host is booted with lounge switch 0. Its 20000 (3000 + 2000 + 15000) shows
            // that the chip picked on the earlier host is restored from state kept outside either
            // host.
            IntlOrderPageHost again = new IntlOrderPageHost();
            again.bootProxy(bean(kotlin, 0));

            assertEquals("kotlin=" + kotlin, 20000, again.page.packageAmount);
        }
    }
}
