// Stand-in for the host's dispatch interfaces: the invoice-title list's answer to its caller.
package ctrip.android.flight.view.common.dispatch;

public interface FlightDispatchProxyInterface {
    interface InvoiceTitleSelectInterface {
        void onTitleSelected(String title, String taxNo, long id);

        void onTitleTaxNOAssociated(String TaxNO);

        void onTitleEdited(String oldTitle, String newTitle, String corresponeTaxNO);
    }
}
