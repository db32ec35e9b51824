/*
 * Tests the calls between the RN insurance page and the order page through IntlOrderPageHost.
 * setUp turns the hybrid product switch on, boots the proxy, finds the RN fragment by its tag and
 * keeps the timeStamp from the fragment's URL. Only calls that carry that stamp are expected to be
 * acted on. tearDown turns the static switch back off so other test classes start from the Java
 * path.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import static ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost.orderBean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.xproduct.intl.orderpage.IntlOrderPageHost;
import ctrip.android.reactnative.CRNBaseFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The RN insurance page's calls: only the page loaded last is answered, and it gets the order data. */
@RunWith(RobolectricTestRunner.class)
public class RNInsuranceManagerTest {
    private IntlOrderPageHost host;
    private String timeStamp;

    @Before
    public void setUp() {
        FlightIntlXLoadUtil.setUseHybridXProduct(true);
        host = new IntlOrderPageHost();
        host.bootProxy(orderBean(false));
        CRNBaseFragment page = (CRNBaseFragment) host.page.getChildFragmentManager().findFragmentByTag("FlightIntlRNInsuranceManager");
        // The greedy pattern removes everything up to and including the last "&timeStamp=",
        // leaving only the value that follows it.
        timeStamp = page.getCRNUrl().replaceAll(".*&timeStamp=", "");
    }

    @After
    public void tearDown() {
        FlightIntlXLoadUtil.setUseHybridXProduct(false);
    }

    /**
     * The selection carries a total of 4000, which the page takes as packageAmount when the stamp
     * matches.
     */
    private static JSONObject selection(String timeStamp) throws Exception {
        return new JSONObject("{\"totalPrice\":{\"priceValue\":4000},\"productList\":[{\"packageTypeId\":1,\"isSelected\":true}]}")
                .put("timeStamp", timeStamp);
    }

    @Test
    public void callOfAnEarlierPageIsDroppedAndTheCurrentOneIsApplied() throws Exception {
        // Stamp "1" is not the loaded page's stamp, so the call returns null and the amount stays
        // at 0.
        assertNull(host.callRN("flight_rn_intl_x_insurance/select_product_change", selection("1")));
        assertEquals(0, host.page.packageAmount);

        // With the matching stamp the call returns a result and the total 4000 reaches the page.
        assertNotNull(host.callRN("flight_rn_intl_x_insurance/select_product_change", selection(timeStamp)));
        assertEquals(4000, host.page.packageAmount);
    }

    @Test
    public void loadedPageGetsTheOrderAndThePassengers() throws Exception {
        // Messages are cleared so that indices 0 and 1 refer only to what page_load_finish sends.
        List<CtripEventCenter.Message> sent = CtripEventCenter.getInstance().getSentMessages();
        sent.clear();

        host.callRN("flight_rn_intl_x_insurance/page_load_finish", new JSONObject().put("timeStamp", timeStamp));

        // init_data is sent first and carries the order, including the passenger with guid "11";
        // passenger_change follows.
        assertEquals("flight_rn_intl_x_insurance/init_data", sent.get(0).name);
        JSONObject order = sent.get(0).body.getJSONObject("param");
        assertEquals("11", order.getJSONArray("passengerList").getJSONObject(0).getString("guid"));
        assertEquals("flight_rn_intl_x_insurance/passenger_change", sent.get(1).name);
    }
}
