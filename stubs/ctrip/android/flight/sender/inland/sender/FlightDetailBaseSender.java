// Stand-in for the app's inland booking sender: a booking's travellers saved, on the device for a
// non-member, through the service for a member.
package ctrip.android.flight.sender.inland.sender;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.business.common.FlightPassengerSaveRequest;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.BusinessRequestEntity;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailBaseSender extends Sender {
    private static final FlightDetailBaseSender instance = new FlightDetailBaseSender();
    /** The travellers kept on the device. */
    public final List<CtripPassengerModel> localPassengers = new ArrayList<>();

    public static FlightDetailBaseSender getInstance() {
        return instance;
    }

    public void operateLocalAddOnePersonModel(CtripPassengerModel passenger) {
        localPassengers.add(passenger);
    }

    public SenderResultModel sendAddPersonList(ArrayList<CtripPassengerModel> passengers) {
        SenderResultModel result = createSenderResult("sendAddPersonList");
        FlightPassengerSaveRequest request = new FlightPassengerSaveRequest();
        request.passengerList.addAll(passengers);
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(result, null, requestEntity);
        return result;
    }
}
