// Stand-in for the host's intl invoice view model: the package amount the invoice covers.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class FlightIntlInvoiceInfoViewModel extends ViewModel {
    public long needInvoicePkgAmount = 0;
    public long needInvoiceBaggageAmount = 0;
}
