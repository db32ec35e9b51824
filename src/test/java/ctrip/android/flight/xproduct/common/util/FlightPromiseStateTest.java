/*
 * Checks that a FlightPromiseState runs its callback once, and only after both the container part
 * and the data part report finished, in either order. Both promises bump one shared counter, so
 * the expected counts add up across the two halves.
 */
package ctrip.android.flight.xproduct.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlightPromiseStateTest {
    /**
     * Shared by both promises, so the second half's expectations start from 1, not 0.
     */
    private int resolved;

    private FlightPromiseState promise() {
        FlightPromiseState state = new FlightPromiseState();
        state.setCallback(() -> resolved++);
        return state;
    }

    @Test
    public void resolvesOnceBothPartsAreDoneInEitherOrder() {
        FlightPromiseState containerFirst = promise();
        containerFirst.onContainerFinished();
        // Finishing the same part twice must not stand in for the other part.
        containerFirst.onContainerFinished();
        assertEquals(0, resolved);
        containerFirst.onDataFinished();
        assertEquals(1, resolved);

        FlightPromiseState dataFirst = promise();
        dataFirst.onDataFinished();
        dataFirst.onDataFinished();
        assertEquals(1, resolved);
        dataFirst.onContainerFinished();
        assertEquals(2, resolved);
    }
}
