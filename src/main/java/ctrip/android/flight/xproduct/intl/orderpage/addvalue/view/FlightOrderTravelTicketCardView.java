/*
 * Renders an add-on travel-ticket card on the international flight order page as two mutually
 * exclusive layouts: a detail layout shown while the product is selected for purchase, and a brief
 * layout shown otherwise. The card holds one view model, and its isSelectBuy flag decides which
 * layout is visible. Switches, row taps and picker callbacks change that model, then call
 * notifyStateChanged and then render, so the listener sees the new state before the views are
 * redrawn. Pickers are shown and closed through the order fragment's push-up float layer under
 * fixed string tags. Most taps and switch changes also write an action log code and bump a counter
 * on the model's trace object, with exceptions from that logging caught and reported.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.xproduct.R;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketViewInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketViewModelInterface;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.view.common.widget.CtripFlightSimpleSwitch;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketClassViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketPortViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 増値部分機票卡片View
 */
public class FlightOrderTravelTicketCardView extends LinearLayout
        implements View.OnClickListener, FlightTravelTicketViewInterface {

    /**
     * Starts as a fresh model so render and the switch listeners have data even before setup.
     * Setup replaces it when given a model, and every later read and write goes through whichever
     * instance is current.
     */
    private FlightTravelTicketViewModel viewModel = new FlightTravelTicketViewModel();
    /**
     * Set only by setup. Every picker opens and closes its layer through it, so setup must run
     * before any row click that opens a picker.
     */
    private FlightIntlOrderFragment orderFragment;
    /**
     * Optional; notifyStateChanged skips the call while this is null.
     */
    private FlightTravelTicketInterface.TravelTicketStateChangeListener stateChangeListener;

    // 详情视图
    private View selectedLayout;
    private TextView detailTitleText;
    private View ticketTypeRow;
    private TextView ticketTypeNameText;
    private TextView portTitleText;
    private TextView selectedPortText;
    private TextView portDescText;
    private View ticketTimeInfoView;
    private TextView goTimeText;
    private TextView goTimeDescText;
    private View returnTimeRow;
    private TextView returnTimeText;
    private TextView seatClassText;
    private TextView seatInfoTagText;
    private TextView babyFreeTagView;
    private ViewGroup seatPriceContainer;
    private View seatArrowView;

    // 收起视图
    private View briefLayout;
    private TextView briefTitleText;
    private TextView briefDescText;
    private ImageView briefIconView;
    /**
     * Url of the last icon handed to the image loader. Render compares against it so the brief
     * icon is reloaded only when the url changes.
     */
    private String lastBriefIconUrl = "";

    /**
     * Both constructors build the view tree at once, so the view fields found in initViews are set
     * before setup or render can run.
     */
    public FlightOrderTravelTicketCardView(Context context) {
        super(context);
        initViews();
    }

    public FlightOrderTravelTicketCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 增値カード設定、ViewModelの設定
     * @param fragment 注文現場参照
     * @param cacheBean カードデータ
     * @param viewGroup 親ViewGroup
     */
    public FlightTravelTicketViewInterface setup(FlightIntlOrderFragment fragment, CacheBean cacheBean, ViewGroup viewGroup, FlightTravelTicketViewModelInterface viewModelInterface) {
        this.orderFragment = fragment;
        // When no model is passed, the default instance from the field is kept. A passed model
        // must be a FlightTravelTicketViewModel, or the cast throws a ClassCastException.
        if (viewModelInterface != null) {
            viewModel = (FlightTravelTicketViewModel) viewModelInterface;
        }
        // The card is attached to the parent, and the parent made visible, only when the model has
        // a product. Render still runs either way and sets this view's own visibility from the
        // same check. Returning this lets the caller keep the card as its view interface.
        if (viewModel.hasProduct()) {
            viewGroup.setVisibility(VISIBLE);
            viewGroup.addView(this);
        }
        render();
        return this;
    }

    /**
     * Can be set before or after setup. Only the latest listener is kept, and null turns
     * notifications off.
     */
    public void setStateChangeListener(FlightTravelTicketInterface.TravelTicketStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * UI初期化
     */
    private void initViews() {
        // Clears any children first, so a repeated call would not stack a second copy of the
        // layout.
        removeAllViews();
        View contentView = View.inflate(getContext(), R.layout.flight_order_travel_ticket_layout, null);
        addView(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 详情视图
        selectedLayout = contentView.findViewById(R.id.layout_content_add_value_selected);
        detailTitleText = (TextView) selectedLayout.findViewById(R.id.tv_title_add_value_selected);
        ticketTypeRow = selectedLayout.findViewById(R.id.layout_travel_ticket_type);
        ticketTypeNameText = (TextView) selectedLayout.findViewById(R.id.tv_travel_ticket_type_name);
        portTitleText = (TextView) selectedLayout.findViewById(R.id.tv_travel_ticket_port_title);
        selectedPortText = (TextView) selectedLayout.findViewById(R.id.tv_title_add_value_port_name);
        portDescText = (TextView) selectedLayout.findViewById(R.id.tv_additional_value_port_desc);
        ticketTimeInfoView = selectedLayout.findViewById(R.id.layout_add_value_subcontent);
        goTimeText = (TextView) selectedLayout.findViewById(R.id.tv_time_add_value_start);
        goTimeDescText = (TextView) selectedLayout.findViewById(R.id.tv_time_add_value_start_content);
        returnTimeRow = selectedLayout.findViewById(R.id.layout_add_value_end_time_select);
        returnTimeText = (TextView) selectedLayout.findViewById(R.id.tv_time_add_value_end);
        seatInfoTagText = (TextView) selectedLayout.findViewById(R.id.tv_seat_info_tag);
        babyFreeTagView = (TextView) selectedLayout.findViewById(R.id.tv_baby_free_tag);
        seatPriceContainer = (ViewGroup) selectedLayout.findViewById(R.id.layout_seat_info_price_content);
        seatClassText = (TextView) selectedLayout.findViewById(R.id.tv_seat_info_title);
        seatArrowView = selectedLayout.findViewById(R.id.seat_info_arrow);

        // The detail title row and the five selection rows all route to onClick, which tells them
        // apart by view id. The brief title row is wired further down.
        selectedLayout.findViewById(R.id.layout_title_add_value_selected).setOnClickListener(this);
        ticketTypeRow.setOnClickListener(this);
        selectedLayout.findViewById(R.id.layout_title_add_value_port_name).setOnClickListener(this);
        selectedLayout.findViewById(R.id.layout_add_value_start_time_select).setOnClickListener(this);
        returnTimeRow.setOnClickListener(this);
        selectedLayout.findViewById(R.id.layout_seat_info_title_content).setOnClickListener(this);

        // The close switch lives in the detail layout and is always left on. Turning it off is how
        // the user leaves the detail layout.
        CtripFlightSimpleSwitch closeSwitch = (CtripFlightSimpleSwitch)selectedLayout.findViewById(R.id.sw_title_add_value_selected);
        closeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears the purchase flag, tells the listener, then redraws, which
                // hides this layout and shows the brief one.
                if (!isChecked) {
                    viewModel.isSelectBuy = false;
                    notifyStateChanged();
                    render();
                }
                // Forced back on so the switch is on again the next time the detail layout
                // appears. The log line and counter below run on every callback, whether or not
                // the branch above ran.
                buttonView.setChecked(true);
                try{
                    CtripActionLogUtil.logCode("c_close_hk");
                    viewModel.getLogTraceModel().info++;
                }catch (Exception e){
                    FlightExceptionLogUtil.logException("FlightOrderTravelTicketCardView", e);
                }
            }
        });
        // The initial on state matches the state the listener restores after each change.
        closeSwitch.setChecked(true);

        // 收起视图
        briefLayout = contentView.findViewById(R.id.layout_content_add_value_unselected);
        briefTitleText = (TextView) contentView.findViewById(R.id.tv_title_add_value_unselected);
        briefDescText = (TextView) contentView.findViewById(R.id.tv_additional_value_unselected_desc);
        briefIconView = (ImageView) contentView.findViewById(R.id.iv_additional_value_unselected_desc_icon);


        // Parts of the shared layout that the brief form does not use are hidden once here, and
        // this class never shows them again. Only the title row stays clickable.
        View briefClickView = contentView.findViewById(R.id.layout_open_add_value_title);
        View briefNewTagView = contentView.findViewById(R.id.tv_tag_add_value_selected_new);
        briefNewTagView.setVisibility(View.GONE);
        View briefPortTitleView = contentView.findViewById(R.id.tv_title_add_value_unselected_port_name);
        briefPortTitleView.setVisibility(View.GONE);
        View briefDetailClickView = contentView.findViewById(R.id.layout_ctrip_and_arrow_add_value_unselected);
        briefDetailClickView.setVisibility(View.GONE);
        View briefSubcontentView = contentView.findViewById(R.id.layout_additional_value_unselected_subcontent);
        briefSubcontentView.setVisibility(View.GONE);
        View briefDescRow = contentView.findViewById(R.id.layout_additional_value_unselected_desc_content);
        briefDescRow.setVisibility(View.GONE);
        briefClickView.setOnClickListener(this);

        // Mirror of the close switch: it is always shown off, and switching it on sets the
        // purchase flag, notifies and redraws into the detail layout.
        CtripFlightSimpleSwitch openSwitch = (CtripFlightSimpleSwitch)briefLayout.findViewById(R.id.sw_title_add_value_unselected);
        openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewModel.isSelectBuy = true;
                    notifyStateChanged();
                    render();
                }
                // Reset to off for the next time the brief layout is shown. As with the close
                // switch, logging runs on every callback.
                buttonView.setChecked(false);
                try{
                    CtripActionLogUtil.logCode("c_open_hk");
                    viewModel.getLogTraceModel().info++;
                }catch (Exception e){
                    FlightExceptionLogUtil.logException("FlightOrderTravelTicketCardView", e);
                }
            }
        });
        openSwitch.setChecked(false);
    }

    /**
     * 画面绘制
     */
    public void render() {
        // Both layouts are toggled from isSelectBuy, so exactly one is visible. Only the visible
        // one is filled below, and the hidden one keeps its old texts until it is shown again.
        setVisibility(viewModel.hasProduct() ? View.VISIBLE : View.GONE);
        selectedLayout.setVisibility(viewModel.isSelectBuy ? VISIBLE : GONE);
        briefLayout.setVisibility(viewModel.isSelectBuy ? GONE : VISIBLE);
        if (viewModel.isSelectBuy) {
            FlightCommonUtil.updateTextView(detailTitleText, viewModel.getTravelTicketDetailTitleText());
            ticketTypeRow.setVisibility(viewModel.isNeedSelectTravelTicketType() ? View.VISIBLE : View.GONE);
            FlightCommonUtil.updateTextView(ticketTypeNameText, viewModel.getTravelTicketTypeName());
            FlightCommonUtil.updateTextView(portTitleText, viewModel.getPortSelectTitle());
            FlightCommonUtil.updateTextView(selectedPortText, viewModel.getSelectedPortName());
            FlightCommonUtil.updateTextView(portDescText, viewModel.getSelectPortDesc());
            ticketTimeInfoView.setVisibility(viewModel.isTicketTimeInfoVisible() ? View.VISIBLE : View.GONE);
            returnTimeRow.setVisibility(viewModel.isReturnTimeSelectVisible() ? View.VISIBLE : View.GONE);
            FlightCommonUtil.updateTextView(goTimeText, viewModel.getGoTime4Display());
            FlightCommonUtil.updateTextView(goTimeDescText, viewModel.getGoTimeDesc());
            FlightCommonUtil.updateTextView(returnTimeText, viewModel.getReturnTime4Display());
            // Falls back to the default class name while no class has been chosen. This is the
            // same key showClassPicker later passes as the selected class. getSeatInfoClassName
            // must not return null, since isEmpty is called on it.
            FlightCommonUtil.updateTextView(seatClassText, viewModel.getSeatInfoClassName().isEmpty() ? viewModel.getSeatDefaultInfoClassName() : viewModel.getSeatInfoClassName());

            seatArrowView.setVisibility(viewModel.isShowSeatInfoRightArrow() ? View.VISIBLE : View.GONE);
            // The tag text is replaced only when it differs from what is shown. The tag is hidden
            // whenever the new text is null or empty.
            String seatTagNow = seatInfoTagText.getText().toString();
            String seatTagUpdate = viewModel.getSeatInfoTagText();
            if (!seatTagNow.equals(seatTagUpdate)) {
                seatInfoTagText.setText(seatTagUpdate);
            }
            if (StringUtil.emptyOrNull(seatTagUpdate)) {
                seatInfoTagText.setVisibility(View.GONE);
            } else {
                seatInfoTagText.setVisibility(View.VISIBLE);
            }

            // Reads back the texts of the price rows now in the container so they can be compared
            // with the model's list. Only TextView children are counted.
            ArrayList<String> priceTextList = new ArrayList<>();
            int count = seatPriceContainer.getChildCount();
            for (int i =0; i< count; i++) {
                View item = seatPriceContainer.getChildAt(i);
                if (item instanceof TextView) {
                    priceTextList.add(((TextView) item).getText().toString());
                }
            }
            ArrayList<String> newPriceText = viewModel.getSeatInfoPriceTextList();
            // The rows are rebuilt when the lists differ in size or at any position. For example,
            // shown ["A","B"] and new ["A","C"] differ at index 1, so the container is cleared and
            // refilled. An identical list leaves the existing rows untouched.
            boolean needResetPrice = true;
            if (priceTextList.size() != newPriceText.size()) {
                needResetPrice = true;
            } else {
                int comparationSize = newPriceText.size();
                needResetPrice = false;
                for (int i=0; i<comparationSize; i++) {
                    if (!newPriceText.get(i).equals(priceTextList.get(i))) {
                        needResetPrice = true;
                    }
                }
            }
            if (needResetPrice) {
                seatPriceContainer.removeAllViews();
                // Every row after the first gets an 8dp top margin, converted to pixels. So three
                // prices get top margins of 0, 8 and 8dp.
                boolean isFirstLine = true;
                for (String priceText : newPriceText) {
                    TextView tv = new TextView(getContext());
                    tv.setTextAppearance(getContext(), R.style.flight_text_black_32px_system);
                    tv.setIncludeFontPadding(false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    if (!isFirstLine) {
                        params.topMargin = DeviceInfoUtil.getPixelFromDip(8f);
                    } else {
                        isFirstLine = false;
                    }
                    tv.setLayoutParams(params);
                    tv.setText(priceText);
                    seatPriceContainer.addView(tv);
                }
            }

            // resetFreeFlag is called only after the tag's visibility has been read for this pass,
            // and only while the detail layout is being rendered.
            babyFreeTagView.setVisibility(viewModel.isBabyFreeTagVisible() ? View.VISIBLE : View.GONE);
            viewModel.resetFreeFlag();
        } else {
            FlightCommonUtil.updateTextView(briefTitleText, viewModel.getTravelTicketBriefTitleText());
            FlightCommonUtil.updateTextView(briefDescText, viewModel.getTravelTicketBriefDesc());
            // getTravelTicketBriefIcon must not return null here, since equals is called on it.
            // Repeated renders in the brief state skip reloading the same image, and the cache is
            // updated right after the load call.
            String briefIconUrl = viewModel.getTravelTicketBriefIcon();
            if (!briefIconUrl.equals(lastBriefIconUrl)) {
                FlightCommonUtil.processImageLoad(getClass().getName(),briefIconView,briefIconUrl,true);
                lastBriefIconUrl = briefIconUrl;
            }
        }
    }

    /**
     * 显示票类选择列表
     */
    private void showTicketTypePicker() {
        // Opens the ticket-type list preselected with the current type. Choosing one stores it,
        // closes the layer by the same tag used to open it, then notifies and redraws, so the type
        // row and dependent texts update.
        FlightTravelTicketTypeListView listView = new FlightTravelTicketTypeListView(getContext());
        listView.setArguments(viewModel.getSelectedTicketType(), new FlightTravelTicketTypeListView.TicketTypeSelectListener() {
            @Override
            public void onTicketTypeSelected(FlightTravelTicketInterface.FlightTravelTicketType travelTicketType) {
                viewModel.setSelectedTicketType(travelTicketType);
                orderFragment.closePushUpFloatLayer("tag_travel_ticket_type");
                notifyStateChanged();
                render();
            }
        });
        orderFragment.showPushUpFloatLayer(listView, "tag_travel_ticket_type");
    }

    /**
     * 显示机場选择下拉列表
     */
    private void showPortPicker() {
        // The port list gets the current type, trip kind, both port lists, the current port name
        // and the trace model. The callback stores the outbound and return ports together. The tag
        // passed to close must match the one passed to show exactly, or the layer stays open.
        FlightTravelTicketPortListView listView = new FlightTravelTicketPortListView(getContext());
        listView.setArguments(viewModel.getSelectedTicketType(),
                viewModel.isSelectedSingleTrip(),
                viewModel.getGoPortList4Select(),
                viewModel.getBackPortList4Select(),
                viewModel.getSelectedPortName(),
                viewModel.getLogTraceModel(),
                new FlightTravelTicketPortListView.PortSelectListener() {
            @Override
            public void onPortSelected(FlightTravelTicketPortViewModel goPort, FlightTravelTicketPortViewModel backPort) {
                viewModel.setSelectedPort(goPort, backPort);
                orderFragment.closePushUpFloatLayer("tag_travel_ticke_port");
                notifyStateChanged();
                render();
            }
        });
        orderFragment.showPushUpFloatLayer(listView, "tag_travel_ticke_port");
    }

    /**
     * 显示选择起飛時間
     */
    private void showGoTimePicker() {
        // The go-time and return-time pickers share one view class. They differ only in the list
        // of times, the current selection and which setter the callback calls.
        FlightTravelTicketTimePickView pickView = new FlightTravelTicketTimePickView(getContext());
        pickView.setArguments(viewModel.getGoTimeList4Select(), viewModel.getSelectedGoDateTime(), viewModel.getPickerTimeTipsInfo(), new FlightTravelTicketTimePickView.TimeSelectListener() {
            @Override
            public void onTimeSelected(Calendar selectedTime) {
                viewModel.setSelectedGoRunTime(selectedTime);
                orderFragment.closePushUpFloatLayer("tag_travel_ticket_go_time");
                notifyStateChanged();
                render();
            }
        });
        orderFragment.showPushUpFloatLayer(pickView, "tag_travel_ticket_go_time");
    }

    /**
     * 显示选择返航時間
     */
    private void showReturnTimePicker() {
        // Same flow as the go-time picker but for the return leg. Its row is only reachable when
        // isReturnTimeSelectVisible made it visible in render.
        FlightTravelTicketTimePickView pickView = new FlightTravelTicketTimePickView(getContext());
        pickView.setArguments(viewModel.getReturnTimeList4Select(), viewModel.getSelectedReturnDateTime(), viewModel.getPickerTimeTipsInfo(), new FlightTravelTicketTimePickView.TimeSelectListener() {
            @Override
            public void onTimeSelected(Calendar selectedTime) {
                viewModel.setSelectedBackRunTime(selectedTime);
                orderFragment.closePushUpFloatLayer("tag_travel_ticket_return_time");
                notifyStateChanged();
                render();
            }
        });
        orderFragment.showPushUpFloatLayer(pickView, "tag_travel_ticket_return_time");
    }

    /**
     * 显示选择舱位クラス下拉列表
     */
    private void showClassPicker() {
        // Does nothing unless class selection is enabled. A tap on the class row then still logs
        // in onClick but opens no layer.
        if (viewModel.isClassSelectedEnable()) {
            FlightTravelTicketClassListView listView = new FlightTravelTicketClassListView(getContext());
            // An empty list falls back to the matching default list for each leg on its own. So an
            // empty outbound list with a filled return list gives the default outbound list
            // alongside the real return list.
            ArrayList<FlightTravelTicketClassViewModel> goClassList = viewModel.getGoClassList4Select().size() > 0 ? viewModel.getGoClassList4Select() : viewModel.getGoClassList4SelectDefault();
            ArrayList<FlightTravelTicketClassViewModel> backClassList = viewModel.getReturnClassList4Select().size() > 0 ? viewModel.getReturnClassList4Select() : viewModel.getReturnClassList4SelectDefault();
            String selectedClassKey = viewModel.getSeatInfoClassName().isEmpty() ? viewModel.getSeatDefaultInfoClassName() : viewModel.getSeatInfoClassName();
            listView.setArguments(goClassList,
                    backClassList,
                    viewModel.getPassengerList(),
                    viewModel.getGoDepartDateTime(),
                    selectedClassKey,
                    new FlightTravelTicketClassListView.ClassSelectListener() {
                        @Override
                        public void onClassSelected(FlightTravelTicketClassViewModel goClass, FlightTravelTicketClassViewModel backClass) {
                            StringBuilder builder = new StringBuilder();
                            // Validation writes its message into the builder. On failure that text
                            // is toasted, and the layer stays open so the user can pick again;
                            // nothing is stored or notified.
                            if (!viewModel.checkDataValid(builder, goClass, backClass)) {
                                CommonUtil.showToast(builder.toString());
                            } else {
                                viewModel.setSelectedClass(goClass, backClass);
                                orderFragment.closePushUpFloatLayer("tag_travel_ticket_class");
                                notifyStateChanged();
                                render();
                            }
                        }
                    });
            orderFragment.showPushUpFloatLayer(listView, "tag_travel_ticket_class");
        }
    }

    /**
     * Dispatches by view id. Each branch opens its picker or float first, then logs a code and
     * increments a counter, with logging errors caught so they don't escape the click.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.layout_open_add_value_title || viewId == R.id.layout_title_add_value_selected) {
            Context context = getContext();
            // The dynamic float needs an Activity, so with any other context the tap does nothing,
            // not even logging. Both the detail and brief title rows lead here.
            if (context instanceof Activity) {
                FlightDynamicFloatModel.Builder builder = new FlightDynamicFloatModel.Builder();
                builder.setSourceType(2)
                        .setScriptKey(viewModel.getTravelTicketBriefDescScriptKey());
                FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer(((Activity)context), builder.build());
                try{
                    CtripActionLogUtil.logCode("c_detail_hk");
                    viewModel.getLogTraceModel().detailHk++;
                }catch (Exception e){
                    FlightExceptionLogUtil.logException("FlightOrderTravelTicketCardView", e);
                }
            }
        } else if (viewId == R.id.layout_travel_ticket_type) {
            showTicketTypePicker();
            try{
                CtripActionLogUtil.logCode("c_barge_hk");
                viewModel.getLogTraceModel().bargeHk++;
            }catch (Exception e){
                FlightExceptionLogUtil.logException("FlightOrderTravelTicketCardView", e);
            }
        } else if (viewId == R.id.layout_title_add_value_port_name) {
            showPortPicker();
            try{
                CtripActionLogUtil.logCode("c_dpart_hk");
                viewModel.getLogTraceModel().dpartHk++;
            }catch (Exception e){
                FlightExceptionLogUtil.logException("FlightOrderTravelTicketCardView", e);
            }
        } else if (viewId == R.id.layout_add_value_start_time_select) {
            showGoTimePicker();
            try{
                CtripActionLogUtil.logCode("c_time_hk");
                viewModel.getLogTraceModel().timeHk++;
            }catch (Exception e){
                FlightExceptionLogUtil.logException("FlightOrderTravelTicketCardView", e);
            }
        } else if (viewId == R.id.layout_add_value_end_time_select) {
            // The return-time row logs the same code and counter as the go-time row, so the two
            // taps are not told apart in the trace.
            showReturnTimePicker();
            try {
                CtripActionLogUtil.logCode("c_time_hk");
                viewModel.getLogTraceModel().timeHk++;
            }catch (Exception e) {
                FlightExceptionLogUtil.logException("FlightOrderTravelTicketCardView", e);
            }
        } else if (viewId == R.id.layout_seat_info_title_content) {
            showClassPicker();
            try{
                CtripActionLogUtil.logCode("c_class_hk");
                viewModel.getLogTraceModel().classHk++;
            }catch (Exception e){
                FlightExceptionLogUtil.logException("FlightOrderTravelTicketCardView", e);
            }
        }
    }

    /**
     * Every state change calls this before render, so the listener reads the updated model while
     * the views still show the old state.
     */
    private void notifyStateChanged() {
        if (stateChangeListener != null) {
            stateChangeListener.onTravelTicketStateChanged();
        }
    }
}
