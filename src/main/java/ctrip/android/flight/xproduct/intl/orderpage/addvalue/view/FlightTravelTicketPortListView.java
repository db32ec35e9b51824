/*
 * Lets the user pick a boarding port under a one-way tab or a round-trip tab and reports the pick
 * to a listener. setArguments fills a PortState shared with the adapter, works out commonPorts
 * (depart ports whose name also appears among return ports), builds the views and refreshes. The
 * one-way tab (mode 2) lists every depart port, and the round-trip tab (mode 1) lists only the
 * common ones. Tapping a tab switches the mode, redraws and logs a click code and counter. A
 * tapped port goes to the listener along with its same-named return port when the round-trip tab
 * is active, and becomes the highlighted selection for that tab.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.view.common.widget.LimitedHeightListView;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketPortViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;

public class FlightTravelTicketPortListView extends LinearLayout implements View.OnClickListener {

    /**
     * Shared by reference with the adapter; the adapter reads the port list and the highlight from
     * it each time it draws.
     */
    private PortState state = new PortState();
    private PortAdapter adapter;

    private TextView oneWayButton;
    private TextView roundTripButton;
    private View divider;
    private LimitedHeightListView portList;

    private PortSelectListener listener = null;

    public FlightTravelTicketPortListView(Context context) {
        super(context);
    }

    public FlightTravelTicketPortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes earlier children first, so each setArguments call rebuilds the layout and creates a
     * new adapter over the same state.
     */
    private void initViews() {
        removeAllViews();
        View root = View.inflate(getContext(), 1577254931, null);
        portList = (LimitedHeightListView) root.findViewById(1577386118);
        divider = root.findViewById(1577386115);
        oneWayButton = (TextView) root.findViewById(1577386117);
        roundTripButton = (TextView) root.findViewById(1577386116);
        addView(root);

        adapter = new PortAdapter(getContext(), state);
        portList.setAdapter(adapter);
        portList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter != null) {
                    // The cast holds because getItem returns an element of getPorts, which holds
                    // only port view models.
                    FlightTravelTicketPortViewModel port = (FlightTravelTicketPortViewModel) adapter.getItem(position);
                    if (listener != null) {
                        FlightTravelTicketPortViewModel otherPort = null;
                        // A partner is looked up only when the round-trip tab is active, taking
                        // the first return port with the same name; on the one-way tab otherPort
                        // stays null.
                        if (state.mode != 2) {
                            for (FlightTravelTicketPortViewModel roundTripPort : state.returnPorts) {
                                if (port.portName.equals(roundTripPort.portName)) {
                                    otherPort = roundTripPort;
                                    break;
                                }
                            }
                        }
                        listener.onPortSelected(port, otherPort);
                    }
                    // singleTrip records which tab the choice was made on, as mode == 2. isSelected
                    // uses it to highlight the port only on that tab.
                    state.selectedPortName = port.portName;
                    state.singleTrip = state.mode == 2;
                    refreshViews();
                }
            }
        });

        oneWayButton.setOnClickListener(this);
        roundTripButton.setOnClickListener(this);

        // Runs on every layout pass of the list: it reserves 60dp of padding height when both
        // lists are present, and none otherwise.
        ViewTreeObserver vtObserver = portList.getViewTreeObserver();
        if (vtObserver != null) {
            vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (state.hasBothLists) {
                        portList.setPaddingHeight(DeviceInfoUtil.getPixelFromDip(60.0f));
                    } else {
                        portList.setPaddingHeight(0);
                    }
                }
            });
        }
    }

    /**
     * Null port lists become empty lists. currSingleTrip sets both the starting tab and the tab
     * whose selection is shown.
     */
    public void setArguments(FlightTravelTicketInterface.FlightTravelTicketType type, boolean currSingleTrip,
                             @Nullable ArrayList<FlightTravelTicketPortViewModel> departPorts,
                             @Nullable ArrayList<FlightTravelTicketPortViewModel> returnPorts,
                             @Nullable String currPortName, FlightTravelTicketViewModel.TraceLog logCounter,
                             PortSelectListener selectListener) {
        // A list given as null becomes empty, so the loops and isEmpty checks below need no null
        // checks.
        this.state.departPorts = (departPorts == null) ? new ArrayList<>() : departPorts;
        this.state.returnPorts = (returnPorts == null) ? new ArrayList<>() : returnPorts;
        this.state.type = type;
        this.listener = selectListener;
        this.state.selectedPortName = currPortName;
        this.state.singleTrip = currSingleTrip;
        this.state.actionCounter = logCounter;
        // Rebuilt on every call; it keeps the depart list's order and objects. For example, depart
        // X,Y,Z with return Z,X give common X,Z.
        this.state.commonPorts = new ArrayList<>();
        for (FlightTravelTicketPortViewModel m1 : this.state.departPorts) {
            for (FlightTravelTicketPortViewModel m2 : this.state.returnPorts) {
                if (m1.portName.equals(m2.portName)) {
                    this.state.commonPorts.add(m1);
                    break;
                }
            }
        }
        // hasBothLists is true only when both lists are non-empty; it drives the divider and the
        // list padding.
        if (!this.state.departPorts.isEmpty() && !this.state.returnPorts.isEmpty()) {
            this.state.hasBothLists = true;
        } else if (!this.state.departPorts.isEmpty()) {
            this.state.hasBothLists = false;
        } else {
            this.state.hasBothLists = false;
        }
        // Mode follows the same numbering as PortState: 2 when currSingleTrip is true, 1 otherwise.
        if (currSingleTrip) {
            this.state.mode = 2;
        } else {
            this.state.mode = 1;
        }
        // initViews must run before refreshViews, which uses the views and adapter it creates.
        initViews();
        refreshViews();
    }

    /**
     * Sets the divider, both tab labels and the tab that looks selected from the current mode. The
     * adapter reload makes getPorts return the list for that mode.
     */
    private void refreshViews() {
        divider.setVisibility(state.hasBothLists ? VISIBLE : GONE);
        FlightCommonUtil.updateTextView(oneWayButton, state.getOneWayLabel());
        FlightCommonUtil.updateTextView(roundTripButton, state.getRoundTripLabel());
        adapter.notifyDataSetChanged();
        if (state.mode == 2) {
            oneWayButton.setSelected(true);
            roundTripButton.setSelected(false);
        } else {
            oneWayButton.setSelected(false);
            roundTripButton.setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // These ids are the ones initViews used to find the one-way and round-trip buttons.
        if (id == 1577386117) {
            this.state.mode = 2;
            refreshViews();
            // The tab switch has already been drawn; logging sits in a try block so an exception
            // there is only recorded and the switch stands.
            try {
                CtripActionLogUtil.logCode("c_oneway_hk");
                // The counter is optional; a null TraceLog just skips counting.
                if (this.state.actionCounter != null) {
                    this.state.actionCounter.onewayHk += 1;
                }
            } catch (Exception e) {
                FlightExceptionLogUtil.logException("FlightTravelTicketPortListView", e);
            }
        } else if (id == 1577386116) {
            this.state.mode = 1;
            refreshViews();
            try {
                CtripActionLogUtil.logCode("c_round_hk");
                if (this.state.actionCounter != null) {
                    this.state.actionCounter.roundHk += 1;
                }
            } catch (Exception e) {
                FlightExceptionLogUtil.logException("FlightOrderTravelTicketCardView", e);
            }
        }
    }

    /**
     * Holds the inputs, the active tab and the last selection; the adapter and the click handlers
     * all read and write this one object.
     */
    private static class PortState {
        FlightTravelTicketInterface.FlightTravelTicketType type;
        FlightTravelTicketViewModel.TraceLog actionCounter;
        // 2: one-way tab selected, 1: round-trip tab selected
        int mode = 2;
        boolean hasBothLists = false;
        ArrayList<FlightTravelTicketPortViewModel> returnPorts = new ArrayList<>();
        ArrayList<FlightTravelTicketPortViewModel> departPorts = new ArrayList<>();
        ArrayList<FlightTravelTicketPortViewModel> commonPorts = new ArrayList<>();
        String selectedPortName = null;
        boolean singleTrip = false;

        /**
         * Returns false when there is no selection or when the object is not a port.
         */
        boolean isSelected(Object port) {
            if (selectedPortName == null) {
                return false;
            }
            if (!(port instanceof FlightTravelTicketPortViewModel)) {
                return false;
            }
            // Highlight only when the current tab matches the tab recorded in singleTrip: mode 1
            // with singleTrip false, or mode 2 with singleTrip true.
            if ((mode == 1 && !singleTrip) || (mode == 2 && singleTrip)) {
                boolean selected = ((FlightTravelTicketPortViewModel) port).portName.equals(selectedPortName);
                return selected;
            }
            return false;
        }

        ArrayList<FlightTravelTicketPortViewModel> getPorts() {
            // Mode 1 shows only common ports; any other mode value shows every depart port.
            return mode == 1 ? commonPorts : departPorts;
        }

        /**
         * TravelBusTicket gets one label, and every other type, null included, gets the other.
         */
        String getRoundTripLabel() {
            return type == FlightTravelTicketInterface.FlightTravelTicketType.TravelBusTicket ?
                    "往返车票" : "往返船票";
        }

        String getOneWayLabel() {
            return type == FlightTravelTicketInterface.FlightTravelTicketType.TravelBusTicket ?
                    "仅去程车票" : "仅去程船票";
        }
    }

    private static class PortViewHolder {
        TextView nameText;
        TextView descText;
    }

    /**
     * Reads ports through getPorts on every call, so after a mode change a notify is enough to
     * swap the list shown.
     */
    private static class PortAdapter extends BaseAdapter {

        private Context context;
        private PortState state;

        PortAdapter(Context context, PortState state) {
            this.context = context;
            this.state = state;
        }

        @Override
        public int getCount() {
            return this.state.getPorts().size();
        }

        @Override
        public Object getItem(int position) {
            return this.state.getPorts().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PortViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, 1577254930, null);
                holder = new PortViewHolder();
                holder.nameText = (TextView) convertView.findViewById(1577386113);
                holder.descText = (TextView) convertView.findViewById(1577386114);
                convertView.setTag(holder);
            } else {
                holder = (PortViewHolder) convertView.getTag();
            }

            FlightTravelTicketPortViewModel itemData = (FlightTravelTicketPortViewModel) getItem(position);
            // Both colors are set in each branch because a recycled row keeps the colors of its
            // previous position.
            if (this.state.isSelected(itemData)) {
                holder.nameText.setTextColor(0xFF009EE1);
                holder.descText.setTextColor(0xFF009EE1);
            } else {
                holder.nameText.setTextColor(0xFF333333);
                holder.descText.setTextColor(0xFF666666);
            }
            holder.nameText.setText(itemData.portName);
            holder.descText.setText(itemData.portDesc);
            return convertView;
        }
    }

    public interface PortSelectListener {
        /**
         * otherPort is null on the one-way tab or when no return port shares the port's name.
         */
        void onPortSelected(FlightTravelTicketPortViewModel port, FlightTravelTicketPortViewModel otherPort);
    }

}
