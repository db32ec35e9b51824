// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;
import java.util.ArrayList;

public class FlightPolicyPackageDetailInformationModel extends CtripBusinessBean {
    public int packageSubType = 0;
    public String packageShortName = "";
    public String packageClauseKey = "";
    public String packageClauseName = "";
    public long packageFlagMap = 0;
    public int packageSwitchType = 0;
    public boolean isUseDefaultSwitch = false;
    public ArrayList<FlightXProductInvoiceInformationModel> packageInvoiceInfoList = new ArrayList<>();
    public ArrayList<FlightPolicyPackageSaleInformationModel> packageSalePolicyInfoList = new ArrayList<>();
    public ArrayList<FlightPackageNoteInformationModel> packageNoteList = new ArrayList<>();
}
