// Stand-in for the host's intl order-page X-product service data (from the order-page service's response).
package ctrip.android.flight.order.intl.model;

import ctrip.android.flight.business.global.model.FlightCarShipInformationModel;
import ctrip.android.flight.business.global.model.FlightFreeZoneInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.global.model.FlightNoteExtendCategoryInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.business.global.model.FlightSegmentInformationModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightIntlXOrderServiceProtoModel extends ViewModel {
    public ArrayList<FlightSegmentInformationModel> segmentList = new ArrayList<>();
    public ArrayList<FlightNoteExtendCategoryInformationModel> noteList = new ArrayList<>();
    public ArrayList<FlightFreeZoneInformationModel> freeList = new ArrayList<>();
    public ArrayList<FlightPolicyPackageInformationModel> packageList = new ArrayList<>();
    public FlightCarShipInformationModel carShipModel;
    public ArrayList<FlightMultPriceAddValueInformationModel> addValueList = new ArrayList<>();
    public long flagMap = 0;
}
