/*
 * Checks which ShopState FlightSwitcherStatusChangeState ends in after a run of events: each case
 * replays its events on a new instance through run and compares the resulting currentState.
 */
package ctrip.android.flight.xproduct.intl.util;

import static ctrip.android.flight.xproduct.intl.util.FlightSwitcherStatusChangeState.ShopState.*;
import static ctrip.android.flight.xproduct.intl.util.FlightSwitcherStatusChangeState.StateChangeEvent.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlightSwitcherStatusChangeStateTest {

    private FlightSwitcherStatusChangeState.ShopState run(FlightSwitcherStatusChangeState.StateChangeEvent... events) {
        FlightSwitcherStatusChangeState state = new FlightSwitcherStatusChangeState();
        for (FlightSwitcherStatusChangeState.StateChangeEvent event : events) {
            state.dispatchEvent(event);
        }
        // currentState is read through the class, not the instance, so the result is the static
        // state the dispatches above leave.
        return FlightSwitcherStatusChangeState.currentState;
    }

    @Test
    public void linkageAndUserClicksNeedAServerOrRecordStateFirst() {
        // With no server or record event first, linkage and user opens leave NULL_STATE.
        assertEquals(NULL_STATE, run(AUTO_LINKAGE_OPEN, USER_CLICK_OPEN));
        assertEquals(RECORD_CLOSE, run(RECORD_CONTROL_CLOSE));
    }

    @Test
    public void userChoiceToOpenIsPinnedButACloseYieldsToLinkage() {
        // The user's open stays HAND_OPEN through a later linkage close and a later server close.
        assertEquals(HAND_OPEN, run(SERVER_CONTROL_CLOSE, USER_CLICK_OPEN, AUTO_LINKAGE_CLOSE, SERVER_CONTROL_CLOSE));
        assertEquals(LINKAGE_OPEN, run(SERVER_CONTROL_OPEN, USER_CLICK_CLOSE, AUTO_LINKAGE_OPEN));
        assertEquals(LINKAGE_CLOSE, run(SERVER_CONTROL_CLOSE, AUTO_LINKAGE_OPEN, AUTO_LINKAGE_CLOSE, RECORD_CONTROL_OPEN));
    }

    @Test
    public void serverOpenIgnoresLinkage() {
        assertEquals(SERVER_OPEN, run(SERVER_CONTROL_OPEN, AUTO_LINKAGE_CLOSE, RECORD_CONTROL_CLOSE));
    }
}
