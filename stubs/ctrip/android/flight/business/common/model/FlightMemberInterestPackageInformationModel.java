// Stand-in for the service's member-interest package model.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

public class FlightMemberInterestPackageInformationModel extends CtripBusinessBean {
}
