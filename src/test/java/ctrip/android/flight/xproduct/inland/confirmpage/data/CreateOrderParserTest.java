/*
 * Checks that CreateOrderParser adds no packages and no valet-driver entries to a create-order
 * request when the confirm cache bean has no X model.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.data;

import static org.junit.Assert.assertTrue;

import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;

import org.junit.Test;

public class CreateOrderParserTest {

    @Test
    public void withoutAConfirmModelNothingIsAppended() {
        FlightOrderCreateV2Request request = new FlightOrderCreateV2Request();

        // A new bean has no xModel, unlike the fixture's bean, which sets one.
        new CreateOrderParser(new FlightOrderConfirmCacheBean()).parseXModifyOrderInfo(request);

        assertTrue(request.packageList.isEmpty());
        assertTrue(request.valetDriverInforList.isEmpty());
    }
}
