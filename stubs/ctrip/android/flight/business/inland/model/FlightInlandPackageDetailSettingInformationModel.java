// Stand-in for the service's inland package setting detail of one passenger: the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

public class FlightInlandPackageDetailSettingInformationModel extends CtripBusinessBean {
    public String detailinfo = "";
    public String extendString = "";
}
