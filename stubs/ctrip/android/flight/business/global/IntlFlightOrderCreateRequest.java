// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global;

import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.business.global.model.FlightContactInformationModel;
import ctrip.android.flight.business.global.model.FlightCreatOrderExtendInformationModel;
import ctrip.android.flight.business.global.model.FlightHotelOrderInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlPackageUnselectInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.flight.business.global.model.FlightIntlValetDriverInformationModel;
import ctrip.android.flight.business.global.model.FlightPackageSettingModel;
import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class IntlFlightOrderCreateRequest extends CtripBusinessBean {
    public ArrayList<FlightBasicPackageSettingModel> packageList = new ArrayList<>();
    public ArrayList<FlightPackageSettingModel> packageSettingList = new ArrayList<>();
    public ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> addValuePurchaseList = new ArrayList<>();
    public ArrayList<FlightCreatOrderExtendInformationModel> extendInfoList = new ArrayList<>();
    public ArrayList<FlightIntlPackageUnselectInformationModel> packageUnselectList = new ArrayList<>();
    public ArrayList<FlightIntlValetDriverInformationModel> valetDriverInforList = new ArrayList<>();
    public ArrayList<FlightHotelOrderInformationModel> hotelInfoList = new ArrayList<>();
    public FlightContactInformationModel contactInfoModel = new FlightContactInformationModel();
}
