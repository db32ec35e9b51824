// Stand-in for the service's inland package setting of a package type (per-passenger details): the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightInlandPackageSettingInformationModel extends CtripBusinessBean {
    public int packageTypeId = 0;
    public ArrayList<FlightInlandPackageDetailSettingInformationModel> settingDetailList = new ArrayList<>();
}
