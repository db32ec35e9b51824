/*
 * Checks that the limit model reads only the first element of a JSON array of limits and keeps its
 * values when the text is not JSON.
 */
package ctrip.android.flight.xproduct.common.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlightXPackageLimitModelKTTest {

    @Test
    public void readsTheFirstLimitAndKeepsDefaultsOnBadJson() {
        FlightXPackageLimitModelKT model = new FlightXPackageLimitModelKT();
        // The second element's StartLimitType 9 is ignored, and EndLimitType, absent from the
        // first element, stays 0.
        model.setModelFromJsonString("[{\"StartLimitType\":2,\"StartLimit\":\"3\",\"EndLimit\":\"10\"},{\"StartLimitType\":9}]");
        assertEquals(2, model.getStartLimitType());
        assertEquals("3", model.getStartLimit());
        assertEquals(0, model.getEndLimitType());
        assertEquals("10", model.getEndLimit());

        // Parsing fails here, so the 3 read earlier is kept.
        model.setModelFromJsonString("not json");
        assertEquals("3", model.getStartLimit());
    }
}
