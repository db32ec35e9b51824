package ctrip.android.flight.xproduct.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlightUseCarSenderTest {

    @Test
    public void anAddressSearchWithAnEmptyKeyWordAnswersJsWithEveryAddressOfTheAirport() throws Exception {
        List<Object[]> replies = new ArrayList<>();
        SenderResultModel result = FlightUseCarSender.getInstance().searchUseCarAddressFromJs(
                new JSONObject().put("airportCode", "NRT").put("cityCode", "TYO").put("keyWord", ""), args -> replies.add(args));
        CtripServerManager.getTargetNow(new CtripBussinessExchangeModel.BussinessSendModelBuilder(result).create(), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("success", ((Map<?, ?>) replies.get(0)[0]).get("status"));
        JSONArray addresses = new JSONArray((String) replies.get(0)[1]);
        assertEquals(2, addresses.length());
        assertEquals("新宿站", addresses.getJSONObject(0).getString("addressTitle"));
        assertEquals("银座", addresses.getJSONObject(1).getString("addressTitle"));
    }
}
