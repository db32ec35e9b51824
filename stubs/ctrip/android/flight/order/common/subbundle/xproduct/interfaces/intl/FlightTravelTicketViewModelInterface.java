// Stand-in for the host's interface of the travel-ticket view model.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

import java.util.List;

public interface FlightTravelTicketViewModelInterface {
    void fillCreateOrderRequest(List<FlightIntlSaveAddValuePurchaseInfoModel> addValuePurchaseInfoList, CtripPassengerModel passenger, String passengerId);
}
