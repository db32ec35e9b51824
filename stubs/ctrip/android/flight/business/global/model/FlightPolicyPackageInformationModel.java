// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightPolicyPackageInformationModel extends CtripBusinessBean {
    public int packageCategory = 0;
    public long packageFlagMap = 0;
    public ArrayList<FlightPolicyPackageDetailInformationModel> packageDetailInfoList = new ArrayList<>();

    /** A copy with its own detail list (the details themselves are shared). */
    @Override
    public FlightPolicyPackageInformationModel clone() {
        FlightPolicyPackageInformationModel copy = (FlightPolicyPackageInformationModel) super.clone();
        copy.packageDetailInfoList = new ArrayList<>(packageDetailInfoList);
        return copy;
    }
}
