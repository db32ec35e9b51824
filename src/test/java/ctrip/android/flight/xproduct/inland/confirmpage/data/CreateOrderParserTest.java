package ctrip.android.flight.xproduct.inland.confirmpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.business.ubt.CtripActionLogUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

public class CreateOrderParserTest {

    @Test
    public void theModifyOrderRequestTakesTheRnSelectionAndIsLogged() throws Exception {
        FlightOrderConfirmCacheBean bean = new FlightOrderConfirmCacheBean();
        FlightInlandConfirmXModel model = new FlightInlandConfirmXModel();
        bean.xModel = model;
        ConfirmPageDataAdapter adapter = new ConfirmPageDataAdapter();
        adapter.setConfirmModel(model);
        adapter.updateFromJson(new JSONObject("{\"packageList\":[{\"packageSubType\":3,\"count\":2}],"
                + "\"extendInfoList\":[{\"extendType\":12,\"extendParams\":\"p\"}],"
                + "\"valetDriverInfor\":[{\"vehicleType\":2,\"priceRemark\":\"PM\"}]}"));
        FlightOrderCreateV2Request request = new FlightOrderCreateV2Request();

        new CreateOrderParser(bean).parseXModifyOrderInfo(request);

        assertEquals(3, request.packageList.get(0).packageSubType);
        assertEquals(2, request.packageList.get(0).count);
        assertEquals("p", request.extendInfoList.get(0).extendParams);
        assertEquals("PM", request.valetDriverInforList.get(0).priceRemark);
        assertTrue(request.promotionList.isEmpty());
        List<Map.Entry<String, Object>> traces = CtripActionLogUtil.getTraces();
        Map.Entry<String, Object> last = traces.get(traces.size() - 1);
        assertEquals("dev_xn_x_confirm_order_info", last.getKey());
        assertTrue(((Map<?, ?>) last.getValue()).containsKey("dev_xn_x_confirm_order_info_after"));
    }

    @Test
    public void withoutAConfirmModelNothingIsAppended() {
        FlightOrderCreateV2Request request = new FlightOrderCreateV2Request();

        new CreateOrderParser(new FlightOrderConfirmCacheBean()).parseXModifyOrderInfo(request);

        assertTrue(request.packageList.isEmpty());
        assertTrue(request.valetDriverInforList.isEmpty());
    }
}
