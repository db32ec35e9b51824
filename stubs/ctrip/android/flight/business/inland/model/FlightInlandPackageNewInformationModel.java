// Stand-in for the service's inland package of a policy (category, flags and details): the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightInlandPackageNewInformationModel extends CtripBusinessBean {
    public int packageCategory = 0;
    public int packageFlagMap = 0;
    public ArrayList<FlightInlandNewPackageDetailInformationModel> packageDetailInfoList = new ArrayList<>();
}
