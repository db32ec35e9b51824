// Stand-in for the host's inland confirm-page invoice view model: what the order asks of the invoice and the title the page collects.
package ctrip.android.flight.order.inland.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

public class FlightInlandConfirmInvoiceViewModel extends ViewModel {
    /** The order page chose to have an invoice. */
    public boolean isOrderNeedInvoice = false;
    /** The order page already holds an invoice title. */
    public boolean hasOrderInvoiceTitle = false;
    /** This page must collect a title. */
    public boolean isConfirmNeedInvoice = false;
    /** 1 personal title, 2 company title. */
    public int confirmInvoiceType = 1;
    public String personInvoiceTitle = "";
    public String personTaxNum = "";
    public String companyInvoiceTitle = "";
    public long companyInvoiceTitleId = 0;
    public String companyTaxNum = "";
    /** The order's amount on the invoice, and the amount from which a title is asked, in fen. */
    public PriceType orderXAmount = new PriceType();
    public PriceType thresholdPrice = new PriceType();
}
