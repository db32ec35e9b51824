// Stand-in for the service's inland unselected package: the fields the module reads and writes.
package ctrip.android.flight.business.inland.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;

public class FlightInlandPackageUnselectInformationModel extends CtripBusinessBean {
    public int packageNewType = 0;
    public int packageSubType = 0;
    public int segmentNo = 0;
    public PriceType price = new PriceType();
    public int count = 0;
    public int userSelecte = 0;
}
