// Stand-in for the app's inland order sender: the modify-order of the confirm page, holding the X products
// the module's confirm connector and the use-car card give; the service's answer sets the amount to pay.
package ctrip.android.flight.sender.inland.sender;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Response;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXCreateOrderInterface;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.business.BusinessRequestEntity;

public class FlightOrderSender extends Sender {
    private static final FlightOrderSender instance = new FlightOrderSender();

    public static FlightOrderSender getInstance() {
        return instance;
    }

    public SenderResultModel sendModifyOrder(final FlightDetailBaseCacheBean orderBean, FlightOrderConfirmCacheBean confirmBean, boolean autoPay) {
        SenderResultModel result = createSenderResult("sendModifyOrder");
        FlightOrderCreateV2Request request = new FlightOrderCreateV2Request();
        request.orderID = orderBean.flightOrderResultInfoModel.mainOrderID;
        request.autoPay = autoPay;
        Object connector = Bus.callData(null, "flightXProduct/getInlandOrderDataConnectorXConfirm", confirmBean);
        if (connector instanceof FlightInlandXCreateOrderInterface) {
            ((FlightInlandXCreateOrderInterface) connector).parseXModifyOrderInfo(request);
        }
        if (confirmBean.useCarGroupViewModel != null && confirmBean.useCarGroupViewModel.hasProductBought()) {
            confirmBean.useCarGroupViewModel.fillModifyOrderRequest(request);
        }
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(result, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                FlightOrderCreateV2Response response = (FlightOrderCreateV2Response) task.getResponseEntityArr()[index].getResponseBean();
                orderBean.payPrice.priceValue = response.payAmount.priceValue;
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
