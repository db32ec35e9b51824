// Stand-in for the app's submit bar: the price to pay and what it holds, the time left, the price-detail
// list opened from it, and the submit button.
package ctrip.android.flight.view.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class FlightPriceDetailSubmitView extends LinearLayout {

    public interface OnPriceDetailClickListener {
        void onPriceDetailClick();
    }

    public final TextView priceView;
    public final TextView priceNoteView;
    public final TextView hotelCouponView;
    public final TextView timeHintView;
    public final TextView detailButton;
    /** The price-detail list: one text row per price row, its children indented below it. */
    public final LinearLayout detailListView;
    public final TextView submitButton;
    private OnPriceDetailClickListener priceDetailListener;

    public FlightPriceDetailSubmitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        detailListView = addChild(new LinearLayout(context));
        detailListView.setOrientation(VERTICAL);
        detailListView.setVisibility(GONE);
        priceView = addChild(new TextView(context));
        priceNoteView = addChild(new TextView(context));
        hotelCouponView = addChild(new TextView(context));
        hotelCouponView.setVisibility(GONE);
        timeHintView = addChild(new TextView(context));
        timeHintView.setVisibility(GONE);
        detailButton = addChild(new TextView(context));
        detailButton.setText("明细");
        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPriceDetailShown()) {
                    closePriceDetailView();
                } else if (priceDetailListener != null) {
                    priceDetailListener.onPriceDetailClick();
                }
            }
        });
        submitButton = addChild(new TextView(context));
        submitButton.setText("去支付");
    }

    private <T extends View> T addChild(T child) {
        addView(child);
        return child;
    }

    public void setmPriceDetailListener(OnPriceDetailClickListener listener) {
        this.priceDetailListener = listener;
    }

    public void setOnSubmitListener(OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    public void setSubmitViewClickable(boolean clickable) {
        submitButton.setEnabled(clickable);
    }

    public void setPriceDetailClickable(boolean clickable) {
        detailButton.setEnabled(clickable);
    }

    /** The total to pay in fen, and the reductions it already holds, for the travellers of the segment. */
    public void setPrice(String segmentName, String label, long totalPrice, long reducedPrice, int personCount) {
        priceView.setText(label + "¥" + StringUtil.toDecimalString(totalPrice));
        String note = segmentName + " " + personCount + "人";
        if (reducedPrice > 0) {
            note += " 已减¥" + StringUtil.toDecimalString(reducedPrice);
        }
        priceNoteView.setText(note);
    }

    /** A price given as text ("---" when there is none to show). */
    public void setPrice(String segmentName, String label, String priceText, String note, int personCount) {
        priceView.setText(label + priceText);
        priceNoteView.setText(note);
    }

    public void setFlightHotelCoupon(String text) {
        hotelCouponView.setVisibility(VISIBLE);
        hotelCouponView.setText(text);
    }

    public void setIsUseTimeHint(boolean useTimeHint) {
        timeHintView.setVisibility(useTimeHint ? VISIBLE : GONE);
    }

    public void updateTimeHint(String text) {
        timeHintView.setText(text);
    }

    public void setPriceDetail(List<FlightOrderPriceDetailModelVX> rows, String cashBonusText) {
        detailListView.removeAllViews();
        for (FlightOrderPriceDetailModelVX row : rows) {
            addDetailRow(row, "");
            for (FlightOrderPriceDetailModelVX child : row.getChildrenList()) {
                addDetailRow(child, "    ");
            }
        }
        if (!StringUtil.emptyOrNull(cashBonusText)) {
            TextView bonus = new TextView(getContext());
            bonus.setText(cashBonusText);
            detailListView.addView(bonus);
        }
        detailListView.setVisibility(VISIBLE);
    }

    private void addDetailRow(FlightOrderPriceDetailModelVX row, String indent) {
        TextView text = new TextView(getContext());
        text.setText(indent + row.getGroupingTitle() + " " + row.getValueStr() + " " + row.getCountStr());
        detailListView.addView(text);
    }

    public boolean isPriceDetailShown() {
        return detailListView.getVisibility() == VISIBLE;
    }

    public void closePriceDetailView() {
        detailListView.setVisibility(GONE);
    }
}
