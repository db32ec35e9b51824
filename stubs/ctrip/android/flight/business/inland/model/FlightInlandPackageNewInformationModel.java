// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import java.util.ArrayList;

import ctrip.business.CtripBusinessBean;

public class FlightInlandPackageNewInformationModel extends CtripBusinessBean {
    public ArrayList<FlightInlandNewPackageDetailInformationModel> packageDetailInfoList = new ArrayList<>();
}
