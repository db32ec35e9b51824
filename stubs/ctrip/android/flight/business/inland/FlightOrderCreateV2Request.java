// Stand-in for the service's inland create-order request: the fields the module reads and writes.
package ctrip.android.flight.business.inland;

import ctrip.android.flight.business.inland.model.FlightInlandCreatOrderExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageUnselectInformationModel;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightOrderCreateV2Request extends CtripBusinessBean {
    public ArrayList<FlightInlandPackageSettingModel> packageList = new ArrayList<>();
    public ArrayList<FlightInlandPackageSettingInformationModel> packageSettingList = new ArrayList<>();
    public ArrayList<FlightInlandPackageUnselectInformationModel> packageUnselectList = new ArrayList<>();
    public ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoList = new ArrayList<>();
}
