/*
 * Renders the invoice section of a booking confirm page: it inflates a fixed layout into this
 * FrameLayout, switches between a personal branch (typed title and tax number) and a company
 * branch (title picked on a separate list screen), and writes each edit straight into a
 * FlightInlandConfirmInvoiceViewModel. The caller passes in the model with setInvoiceModel and the
 * host fragment with setContainerFragment. The fragment is needed for keyboard hiding on tax
 * fields, error dialogs and opening the title list. Price updates through onXProductStateChanged
 * recompute whether the amount reaches the threshold, which sets the invoice label, the title
 * block's visibility and isConfirmNeedInvoice. checkInvoice reads that flag when the page is
 * submitted.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.bus.Bus;
import ctrip.android.flight.R;
import ctrip.android.flight.view.common.dispatch.DispatchTypeUtil;
import ctrip.android.flight.view.common.dispatch.DispatchUtil;
import ctrip.android.flight.view.common.dispatch.FlightDispatchProxyInterface;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.view.inland.fragment.FlightUtil;
import ctrip.android.flight.order.inland.model.FlightInlandConfirmInvoiceViewModel;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

public class FlightInlandConfirmInvoiceView extends FrameLayout implements View.OnClickListener{

    /**
     * Bundle key sent with the value "B" when opening the title list; the other two keys in
     * openTitleSelector are written as literals.
     */
    public final static String KEY_OF_TITLE_TYPE_DATA = "key_of_title_type_data"; //选择发票抬头类型

    protected Context context;
    protected View rootView;
    /**
     * A default instance lets the watchers write before setInvoiceModel runs. After that call the
     * view holds the caller's own model, so every edit lands in the object the caller reads back.
     */
    private FlightInlandConfirmInvoiceViewModel invoiceViewModel = new FlightInlandConfirmInvoiceViewModel();

    //是否显示个税号
    private boolean showPersonalTaxNo = FlightUtil.isShowPersonalTaxNOEdit();
    //是否显示公司税号
    private boolean showCompanyTaxNo = FlightUtil.isShowCompanyTaxNOEdit();
    //订单金额是否达到可以获取发票标准
    private boolean amountReachesThreshold = false;



    private View amountHintView;
    private View personalOption;
    private View personalContainer;

    private View companyOption;
    private View companyContainer;
    private TextView invoiceTypeText;
    private TextView normalInvoiceText;
    private TextView fixedInvoiceText;

    private LinearLayout titleContainer;

    private View selectTitleButton;

    private EditText personalTitleInput;
    private TextView titleErrorText;

    private TextView companyTitleText;

    private EditText personalTaxNumInput;
    private EditText companyTaxNumInput;
    private Fragment containerFragment;


    /**
     * Each constructor ends in initViews, so child views, tax-field visibility and listeners are
     * ready as soon as the object exists.
     */
    public FlightInlandConfirmInvoiceView(Context context) {
        super(context);
        initViews();

    }

    public FlightInlandConfirmInvoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlightInlandConfirmInvoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Hides the whole view when the order needs no invoice, but never calls show, so the caller
     * must show it again if needed. It recomputes isConfirmNeedInvoice with the current
     * amountReachesThreshold, which stays false until a price update arrives. The simulated click
     * on the personal option sets confirmInvoiceType to 1 and shows the personal container.
     */
    public void setInvoiceModel(FlightInlandConfirmInvoiceViewModel invoiceModel){
        this.invoiceViewModel = invoiceModel;
        if(!invoiceModel.isOrderNeedInvoice){
            hide();
        }
        updateNeedInvoiceFlag();
        personalOption.performClick();
    }

    public void setContainerFragment(Fragment fragment){
        containerFragment = fragment;
    }

    /**
     * Inflating with attachToRoot true adds the layout under this view and returns this view, so
     * rootView and findViewById search the same tree. The tax-number flags are read only here, so
     * changing them later has no visible effect.
     */
    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getContext();
        rootView = inflater.inflate(R.layout.flight_confirm_invoice_view_layout, this, true);
        amountHintView = rootView.findViewById(R.id.flight_confirm_invoice_view_mount_text_view);
        personalOption = rootView.findViewById(R.id.flight_confirm_invoice_view_personal_option);
        personalContainer = rootView.findViewById(R.id.flight_confirm_invoice_view_personal_container);
        companyOption = rootView.findViewById(R.id.flight_confirm_invoice_view_company_option);
        companyContainer = rootView.findViewById(R.id.flight_confirm_invoice_view_company_container);

        selectTitleButton = rootView.findViewById(R.id.flight_confirm_invoice_view_title_select_view);

        personalTitleInput = (EditText) rootView.findViewById(R.id.flight_confirm_invoice_view_title_personal_text_view);
        personalTaxNumInput= (EditText) rootView.findViewById(R.id.flight_confirm_invoice_view_personal_taxNum_edit_text);
        companyTitleText = (TextView) rootView.findViewById(R.id.flight_confirm_invoice_view_title_company_text_view);
        companyTaxNumInput = (EditText) rootView.findViewById(R.id.flight_confirm_invoice_view_company_taxNum_edit_text);

        invoiceTypeText = (TextView) rootView.findViewById(R.id.flight_confirm_invoice_view_title_type_edit_text);
        normalInvoiceText = (TextView) rootView.findViewById(R.id.flight_confirm_invoice_view_normal_invoice_type);
        fixedInvoiceText = (TextView) rootView.findViewById(R.id.flight_confirm_invoice_view_fixed_invoice_type);

        titleContainer= (LinearLayout) rootView.findViewById(R.id.flight_confirm_invoice_view_title_container);
        titleErrorText = (TextView) rootView.findViewById(R.id.flight_confirm_invoice_view_title_error_text_view);

        if(showPersonalTaxNo){
            personalTaxNumInput.setVisibility(VISIBLE);
            findViewById(R.id.flight_confirm_invoice_view_personal_taxNum_container).setVisibility(VISIBLE);
        } else {
            personalTaxNumInput.setVisibility(GONE);
            findViewById(R.id.flight_confirm_invoice_view_personal_taxNum_container).setVisibility(GONE);
        }
        if(showCompanyTaxNo){
            companyTaxNumInput.setVisibility(VISIBLE);
            findViewById(R.id.flight_confirm_invoice_view_company_taxNum_container).setVisibility(VISIBLE);
        } else {
            companyTaxNumInput.setVisibility(GONE);
            findViewById(R.id.flight_confirm_invoice_view_company_taxNum_container).setVisibility(GONE);
        }

        bindListeners();
    }

    /**
     * Runs on focus loss. A null or empty message from checkInvoiceTitleValid counts as valid and
     * hides the error. Otherwise the returned text is shown, which can differ from the fixed
     * message the text watcher shows.
     */
    private void validateInvoiceTitle(String title){
        String errorMessage = DispatchUtil.checkInvoiceTitleValid(title);
        if(!StringUtil.emptyOrNull(errorMessage)){
            titleErrorText.setVisibility(View.VISIBLE);
            titleErrorText.setText(errorMessage);
        } else {
            titleErrorText.setVisibility(View.GONE);
        }

    }

    private void bindListeners(){
        personalOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 means personal and 2 means company; taxNumWatcher and checkInvoice branch
                // on these two values.
                invoiceViewModel.confirmInvoiceType = 1;
                personalContainer.setVisibility(View.VISIBLE);
                companyContainer.setVisibility(View.GONE);

                personalOption.setSelected(true);
                companyOption.setSelected(false);
            }
        });
        companyOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceViewModel.confirmInvoiceType = 2;
                companyContainer.setVisibility(View.VISIBLE);
                personalContainer.setVisibility(View.GONE);

                personalOption.setSelected(false);
                companyOption.setSelected(true);
            }
        });
        personalTitleInput.addTextChangedListener(invoiceTitleWatcher);
        personalTitleInput.setOnFocusChangeListener(personalTitleFocusListener);

        personalTaxNumInput.addTextChangedListener(taxNumWatcher);
        personalTaxNumInput.setOnFocusChangeListener(taxNumFocusListener);

        companyTaxNumInput.addTextChangedListener(taxNumWatcher);
        companyTaxNumInput.setOnFocusChangeListener(taxNumFocusListener);

        selectTitleButton.setOnClickListener(this);
    }

    /**
     * Field initializers run before the constructor body, so this watcher and the other listener
     * fields are already set when initViews calls bindListeners.
     */
    private TextWatcher invoiceTitleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(invoiceViewModel != null){
                // The model keeps the trimmed text, while the checks below use the untrimmed
                // string.
                invoiceViewModel.personInvoiceTitle = s.toString().trim();
                String personTitle = s.toString();
                // Removing angle brackets with setText fires this method again with the cleaned
                // text. That nested call finds no brackets, stores the cleaned value and ends.
                // Moving the caret to the end keeps typing in place; for example, "A<B" becomes
                // "AB" with the cursor after B.
                if(personTitle.contains("<") || personTitle.contains(">")){
                    personalTitleInput.setText(personTitle.replace("<", "").replace(">", ""));
                    personalTitleInput.setSelection(personalTitleInput.getText().length());
                }

                // The error line appears only for non-empty input while the personal field is
                // visible; clearing the field always hides it.
                if(!StringUtil.emptyOrNull(personTitle) && personalTitleInput.getVisibility() == View.VISIBLE) {
                    if (!DispatchUtil.checkInvoiceTitleValidity(personTitle)) {
                        titleErrorText.setVisibility(View.VISIBLE);
                        titleErrorText.setText("请填写正确的发票抬头");
                    } else {
                        titleErrorText.setVisibility(View.GONE);
                    }
                } else {
                    titleErrorText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnFocusChangeListener personalTitleFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On blur, the keyboard is hidden and the stored trimmed title is checked with the
            // message-returning validator.
            if(!hasFocus){
                CtripInputMethodManager.hideSoftInput(personalTitleInput);
                validateInvoiceTitle(invoiceViewModel.personInvoiceTitle);
            }
        }
    };

    private View.OnFocusChangeListener taxNumFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus){
                // Hides the keyboard through containerFragment, so setContainerFragment must have
                // been called first.
                CtripInputMethodManager.hideSoftInput(containerFragment);
            }

        }
    };

    private TextWatcher taxNumWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(invoiceViewModel != null){
                // One watcher serves both tax fields. It routes by the currently selected type,
                // not by which field changed.
                if(invoiceViewModel.confirmInvoiceType == 1) {
                    invoiceViewModel.personTaxNum = s.toString().trim();
                } else {
                    invoiceViewModel.companyTaxNum = s.toString().trim();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * While loading, only the fixed-invoice label stays visible. When loading ends, the threshold
     * state is recomputed first, then the type label, normal label and amount hint are shown
     * again.
     */
    public void onXProductStateChanged(long totalMount, boolean isLoading) {
        if(isLoading){
            fixedInvoiceText.setVisibility(VISIBLE);
            invoiceTypeText.setVisibility(GONE);
            normalInvoiceText.setVisibility(GONE);
            amountHintView.setVisibility(GONE);

        } else {
            onXProductStateChanged(totalMount);
            fixedInvoiceText.setVisibility(GONE);
            normalInvoiceText.setVisibility(VISIBLE);
            invoiceTypeText.setVisibility(VISIBLE);
            amountHintView.setVisibility(VISIBLE);
        }
    }

    private void updateNeedInvoiceFlag() {
        // True only when the order needs an invoice, has no title yet, and the amount has reached
        // the threshold; any other combination clears the flag.
        if (invoiceViewModel.isOrderNeedInvoice && !invoiceViewModel.hasOrderInvoiceTitle && amountReachesThreshold) {
            invoiceViewModel.isConfirmNeedInvoice = true;
        } else {
            invoiceViewModel.isConfirmNeedInvoice = false;
        }
    }

    private void updateInvoiceState(long totalPrice) {
        // Example: orderXAmount 800 plus totalPrice 200 gives 1000, which meets a threshold of
        // 1000, so the label is 普通发票. With a total of 999 the label is 定额发票 and the title block is
        // hidden.
        amountReachesThreshold  = invoiceViewModel.orderXAmount.priceValue + totalPrice >= invoiceViewModel.thresholdPrice.priceValue;
        updateNeedInvoiceFlag();
        if(amountReachesThreshold){
            invoiceTypeText.setText("普通发票");
        } else {
            invoiceTypeText.setText("定额发票");
        }
        // The title block shows only when no title exists and the threshold is reached. These are
        // the same conditions as the flag except isOrderNeedInvoice, which setInvoiceModel handles
        // by hiding the whole view.
        if (invoiceViewModel.hasOrderInvoiceTitle) {
            hideTitleContainer();
        } else if (!amountReachesThreshold) {
            hideTitleContainer();
        } else {
            showTitleContainer();
        }
    }

    /**
     * Price update without a loading phase; the two-argument overload also reaches
     * updateInvoiceState through here.
     */
    public void onXProductStateChanged(long totalPrice) {
        updateInvoiceState(totalPrice);
    }

    private void showTitleContainer(){
        titleContainer.setVisibility(VISIBLE);
    }
    private void hideTitleContainer(){
        titleContainer.setVisibility(GONE);
    }

    public void hide(){
        setVisibility(GONE);
    }

    public void show(){
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the title-select button is registered with this listener, so other ids fall through
        // without effect.
        if(v.getId() == R.id.flight_confirm_invoice_view_title_select_view){
            openTitleSelector(companyTitleText.getText().toString());
        }
    }

    /**
     * The bundle holds the SELECT show type as an ordinal, the company title currently shown and
     * title type "B". It goes with titleSelectCallback over the Bus route. containerFragment is
     * dereferenced here, so it must be set before the button is tapped.
     */
    private void openTitleSelector(String invoiceTitle){
        Bundle bundle = new Bundle();
        bundle.putInt("key_of_show_type", DispatchTypeUtil.ShowType.SELECT.ordinal());
        bundle.putString("key_of_title_data", invoiceTitle);
        bundle.putString(KEY_OF_TITLE_TYPE_DATA, "B");
        Bus.callData(containerFragment.getActivity(), "flightDispatch/goFlightInvoiceTitleListFrgt",
                new Object[]{bundle, titleSelectCallback});
    }

    //发票抬头选择回调接口
    private FlightDispatchProxyInterface.InvoiceTitleSelectInterface titleSelectCallback = new FlightDispatchProxyInterface.InvoiceTitleSelectInterface(){

        @Override
        public void onTitleSelected(String title, String taxNo, long id) {
            // Setting the tax field text fires taxNumWatcher, which writes according to the
            // current type. The explicit companyTaxNum assignment below keeps the company value
            // correct either way.
            companyTitleText.setText(title);
            companyTaxNumInput.setText(taxNo);
            invoiceViewModel.companyInvoiceTitle = title;
            invoiceViewModel.companyInvoiceTitleId = id;
            invoiceViewModel.companyTaxNum = taxNo;
        }

        @Override
        public void onTitleTaxNOAssociated(String TaxNO) {

        }

        @Override
        public void onTitleEdited(String oldTitle, String newTitle, String corresponeTaxNO) {

        }
    };

    /**
     * Returns true early when the order needs no invoice, already has a title, or the flag is off.
     * Otherwise it checks the raw text of the active branch's title; if that is empty, it shows a
     * dialog through containerFragment and returns false. A type other than 1 or 2 falls through
     * to true.
     */
    public boolean checkInvoice(){
        boolean isValid = false;
        if(!invoiceViewModel.isOrderNeedInvoice){
            isValid = true;
        } else if(invoiceViewModel.hasOrderInvoiceTitle){
            isValid = true;
        } else if(!invoiceViewModel.isConfirmNeedInvoice){
            isValid = true;
        } else if(invoiceViewModel.confirmInvoiceType == 1 && personalTitleInput.getText().toString().isEmpty()){
            FlightCommonUtil.showErrorInfo(containerFragment, "", "请填写个人发票抬头", "知道了", false, false, "");
        } else if(invoiceViewModel.confirmInvoiceType == 2 && companyTitleText.getText().toString().isEmpty()){
            FlightCommonUtil.showErrorInfo(containerFragment, "", "请选择公司发票抬头", "知道了", false, false, "");
        } else {
            isValid = true;
        }
        return isValid;
    }
}
