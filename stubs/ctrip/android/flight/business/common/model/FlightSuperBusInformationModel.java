// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.common.model;

import ctrip.business.CtripBusinessBean;

public class FlightSuperBusInformationModel extends CtripBusinessBean {
    public String lineSkuCode = "";
    public String beginTime = "";
    public boolean isDefault = false;
}
