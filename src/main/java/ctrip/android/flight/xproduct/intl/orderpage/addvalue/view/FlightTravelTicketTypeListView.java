/*
 * Shows a two-option picker for a bus or a ship ticket type, highlights the chosen option and
 * reports taps to a listener. setArguments supplies the starting type and the listener, inflates
 * the layout and colors the options. Taps then go through onClick, which notifies the listener,
 * stores the new type and recolors. The text views exist only after setArguments, so it must run
 * before any tap or color update.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface.FlightTravelTicketType;

public class FlightTravelTicketTypeListView extends LinearLayout implements View.OnClickListener {

    private TextView busTextView;
    private TextView shipTextView;

    private TicketTypeSelectListener listener;
    /**
     * Null means neither option is highlighted. onClick can also set this to Java null for an
     * unmatched view id, and updateTextColors colors that case the same way.
     */
    private FlightTravelTicketType ticketType = FlightTravelTicketType.Null;

    public FlightTravelTicketTypeListView(Context context) {
        super(context);
    }

    public FlightTravelTicketTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        // Clearing first keeps repeated setArguments calls from stacking copies of the inflated
        // layout.
        removeAllViews();

        View root = View.inflate(getContext(), R.layout.layout_flt_travel_ticket_type_list_view, null);

        busTextView = (TextView)root.findViewById(R.id.flight_xproduct_travel_ticket_bus_text_view);
        shipTextView = (TextView)root.findViewById(R.id.flight_xproduct_travel_ticket_ship_text_view);

        // Clicks are attached to the two outer layouts, not the text views, so onClick matches on
        // those layout ids.
        for (View v : new View[]{
                root.findViewById(R.id.flight_xproduct_travel_ticket_bus_layout),
                root.findViewById(R.id.flight_xproduct_travel_ticket_ship_layout),
        }) {
            v.setOnClickListener(this);
        }

        addView(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        FlightTravelTicketType newTicketType = null;
        switch (view.getId()) {
            case R.id.flight_xproduct_travel_ticket_bus_layout:
                newTicketType = FlightTravelTicketType.TravelBusTicket;
                break;
            case R.id.flight_xproduct_travel_ticket_ship_layout:
                newTicketType = FlightTravelTicketType.TravelShipTicket;
                break;
        }
        // The listener fires before the stored type changes. It fires on every tap, including a
        // tap on the option that is already selected.
        if (newTicketType != null && listener != null) {
            listener.onTicketTypeSelected(newTicketType);
        }
        ticketType = newTicketType;
        updateTextColors();
    }

    public void setArguments(FlightTravelTicketType newTicketType, TicketTypeSelectListener newListener) {
        this.listener = newListener;
        this.ticketType = newTicketType;
        initView();
        updateTextColors();
    }

    /**
     * When a type is set, the tapped option gets the first color and the other gets the second;
     * any other value gives both the second color.
     */
    private void updateTextColors() {
        if (ticketType == FlightTravelTicketType.TravelShipTicket) {
            shipTextView.setTextColor(0xFF009EE1);
            busTextView.setTextColor(0xFF333333);
        } else if (ticketType == FlightTravelTicketType.TravelBusTicket) {
            busTextView.setTextColor(0xFF009EE1);
            shipTextView.setTextColor(0xFF333333);
        } else {
            shipTextView.setTextColor(0xFF333333);
            busTextView.setTextColor(0xFF333333);
        }
    }

    public interface TicketTypeSelectListener {
        void onTicketTypeSelected(FlightTravelTicketType newTicket);
    }
}
