// Stand-in for the app's inland order result sender: the order detail, put in the detail page's bean.
package ctrip.android.flight.sender.inland.sender;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.inland.FlightOrderDetailSearchRequest;
import ctrip.android.flight.business.inland.FlightOrderDetailSearchResponse;
import ctrip.android.flight.sender.inland.bean.FlightOrderDetailCacheBean;
import ctrip.business.BusinessRequestEntity;

public class FlightOrderResultSender extends Sender {
    private static final FlightOrderResultSender instance = new FlightOrderResultSender();

    public static FlightOrderResultSender getInstance() {
        return instance;
    }

    public SenderResultModel sendGetFlightOrderDetail(final FlightOrderDetailCacheBean detailBean, long orderID) {
        SenderResultModel result = createSenderResult("sendGetFlightOrderDetail");
        FlightOrderDetailSearchRequest request = new FlightOrderDetailSearchRequest();
        request.orderID = orderID;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(result, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                FlightOrderDetailSearchResponse response = (FlightOrderDetailSearchResponse) task.getResponseEntityArr()[index].getResponseBean();
                detailBean.orderID = response.orderID;
                detailBean.orderStatusName = response.orderStatusName;
                detailBean.orderAmount = response.orderAmount;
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
