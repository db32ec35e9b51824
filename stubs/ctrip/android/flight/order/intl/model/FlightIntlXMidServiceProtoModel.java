// Stand-in for the host's intl mid-page X-product service data.
package ctrip.android.flight.order.intl.model;

import ctrip.android.flight.business.global.model.FlightIntlTagAreasetInformationModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightIntlXMidServiceProtoModel extends ViewModel {
    public ArrayList<FlightIntlTagAreasetInformationModel> areaSettingList = new ArrayList<>();
}
