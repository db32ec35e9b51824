// Stand-in for the inland order service: orders in a small table, changed by modify-order (the X products
// added to the amount to pay) or refused with the service's error code; order details; members' travellers.
package ctrip.business.sotp;

import ctrip.android.flight.business.common.FlightPassengerSaveRequest;
import ctrip.android.flight.business.common.FlightPassengerSaveResponse;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Response;
import ctrip.android.flight.business.inland.FlightOrderDetailSearchRequest;
import ctrip.android.flight.business.inland.FlightOrderDetailSearchResponse;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.business.inland.model.FlightValetDriverInformationModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ErrorCodeFromServerEnum;

import java.util.ArrayList;
import java.util.List;

class FlightOrderServiceTable {

    /** order id, ticket amount in fen, the service's error on a change (null: none) and its message. */
    private static final Object[][] ORDERS = {
            {1001L, 98000L, null, ""},
            {1002L, 98000L, ErrorCodeFromServerEnum.FlightCreateOrderErrorNeedRefreshList, "机票价格已变化，请重新查询"},
            {1003L, 98000L, ErrorCodeFromServerEnum.FlightCreateOrderErrorNeedRefreshMiddle, "该航班已售完，请重新选择"},
            {1004L, 98000L, ErrorCodeFromServerEnum.FlightCreateOrderBindedHotelErrorNeedRefreshMiddle, "酒店已售完，请重新选择"},
    };

    /** The travellers members saved, kept by the service. */
    private static final List<CtripPassengerModel> savedPassengers = new ArrayList<>();

    static void register() {
        ServiceTable.register(FlightOrderCreateV2Request.class, FlightOrderServiceTable::modifyOrder);
        ServiceTable.register(FlightOrderDetailSearchRequest.class, FlightOrderServiceTable::searchOrderDetail);
        ServiceTable.register(FlightPassengerSaveRequest.class, FlightOrderServiceTable::savePassengers);
    }

    private static Object[] findOrder(long orderID) throws ServiceTable.ServiceError {
        for (Object[] row : ORDERS) {
            if ((Long) row[0] == orderID) {
                return row;
            }
        }
        throw new ServiceTable.ServiceError("订单不存在");
    }

    /** The amount to pay is the ticket's plus the X products the request holds (packages, cars). */
    static FlightOrderCreateV2Response modifyOrder(FlightOrderCreateV2Request request) throws ServiceTable.ServiceError {
        Object[] order = findOrder(request.orderID);
        if (order[2] != null) {
            throw new ServiceTable.ServiceError((String) order[3], ((ErrorCodeFromServerEnum) order[2]).getValue());
        }
        long amount = (Long) order[1];
        for (FlightInlandPackageSettingModel item : request.packageList) {
            amount += item.price.priceValue * item.count;
        }
        for (FlightValetDriverInformationModel car : request.valetDriverInforList) {
            amount += car.salePrice.priceValue;
        }
        FlightOrderCreateV2Response response = new FlightOrderCreateV2Response();
        response.orderID = request.orderID;
        response.payAmount.priceValue = amount;
        return response;
    }

    static FlightOrderDetailSearchResponse searchOrderDetail(FlightOrderDetailSearchRequest request) throws ServiceTable.ServiceError {
        Object[] order = findOrder(request.orderID);
        FlightOrderDetailSearchResponse response = new FlightOrderDetailSearchResponse();
        response.orderID = request.orderID;
        response.orderStatusName = "待支付";
        response.orderAmount.priceValue = (Long) order[1];
        return response;
    }

    /** A traveller saved again (same name and birthday) replaces the one saved before. */
    static FlightPassengerSaveResponse savePassengers(FlightPassengerSaveRequest request) {
        for (CtripPassengerModel passenger : request.passengerList) {
            for (int i = savedPassengers.size() - 1; i >= 0; i--) {
                CtripPassengerModel saved = savedPassengers.get(i);
                if (saved.nameCN.equals(passenger.nameCN) && saved.birthday.equals(passenger.birthday)) {
                    savedPassengers.remove(i);
                }
            }
            savedPassengers.add(passenger);
        }
        FlightPassengerSaveResponse response = new FlightPassengerSaveResponse();
        response.savedCount = savedPassengers.size();
        return response;
    }
}
