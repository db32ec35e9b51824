/*
 * Tests the Java package cards on the intl order page through IntlOrderPageHost, which boots the
 * proxy on an order bean and exposes the card group and the page's packageAmount. Each test adds
 * packages with detail, optionally attaches a note, boots, taps views found by type and index, and
 * checks the switches, the passenger flags and the resulting amount. The second test relies on
 * switch choices kept between hosts, so its three pages must boot in the order shown.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view;

import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.addPackage;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.detail;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.find;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.note;
import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.orderBean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import ctrip.android.flight.business.enumclass.FlightIntlPackageTypeEnum;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Java package cards on the intl order page: switch rules, choices and the amounts the page gets. */
@RunWith(RobolectricTestRunner.class)
public class FlightPackageDynamicGroupTest {
    private static final int WIFI = 5;
    private static final int LOUNGE = 12;
    private static final int CHECK_IN = 21;

    @Test
    public void lockedSwitchSpringsBackWithItsTipAndFreePackageStaysOn() {
        IntFlightOrderCacheBean bean = orderBean(false);
        FlightPolicyPackageDetailInformationModel locked = detail(WIFI, 2, 0, 3000);
        // Note type 3 with "always on" is expected as the tip shown when the locked switch is
        // tapped.
        note(locked, 3, "always on");
        addPackage(bean, locked);
        // Switch value 1 with the third argument 1 gives a switch that stays checked but is
        // invisible.
        addPackage(bean, detail(8, 1, 1, 500));
        IntlOrderPageHost host = new IntlOrderPageHost();
        host.bootProxy(bean);
        CompoundButton lockedSwitch = find(host.packageGroup().getChildAt(0), CompoundButton.class, 0);
        CompoundButton freeSwitch = find(host.packageGroup().getChildAt(1), CompoundButton.class, 0);

        lockedSwitch.performClick();

        assertTrue(lockedSwitch.isChecked());
        assertEquals("always on", FlightCommonUtil.lastDialog[1]);
        assertTrue(freeSwitch.isChecked());
        assertEquals(View.INVISIBLE, freeSwitch.getVisibility());
        // The locked switch springs back to checked, so both packages count: 3000 + 500 = 3500.
        assertEquals(3500, host.page.packageAmount);
    }

    @Test
    public void savedChoiceWinsOverTheServerUnlessThePackageUsesTheDefault() {
        IntFlightOrderCacheBean first = orderBean(false);
        addPackage(first, detail(WIFI, 0, 0, 3000));
        IntlOrderPageHost firstPage = new IntlOrderPageHost();
        firstPage.bootProxy(first);
        // Turning the switch off on the first page stores that choice for the later pages.
        find(firstPage.packageGroup(), CompoundButton.class, 0).performClick();

        IntFlightOrderCacheBean second = orderBean(false);
        FlightPolicyPackageDetailInformationModel saved = detail(WIFI, 0, 0, 3000);
        // With isUseDefaultSwitch false, the stored "off" is expected to win, so the switch is
        // unchecked and the amount is 0.
        saved.isUseDefaultSwitch = false;
        addPackage(second, saved);
        IntlOrderPageHost secondPage = new IntlOrderPageHost();
        secondPage.bootProxy(second);
        assertFalse(find(secondPage.packageGroup(), CompoundButton.class, 0).isChecked());
        assertEquals(0, secondPage.page.packageAmount);

        IntFlightOrderCacheBean third = orderBean(false);
        // This bean keeps detail's own isUseDefaultSwitch value, so the server default applies:
        // checked, 3000.
        addPackage(third, detail(WIFI, 0, 0, 3000));
        IntlOrderPageHost thirdPage = new IntlOrderPageHost();
        thirdPage.bootProxy(third);
        assertTrue(find(thirdPage.packageGroup(), CompoundButton.class, 0).isChecked());
        assertEquals(3000, thirdPage.page.packageAmount);
    }

    @Test
    public void travelInsuranceWithoutAgeLimitsIsForEveryPassenger() {
        IntFlightOrderCacheBean bean = orderBean(false);
        addPackage(bean, detail(FlightIntlPackageTypeEnum.IntlTravelInsurance.getValue(), 0, 0, 3000));
        IntlOrderPageHost host = new IntlOrderPageHost();
        host.bootProxy(bean);

        // No age limits are set on the detail, so the first passenger is marked as buying travel
        // insurance and the 3000 counts.
        assertTrue(bean.passengerList.get(0).passengerExtendModel.isBuyTravelInsurance);
        assertEquals(3000, host.page.packageAmount);
    }

    @Test
    public void checkInTabChoosesThePricePerPassenger() {
        IntFlightOrderCacheBean bean = orderBean(false);
        bean.tripType = TripTypeEnum.RT;
        FlightPolicyPackageDetailInformationModel checkIn = detail(CHECK_IN, 0, 0, 2000);
        FlightPolicyPackageSaleInformationModel second = detail(CHECK_IN, 0, 0, 3500).packageSalePolicyInfoList.get(0);
        second.priceList.get(0).priceItemTitle = "second";
        second.priceList.get(0).isDefaultPrice = false;
        checkIn.packageSalePolicyInfoList.add(second);
        addPackage(bean, checkIn);
        IntlOrderPageHost host = new IntlOrderPageHost();
        host.bootProxy(bean);
        // The default price item (2000) is chosen at boot; the second item was marked non-default.
        assertEquals(2000, host.page.packageAmount);

        View card = host.packageGroup().getChildAt(0);
        find(card.findViewById(1577386103), TextView.class, 1).performClick();

        // Tapping the second tab switches to 3500, and the card's price text is expected to start
        // with "¥35".
        assertEquals(3500, host.page.packageAmount);
        assertTrue(((TextView) card.findViewById(ctrip.android.flight.xproduct.R.id.package_price)).getText().toString().startsWith("¥35"));
    }

    @Test
    public void loungeChipsAddUpTheSelectedLounges() {
        IntFlightOrderCacheBean bean = orderBean(false);
        // The lounge has two sales at 10000 and 15000, and switch value 1 leaves both unchosen at
        // boot, so the amount starts at 0.
        FlightPolicyPackageDetailInformationModel lounge = detail(LOUNGE, 1, 0x08, 10000, 15000);
        note(lounge, 24, "pick a lounge");
        addPackage(bean, lounge);
        IntlOrderPageHost host = new IntlOrderPageHost();
        host.bootProxy(bean);
        assertEquals(0, host.page.packageAmount);

        View card = host.packageGroup().getChildAt(0);
        find(card, FlightIntlXProductMultiLoungeItem.class, 0).performClick();
        find(card, FlightIntlXProductMultiLoungeItem.class, 1).performClick();

        // Both chips are added, 10000 + 15000 = 25000, and choosing a chip marks the package as
        // bought on the bean.
        assertEquals(25000, host.page.packageAmount);
        assertTrue(bean.flightNativePackageList.get(0).isSelectBuy);
    }
}
