// Stand-in for the host's intl dispatch (invoice delivery) view model.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;

public class FlightIntlDispatchViewModel extends ViewModel {
    public FlightIntlInvoiceInfoViewModel invoiceInfoViewModel = new FlightIntlInvoiceInfoViewModel();
}
