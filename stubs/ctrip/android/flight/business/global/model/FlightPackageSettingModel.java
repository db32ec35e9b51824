// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightPackageSettingModel extends CtripBusinessBean {
    public int packageTypeId = 0;
    public ArrayList<PackageSettingInformationModel> settingDetailList = new ArrayList<>();
}
