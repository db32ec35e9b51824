/*
 * Shows a list of ticket classes priced for the current passengers and reports the tapped class to
 * a listener. setArguments fills one ClassListState, rebuilds the layout and adapter, then
 * refreshes. The adapter reads every row, price and highlight from that same state object, so any
 * change to it shows after notifyDataSetChanged. When a non-empty second class list is given, each
 * row is a Pair of same-named classes from both lists, and its prices and discount totals are
 * combined; otherwise each row is a single class. A tap sends the class, and its partner if
 * paired, to the listener, stores the row's name as selected and redraws.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.util.FlightSpannableUtil;
import ctrip.android.flight.view.common.widget.LimitedHeightListView;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketClassViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketPriceViewModel;
import ctrip.android.flight.xproduct.intl.util.FlightTicketPriceMerger;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.handle.PriceType;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;

public class FlightTravelTicketClassListView extends LinearLayout {

    /**
     * Shared by reference with the adapter built in initViews; setArguments overwrites its fields
     * rather than replacing the object, so the adapter keeps seeing current data.
     */
    private ClassListState state = new ClassListState();
    private ClassSelectListener listener;
    private ClassAdapter listAdapter;

    public FlightTravelTicketClassListView(Context ctx) {
        super(ctx);
    }

    public FlightTravelTicketClassListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * listAdapter exists only after this runs initViews, and refreshAdapter is reached only from
     * here or from a list tap, so both calls find it set.
     */
    public void setArguments(ArrayList<FlightTravelTicketClassViewModel> classes,
                             @Nullable ArrayList<FlightTravelTicketClassViewModel> otherClasses,
                             ArrayList<CtripPassengerModel> passengers,
                             String policyCode,
                             String currClassName,
                             ClassSelectListener selectListener) {
        this.state.classes = classes;
        // A null second list becomes empty, so the isEmpty check below is safe and pairing turns
        // off.
        this.state.otherClasses = (otherClasses == null) ? new ArrayList<>() : otherClasses;
        this.state.selectedName = currClassName;
        this.state.usePairs = !this.state.otherClasses.isEmpty();
        if (this.state.usePairs) {
            this.state.pairs = new ArrayList<>();
            // Each class in classes is paired with the first same-named class in otherClasses, and
            // classes with no match are dropped. For example, classes A,B,C with otherClasses
            // B,C,D give rows (B,B),(C,C), so only two rows. m1.className must be non-null for the
            // equals call.
            for (FlightTravelTicketClassViewModel m1 : this.state.classes) {
                for (FlightTravelTicketClassViewModel m2 : this.state.otherClasses) {
                    if (m1.className.equals(m2.className)) {
                        this.state.pairs.add(new Pair<>(m1, m2));
                        break;
                    }
                }
            }
        }
        this.state.passengers = passengers;
        this.state.policyCode = policyCode;
        this.listener = selectListener;
        // initViews removes all children before inflating, so calling setArguments again rebuilds
        // the layout instead of stacking a second copy.
        initViews();
        refreshAdapter();
    }

    private void initViews() {
        removeAllViews();
        View root = View.inflate(getContext(), 1577254929, null);

        LimitedHeightListView listView = (LimitedHeightListView) root.findViewById(1577386112);
        this.listAdapter = new ClassAdapter(state, getContext());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is a single class or a Pair, depending on usePairs; for any other type
                // both stay null and the listener is still called with (null, null).
                Adapter adapter = parent.getAdapter();
                if (adapter != null) {
                    Object item = adapter.getItem(position);
                    if (listener != null) {
                        FlightTravelTicketClassViewModel cls = null;
                        FlightTravelTicketClassViewModel otherCls = null;
                        if (item instanceof FlightTravelTicketClassViewModel) {
                            cls = (FlightTravelTicketClassViewModel) item;
                        } else if (item instanceof Pair) {
                            cls = (FlightTravelTicketClassViewModel) ((Pair) item).first;
                            otherCls = (FlightTravelTicketClassViewModel) ((Pair) item).second;
                        }
                        listener.onClassSelected(cls, otherCls);
                    }
                    // The selection is stored as a class name, not an object, so getView
                    // highlights every row whose name equals it.
                    state.selectedName = ClassListState.getClassName(item);
                    refreshAdapter();
                }
            }
        });
        addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void refreshAdapter() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Caches the three child views of a row so recycled rows skip findViewById.
     */
    private static class ClassViewHolder {
        TextView titleText;
        ViewGroup priceContainer;
        TextView discountText;
    }

    private static class ClassAdapter extends BaseAdapter {

        ClassListState state;
        Context context;

        ClassAdapter(ClassListState state, Context ctx) {
            this.state = state;
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return state.size();
        }

        @Override
        public Object getItem(int position) {
            return state.getItem2(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassViewHolder holder;
            // The holder is stored as the tag of a newly inflated row, and recycled rows read it
            // back from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, 1577254928, null);
                holder = new ClassViewHolder();
                convertView.setTag(holder);
                holder.titleText = (TextView) convertView.findViewById(1577386109);
                holder.priceContainer = (ViewGroup) convertView.findViewById(1577386110);
                holder.discountText = (TextView) convertView.findViewById(1577386111);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }

            Object item = getItem(position);
            // Both branches set a color because a recycled row would otherwise keep the previous
            // row's background.
            if (state.isSelected(item)) {
                convertView.setBackgroundColor(0XFFFFFEEC);
            } else {
                convertView.setBackgroundColor(0xffffffff);
            }

            holder.titleText.setText(ClassListState.getClassName(item));
            ArrayList<FlightTravelTicketPriceViewModel> priceList = ClassListState.getPriceList(item);
            // Show every price unless at least one applies to the current passengers
            boolean forAll = true;
            // For example, with adult and child prices and only adult passengers, the adult count
            // is above zero, so forAll becomes false and only the adult price is drawn. If no
            // price counts any passenger, every price is drawn with its count of zero or less.
            for (FlightTravelTicketPriceViewModel m : priceList) {
                if (m.getPsgNumInPricePolicy(state.passengers, state.policyCode) > 0) {
                    forAll = false;
                }
            }
            // The container is cleared first because a recycled row still holds the price views of
            // its previous position.
            holder.priceContainer.removeAllViews();
            boolean first = true;
            for (FlightTravelTicketPriceViewModel priceItem : priceList) {
                int number = priceItem.getPsgNumInPricePolicy(state.passengers, state.policyCode);
                if (!forAll && number <= 0) {
                    continue;
                }
                // Two styled parts: "¥" with the display price, then "/" with the passenger-type
                // text, "×" and the passenger count, each given its own style resource.
                SpannableStringBuilder priceText = FlightSpannableUtil.getSpannableText(
                        new String[]{"¥" + priceItem.salePrice.getPriceValueForDisplay(),
                                "/" + priceItem.getPassengerTypeText() + "×" + number},
                        new int[]{2131428623, 2131428540}
                );
                TextView textView = new TextView(context);
                textView.setText(priceText);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Every price after the first gets a 12.5dp left margin; the first sits flush.
                if (!first) {
                    lp.leftMargin = DeviceInfoUtil.getPixelFromDip(12.5f);
                } else {
                    first = false;
                }
                holder.priceContainer.addView(textView, lp);
            }

            // The discount line shows only for a positive total; zero or below hides it.
            // getTotalPrice recomputes the sum on each of its two calls.
            if (state.getTotalPrice(item).priceValue > 0) {
                String text = "已优惠¥" + state.getTotalPrice(item).getPriceValueForDisplay();
                holder.discountText.setText(text);
                holder.discountText.setVisibility(View.VISIBLE);
            } else {
                holder.discountText.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Holds the inputs and the selected name. The static helpers work on any row object, while
     * getTotalPrice also needs this instance's passengers and policyCode.
     */
    private static class ClassListState {
        boolean usePairs = false;
        ArrayList<FlightTravelTicketClassViewModel> classes = new ArrayList<>();
        ArrayList<FlightTravelTicketClassViewModel> otherClasses = new ArrayList<>();
        ArrayList<Pair<FlightTravelTicketClassViewModel, FlightTravelTicketClassViewModel>>
                pairs = new ArrayList<>();
        ArrayList<CtripPassengerModel> passengers = new ArrayList<>();
        String policyCode = "";
        String selectedName = "";

        boolean isSelected(Object clsOrPair) {
            String name = getClassName(clsOrPair);
            // A null selectedName never matches, since equals is called on the row's name.
            return name.equals(selectedName);
        }

        int size() {
            // size and getItem2 switch on usePairs in the same way, so adapter positions always
            // index the list that was counted.
            return usePairs ? pairs.size() : classes.size();
        }

        Object getItem2(int index) {
            return usePairs ? pairs.get(index) : classes.get(index);
        }

        /**
         * A Pair is named after its first class; the two classes share a name anyway, as
         * setArguments paired them by className.
         */
        static String getClassName(Object clsOrPair) {
            String name = "";
            if (clsOrPair instanceof FlightTravelTicketClassViewModel) {
                FlightTravelTicketClassViewModel m = (FlightTravelTicketClassViewModel) clsOrPair;
                name = m.className;
            } else if (clsOrPair instanceof Pair) {
                Pair<FlightTravelTicketClassViewModel, FlightTravelTicketClassViewModel> pair =
                        (Pair<FlightTravelTicketClassViewModel, FlightTravelTicketClassViewModel>) clsOrPair;
                name = pair.first.className;
            }
            return name;
        }

        static ArrayList<FlightTravelTicketPriceViewModel>
        getPriceList(Object clsOrPair) {
            // Any object that is neither type returns this new empty list, so getView draws no
            // prices for it.
            ArrayList<FlightTravelTicketPriceViewModel> list = new ArrayList<>();
            if (clsOrPair instanceof FlightTravelTicketClassViewModel) {
                FlightTravelTicketClassViewModel m = (FlightTravelTicketClassViewModel) clsOrPair;
                list = m.priceList;
            } else if (clsOrPair instanceof Pair) {
                Pair<FlightTravelTicketClassViewModel, FlightTravelTicketClassViewModel> pair =
                        (Pair<FlightTravelTicketClassViewModel, FlightTravelTicketClassViewModel>) clsOrPair;
                // FlightTicketPriceMerger.merge combines the price lists of both classes in the
                // pair.
                list = FlightTicketPriceMerger.merge(pair.first.priceList, pair.second.priceList);
            }
            return list;
        }

        PriceType getTotalPrice(Object clsOrPair) {
            // Any object of neither type keeps this zero total, which hides the discount line.
            PriceType sum = new PriceType(0L);
            if (clsOrPair instanceof FlightTravelTicketClassViewModel) {
                FlightTravelTicketClassViewModel m = (FlightTravelTicketClassViewModel) clsOrPair;
                sum = m.getTotalDiscountPrice(passengers, policyCode);
            } else if (clsOrPair instanceof Pair) {
                Pair<FlightTravelTicketClassViewModel, FlightTravelTicketClassViewModel> pair =
                        (Pair<FlightTravelTicketClassViewModel, FlightTravelTicketClassViewModel>) clsOrPair;
                // The pair's total is the sum of both classes' discounts; for example 30 and 20
                // give PriceType(50).
                long value = pair.first.getTotalDiscountPrice(passengers, policyCode).priceValue
                        + pair.second.getTotalDiscountPrice(passengers, policyCode).priceValue;
                sum = new PriceType(value);
            }
            return sum;
        }
    }

    public interface ClassSelectListener {
        /**
         * otherCls is null when rows are not paired.
         */
        void onClassSelected(FlightTravelTicketClassViewModel cls, FlightTravelTicketClassViewModel otherCls);
    }
}
