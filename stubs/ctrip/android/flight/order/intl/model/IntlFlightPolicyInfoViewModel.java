// Stand-in for the host's intl policy view model: the fields the module reads.
package ctrip.android.flight.order.intl.model;

import ctrip.android.flight.business.global.model.FlightFreeZoneInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class IntlFlightPolicyInfoViewModel extends ViewModel {
    public String xHistoryUseMiddlePagePolicyId = "";
    public FlightIntlXMidServiceProtoModel flightIntlXMidServiceProtoModel = new FlightIntlXMidServiceProtoModel();
    public FlightIntlXOrderServiceProtoModel flightIntlXOrderServiceProtoModel = new FlightIntlXOrderServiceProtoModel();
    public ArrayList<FlightFreeZoneInformationModel> freeZoneList = new ArrayList<>();
    public boolean hasMidPageBaggagePackage = false;
    public ArrayList<FlightPackageViewModel> midPageFlightPackageList = new ArrayList<>();
    public int childTicketsCount = 0;
    public ArrayList<FlightGradeViewModel> flightGradeList = new ArrayList<>();
}
