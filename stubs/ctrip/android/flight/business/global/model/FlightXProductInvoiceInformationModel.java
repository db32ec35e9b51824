// Stand-in for the service's protocol model: the fields the module reads and writes.
package ctrip.android.flight.business.global.model;

import ctrip.business.CtripBusinessBean;

public class FlightXProductInvoiceInformationModel extends CtripBusinessBean {
    public boolean isShowInvoiceTitle = false;
    public int invoiceType = 0;
    public String invoiceName = "";
}
