// Stand-in for the app's coupon sender: checks an add-on coupon through the service layer and
// answers the RN page's callback with the service's answer; gets the add-on coupons offered to a booking.
package ctrip.android.flight.order.common.sender;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.FlightAdditionalCouponCheckRequest;
import ctrip.android.flight.business.common.FlightValidCouponListSearchRequest;
import ctrip.android.flight.business.common.FlightValidCouponListSearchResponse;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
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

    /**
     * The add-on coupons the service offers the booking, put in the coupon model's list of offers once it
     * answers; a code typed (or null) asks for that code's offer only.
     */
    public SenderResultModel sendGetAdditionalCouponList(final FlightOrderViewModel.FlightOrderCouponInfoModel couponInfo,
                                                         String couponCode, String orderId, TripTypeEnum tripType,
                                                         String productID, String policyID, int businessType,
                                                         String bookingId, int sourceType, boolean isFromInputBox) {
        SenderResultModel result = createSenderResult("sendGetAdditionalCouponList");
        FlightValidCouponListSearchRequest request = new FlightValidCouponListSearchRequest();
        request.couponCode = couponCode == null ? "" : couponCode;
        request.tripType = tripType;
        request.productID = productID;
        request.policyID = policyID;
        request.businessType = businessType;
        request.bookingId = bookingId;
        request.sourceType = sourceType;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(result, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                FlightValidCouponListSearchResponse response = (FlightValidCouponListSearchResponse) task.getResponseEntityArr()[index].getResponseBean();
                couponInfo.additionalCouponList.clear();
                for (FlightXProductCouponInformationModel offer : response.couponList) {
                    FlightAdditionalCouponViewModel coupon = new FlightAdditionalCouponViewModel();
                    coupon.couponCode = offer.couponcode;
                    coupon.couponTypeID = offer.type;
                    coupon.priceTypeAmount = offer.deductionamount;
                    coupon.displayName = offer.couponName;
                    couponInfo.additionalCouponList.add(coupon);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        }, requestEntity);
        return result;
    }
}
