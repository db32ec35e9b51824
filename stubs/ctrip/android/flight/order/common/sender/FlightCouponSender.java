// Stand-in for the app's coupon sender: checks an add-on coupon through the service layer and
// answers the RN page's callback with the service's answer.
package ctrip.android.flight.order.common.sender;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.FlightAdditionalCouponCheckRequest;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.crn.utils.ReactNativeJson;

import org.json.JSONObject;

public class FlightCouponSender extends Sender {
    private static final FlightCouponSender instance = new FlightCouponSender();

    public static FlightCouponSender getInstance() {
        return instance;
    }

    public void sendCheckAdditionalCouponRN(JSONObject couponItem, String orderId, String bookingId, int businessType,
                                            int sourceType, boolean isFromInputBox, final Callback callback) {
        SenderResultModel result = createSenderResult("sendCheckAdditionalCoupon");
        FlightAdditionalCouponCheckRequest request = new FlightAdditionalCouponCheckRequest();
        String couponCode = FlightJsonParser.getFromJSON(couponItem, "couponCode", String.class);
        request.couponCode = couponCode == null ? "" : couponCode;
        request.orderId = orderId;
        request.bookingId = bookingId;
        request.businessType = businessType;
        request.sourceType = sourceType;
        request.isFromInputBox = isFromInputBox;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(result, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                JSONObject answer = FlightJsonParser.jsonifyServiceModel(task.getResponseEntityArr()[index].getResponseBean());
                callback.invoke(ReactNativeJson.convertJsonToMap(answer));
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                JSONObject answer = new JSONObject();
                FlightJsonParser.putToJSON(answer, "isValid", false);
                FlightJsonParser.putToJSON(answer, "message", task.getResponseEntityArr()[index].getErrorInfo());
                callback.invoke(ReactNativeJson.convertJsonToMap(answer));
                return false;
            }
        }, requestEntity);
        CtripServerManager.getTargetNow(new CtripBussinessExchangeModel.BussinessSendModelBuilder(result).create(), null, null);
    }
}
