/*
 * A selectable lounge card that inflates its layout into itself and renders the trip description,
 * price and subtitle from one item view model. Each tap flips that model's isSelectBuy, re-renders
 * the card and then notifies the registered ItemSelectListener with the new state. In this package
 * the listener is the multi-lounge view, which recalculates the display and caches the selections.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeItemViewModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

public class FlightIntlXProductMultiLoungeItem extends FrameLayout {
    private View itemView;
    private FlightIntlMultiLoungeItemViewModel viewModel;
    private ItemSelectListener itemSelectListener = null;
    private TextView tripTypeView;
    private TextView priceView;
    private TextView subTitleView;
    private View maskView;

    public interface ItemSelectListener {
        /**
         * Called after the model flag has already been flipped; isSelected is the new value.
         */
        void onItemSelectChanged(FlightIntlXProductMultiLoungeItem item, boolean isSelected);
    }

    public FlightIntlXProductMultiLoungeItem(Context context) {
        super(context);
        initViews();
    }

    public FlightIntlXProductMultiLoungeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlightIntlXProductMultiLoungeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the returned view is this FrameLayout, so the lookups below
        // search the card's own hierarchy.
        itemView = inflater.inflate(1577254922, this, true);
        tripTypeView = (TextView) itemView.findViewById(1577386054);
        priceView = (TextView) itemView.findViewById(1577386052);
        subTitleView = (TextView) itemView.findViewById(1577386053);
        maskView = itemView.findViewById(1577386055);
    }

    /**
     * Must be called before the card is drawn or clicked, since updateView and the click handler
     * dereference viewModel without a null check.
     */
    public void setViewModel(FlightIntlMultiLoungeItemViewModel viewModel) {
        this.viewModel = viewModel;
        updateView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip happens on the model object the parent also holds, so the parent sees
                // the change without any copy.
                viewModel.isSelectBuy = !viewModel.isSelectBuy;
                updateView();
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelectChanged(FlightIntlXProductMultiLoungeItem.this, viewModel.isSelectBuy);
                }
            }
        });
    }

    private void updateView() {
        View bgView = itemView.findViewById(2131624597);
        // Selected cards use one background and a fully opaque mask; unselected cards use the
        // other background with the mask at 0.15 alpha.
        bgView.setBackgroundResource(viewModel.isSelectBuy ? 1577189408 : 1577189407);
        maskView.setAlpha(viewModel.isSelectBuy ? 1f : 0.15f);

        String tripTypeTitle = getTripTypeDesc();
        if (!StringUtil.isEmpty(tripTypeTitle)) {
            tripTypeView.setVisibility(VISIBLE);
            tripTypeView.setText(tripTypeTitle);
        } else {
            tripTypeView.setVisibility(GONE);
        }
        String priceValue = "¥" + viewModel.price.getPriceValueForDisplay() + "/人";
        SpannableStringBuilder priceText = new SpannableStringBuilder(priceValue);
        // The span covers only index 0 to 1, which styles just the leading "¥".
        priceText.setSpan(new TextAppearanceSpan(CtripBaseApplication.getInstance(), 1510605076), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(priceText);
        subTitleView.setText(viewModel.subTitle);
    }

    /**
     * When both strings are present they are joined with "|", so "A" and "B" give "A|B". When only
     * one is present that one is returned. With neither present the hint value is returned and
     * updateView hides the view.
     */
    private String getTripTypeDesc() {
        String tripTypeTitle = viewModel.getTripTypeDesc();
        String hintDesc = viewModel.getHintDesc();
        if (!StringUtil.isEmpty(tripTypeTitle) && !StringUtil.isEmpty(hintDesc)) {
            tripTypeTitle = tripTypeTitle + "|" + hintDesc;
        } else if (StringUtil.isEmpty(tripTypeTitle)) {
            tripTypeTitle = hintDesc;
        }
        return tripTypeTitle;
    }

    public void setItemSelectChangeListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

}
