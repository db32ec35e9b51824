/*
 * Shows a grid of dates parsed from strings, a title built from the first date and an optional
 * note, and reports the tapped date to a listener. setArguments parses the strings into TimeState,
 * marks the one equal to currDate as selected, builds the views and refreshes. The grid adapter
 * reads that same TimeState. The selection is kept as the exact Calendar object held in the date
 * list, so a tap stores that object and the redraw highlights the cell whose item is the same
 * reference.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class FlightTravelTicketTimePickView extends LinearLayout {
    private TimeState state = new TimeState();
    private TextView titleView;
    private String note;
    private TextView noteView;
    private TimeSelectListener listener;
    private DateAdapter gridAdapter;

    public FlightTravelTicketTimePickView(Context context) {
        super(context);
    }

    public FlightTravelTicketTimePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * dates must be non-null. Strings that fail to parse are skipped, so the grid can have fewer
     * cells than the input. currDate is matched against the raw string, so it is selected only if
     * that string also parses.
     */
    public void setArguments(ArrayList<String> dates, String currDate, String note, TimeSelectListener lis) {
        state.dates.clear();
        for (String dateStr : dates) {
            Calendar date = DateUtil.getCalendarByDateTimeStr(dateStr);
            if (date != null) {
                state.dates.add(date);
                if (dateStr.equals(currDate)) {
                    state.selectedDate = date;
                }
            }
        }
        this.note = note;
        this.listener = lis;
        // The title date is the first parsed date; when none parse, displayDate keeps its earlier
        // value.
        if (state.dates.size() > 0) {
            state.displayDate = state.dates.get(0);
        }
        initViews();
        refreshViews();
    }

    private void initViews() {
        removeAllViews();
        View root = View.inflate(getContext(), 1577254932, null);
        titleView = (TextView) root.findViewById(1577386119);
        noteView = (TextView) root.findViewById(1577386121);
        GridView gridView = (GridView) root.findViewById(1577386120);
        addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        gridAdapter = new DateAdapter(state, getContext());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter != null) {
                    // This is the same Calendar object held in state.dates, which lets the
                    // reference comparison in getView find it.
                    Calendar item = (Calendar) adapter.getItem(position);
                    if (listener != null) {
                        listener.onTimeSelected(item);
                    }
                    state.selectedDate = item;
                    refreshViews();
                }
            }
        });
    }

    private void refreshViews() {
        // The title is set only when there is a display date.
        if (state.displayDate != null) {
            String dateStr = DateUtil.getCalendarStrBySimpleDateFormat(state.displayDate, 11) + "可选船次";
            FlightCommonUtil.updateTextView(titleView, dateStr);
        }
        if (!StringUtil.emptyOrNull(note)) {
            noteView.setVisibility(VISIBLE);
            noteView.setText(note);
        }
        gridAdapter.notifyDataSetChanged();
    }

    private static class TimeState {
        ArrayList<Calendar> dates = new ArrayList<>();
        Calendar displayDate = null;
        /**
         * Compared by reference in getView, not by date value.
         */
        Object selectedDate = null;
    }

    private static class DateAdapter extends BaseAdapter {

        private TimeState state;
        private Context context;

        DateAdapter(TimeState state, Context ctx) {
            this.state = state;
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return state.dates.size();
        }

        @Override
        public Object getItem(int position) {
            return state.dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled cell is reused as is; a new cell is a centered TextView fixed at 93 by 30
            // dp.
            if (convertView != null) {
                view = convertView;
            } else {
                TextView textView = new TextView(context);
                view = textView;
                textView.setTextAppearance(context, 2131428540);
                textView.setSelected(false);
                textView.setLayoutParams(new AbsListView.LayoutParams(
                        DeviceInfoUtil.getPixelFromDip(93.0f),
                        DeviceInfoUtil.getPixelFromDip(30.0f)));
                textView.setGravity(Gravity.CENTER);
            }
            // Text, style and background are set for every position because a recycled cell still
            // shows its previous date's look.
            if (view instanceof TextView) {
                Object item = getItem(position);
                String text = DateUtil.getCalendarStrBySimpleDateFormat((Calendar) item, 13);
                TextView textView = (TextView) view;
                textView.setText(text);
                // Reference equality: a different Calendar holding the same date would not be
                // highlighted.
                if (item == state.selectedDate) {
                    textView.setTextAppearance(context, 1510604833);
                    textView.setBackgroundResource(1577189400);
                } else {
                    textView.setTextAppearance(context, 2131428540);
                    textView.setBackgroundResource(1510080706);
                }
            }

            return view;
        }
    }

    public interface TimeSelectListener {
        void onTimeSelected(Calendar date);
    }

}
