/*
 * Checks the confirm page's invoice section, built over a model whose order needs an invoice, with
 * 8000 fen of X products and a 10000 fen threshold. onXProductStateChanged decides whether a title
 * is asked, and typed fields are written back to the model. checkInvoice shows its message through
 * FlightCommonUtil.lastDialog. Company titles come from a FlightDispatchBusObject registered on
 * the Bus.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.android.bus.Bus;
import ctrip.android.flight.R;
import ctrip.android.flight.order.inland.model.FlightInlandConfirmInvoiceViewModel;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.view.common.dispatch.FlightDispatchBusObject;
import ctrip.android.flight.xproduct.inland.confirmpage.InlandConfirmFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 31: the confirm page's invoice section, set up and checked as the page does. */
@RunWith(RobolectricTestRunner.class)
public class FlightInlandConfirmInvoiceViewTest {
    private final FlightDispatchBusObject dispatch = new FlightDispatchBusObject();
    private final FlightInlandConfirmInvoiceViewModel model = new FlightInlandConfirmInvoiceViewModel();
    private FlightInlandConfirmInvoiceView view;

    /** An order that asked for an invoice, 80 yuan of X products on it, a title asked from 100 yuan. */
    @Before
    public void openThePage() {
        dispatch.addTitle("上海云帆科技有限公司", "91310000MA1FL0001X");
        // Registered on the Bus so that the view's company title request reaches it and the test
        // can pick a title.
        Bus.register(dispatch);
        // Reset so that the dialog checks read only what this case's checkInvoice shows.
        FlightCommonUtil.lastDialog = null;
        InlandConfirmFixture page = new InlandConfirmFixture();
        model.isOrderNeedInvoice = true;
        model.orderXAmount.priceValue = 8000;
        model.thresholdPrice.priceValue = 10000;
        view = new FlightInlandConfirmInvoiceView(page.activity, null);
        view.setInvoiceModel(model);
        view.setContainerFragment(page.host);
        view.show();
    }

    private <T extends View> T find(int id) {
        return view.findViewById(id);
    }

    @Test
    public void theInvoiceSectionAsksForATitleFromTheThresholdAndTakesThePersonalOrAHostCompanyTitle() {
        // 8000 + 2000 = 10000 fen reaches the threshold, so a title is needed.
        view.onXProductStateChanged(2000, false);
        assertTrue(model.isConfirmNeedInvoice);
        assertEquals(View.VISIBLE, find(R.id.flight_confirm_invoice_view_title_container).getVisibility());
        assertEquals("普通发票", this.<TextView>find(R.id.flight_confirm_invoice_view_title_type_edit_text).getText().toString());
        // With no personal title yet the check fails, and its message sits in the dialog's second
        // element.
        assertFalse(view.checkInvoice());
        assertEquals("请填写个人发票抬头", FlightCommonUtil.lastDialog[1]);

        // Spaces around the typed title are trimmed in the model, and each text change is written
        // to the model at once.
        this.<EditText>find(R.id.flight_confirm_invoice_view_title_personal_text_view).setText(" 张三 ");
        this.<EditText>find(R.id.flight_confirm_invoice_view_personal_taxNum_edit_text).setText("110101199001011234");
        assertEquals("张三", model.personInvoiceTitle);
        assertEquals("110101199001011234", model.personTaxNum);
        assertTrue(view.checkInvoice());

        // The company option sets invoice type 2 and hides the personal fields. The dialog is
        // reset so that the next message comes from this check.
        find(R.id.flight_confirm_invoice_view_company_option).performClick();
        assertEquals(2, model.confirmInvoiceType);
        assertEquals(View.GONE, find(R.id.flight_confirm_invoice_view_personal_container).getVisibility());
        FlightCommonUtil.lastDialog = null;
        assertFalse(view.checkInvoice());
        assertEquals("请选择公司发票抬头", FlightCommonUtil.lastDialog[1]);

        // Tapping the title select sends a request through the bus. Picking the first held title
        // fills in the company name, the id 1 and the tax number.
        find(R.id.flight_confirm_invoice_view_title_select_view).performClick();
        assertEquals("B", dispatch.request.getString(FlightInlandConfirmInvoiceView.KEY_OF_TITLE_TYPE_DATA));
        dispatch.pick(0);
        assertEquals("上海云帆科技有限公司", this.<TextView>find(R.id.flight_confirm_invoice_view_title_company_text_view).getText().toString());
        assertEquals("上海云帆科技有限公司", model.companyInvoiceTitle);
        assertEquals(1, model.companyInvoiceTitleId);
        assertEquals("91310000MA1FL0001X", model.companyTaxNum);
        assertTrue(view.checkInvoice());

        // One fen under the threshold: a fixed-amount invoice, no title asked.
        this.<TextView>find(R.id.flight_confirm_invoice_view_title_company_text_view).setText("");
        // 8000 + 1999 = 9999 fen, under 10000, so the check passes even with the company title
        // cleared.
        view.onXProductStateChanged(1999, false);
        assertFalse(model.isConfirmNeedInvoice);
        assertEquals(View.GONE, find(R.id.flight_confirm_invoice_view_title_container).getVisibility());
        assertEquals("定额发票", this.<TextView>find(R.id.flight_confirm_invoice_view_title_type_edit_text).getText().toString());
        assertTrue(view.checkInvoice());
    }

    @Test
    public void aWrongPersonalTitleShowsTheErrorAndAngleBracketsAreDropped() {
        view.onXProductStateChanged(2000, false);
        EditText title = find(R.id.flight_confirm_invoice_view_title_personal_text_view);
        TextView error = find(R.id.flight_confirm_invoice_view_title_error_text_view);

        // The angle brackets are removed from the field itself as well as from the model.
        title.setText("张<b>三");
        assertEquals("张b三", title.getText().toString());
        assertEquals("张b三", model.personInvoiceTitle);
        assertEquals(View.GONE, error.getVisibility());

        // A title of only digits shows the error text, and clearing the field hides it again.
        title.setText("12345");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请填写正确的发票抬头", error.getText().toString());

        title.setText("");
        assertEquals(View.GONE, error.getVisibility());
    }
}
