/*
 * Tests FlightOrderCacheManager, the shared instance that keeps package switch choices, the
 * baggage switch and product info between order-page loads. loadOrder feeds it a bean that carries
 * only a policy id, which is what each load compares against. setLastSaveTime writes the stored
 * save time directly so that an expired cache can be simulated. The instance is shared by both
 * tests, so each test uses its own member and policy ids, and tearDown signs out.
 */
package ctrip.android.flight.xproduct.intl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.util.FlightUserRecordDbManager;
import ctrip.business.login.CtripLoginManager;

import org.junit.After;
import org.junit.Test;

public class FlightOrderCacheManagerTest {
    private final FlightOrderCacheManager manager = FlightOrderCacheManager.getInstance();

    @After
    public void tearDown() {
        CtripLoginManager.signOut();
    }

    private void loadOrder(String policyId) {
        IntFlightOrderCacheBean bean = new IntFlightOrderCacheBean();
        bean.policyInfoViewModel.xHistoryUseMiddlePagePolicyId = policyId;
        manager.onOrderCacheLoaded(bean);
    }

    private static void setLastSaveTime(long time) {
        // The record is written under the same keys the manager reads its last package save time
        // from, so a backdated value makes the next load treat the cache as too old.
        FlightUserRecordDbManager.getInstance().saveRecordWithUid("Ctrip&XProduct%Record", "IntFlightOrderCacheBean",
                "lastPackageSaveTime", String.valueOf(time));
    }

    @Test
    public void switchChoicesLastADayForTheSameUser() {
        CtripLoginManager.signIn("member-1");
        loadOrder("policy-1");
        manager.saveSwitchState(5, false);
        manager.saveBaggageSwitch(true);

        // Same user and same policy: the cache is usable, and both stored choices are read back.
        loadOrder("policy-1");
        assertTrue(manager.isCacheUsable());
        assertTrue(manager.isPolicyUnchanged());
        assertEquals(Boolean.FALSE, manager.getSwitchState(5));
        assertTrue(manager.getBaggageSwitch());

        // 25 hours back (25 × 3,600,000 = 90,000,000 ms) is more than a day, so the next load
        // drops the switch and baggage choices.
        setLastSaveTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        loadOrder("policy-1");
        assertNull(manager.getSwitchState(5));
        assertFalse(manager.getBaggageSwitch());
    }

    @Test
    public void anotherUserOrPolicyDropsTheCache() {
        CtripLoginManager.signIn("member-2");
        loadOrder("policy-2");
        manager.saveSwitchState(12, true);
        loadOrder("policy-2");
        assertEquals(Boolean.TRUE, manager.getSwitchState(12));
        manager.getProductInfoMap().put(11, new java.util.ArrayList<>());

        // A different policy id clears the product info map and reports the policy as changed.
        loadOrder("policy-3");
        assertFalse(manager.isPolicyUnchanged());
        assertTrue(manager.getProductInfoMap().isEmpty());

        // A different signed-in user makes the cache unusable, so even the same policy's stored
        // switch for 12 is gone.
        CtripLoginManager.signIn("member-3");
        loadOrder("policy-3");
        assertFalse(manager.isCacheUsable());
        assertNull(manager.getSwitchState(12));
    }
}
