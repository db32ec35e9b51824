// Stand-in for the service's inland policy detail (the X products of the chosen policy): the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class FlightInlandPolicyDetailInformationModel extends CtripBusinessBean {
    public ArrayList<FlightInlandPackageNewInformationModel> packageNewList = new ArrayList<>();
    public ArrayList<FlightInlandFreeZoneInformationModel> freeZoneList = new ArrayList<>();
    public ArrayList<FlightInlandNoteInformationModel> noteList = new ArrayList<>();
    public ArrayList<TagAreasetInformationModel> areaSettingList = new ArrayList<>();
}
