/*
 * Builds and drives the check-in add-on row on the international order page, extending the generic
 * package item with price-option tiles, a one-row seat-option grid and age-based sale limits.
 * Setup runs in a fixed order: init swaps in the package's check-in model, then setupItemView
 * computes the column width, adds the option tiles, builds the seat grid and refreshes visibility,
 * limits and tip text. Picking an option tile updates the selected item in the shared check-in
 * model, rebinds the grid and recomputes price and passenger count. Picking a seat, changing
 * passengers or refreshing the item re-runs the sale-limit check, which also rebuilds the tip
 * text.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightPackageLimitModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.view.common.widget.FlightRoundCornerLinearLayout;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInItemViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInViewModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class FlightPackageDynamicItemForCheckIn extends FlightPackageDynamicItem {

    private LinearLayout priceItemContainer;
    /**
     * Starts as an empty model so null checks pass before init replaces it with the package's own
     * check-in model.
     */
    private FlightIntlCheckInViewModel checkInViewModel = new FlightIntlCheckInViewModel();
    /**
     * -1 means the width has not been computed; tiles and the grid then fall back to weighted or
     * default sizing.
     */
    private int seatColumnWidth = -1;
    private FrameLayout multiChooseContainer;
    private GridView seatGridView;
    private SeatSelectAdapter seatAdapter;
    private LinearLayout seatSelectContainer;
    private TextView transferTagView;
    private TextView multiSellInfoView;



    public FlightPackageDynamicItemForCheckIn(Context context) {
        super(context);
    }

    public FlightPackageDynamicItemForCheckIn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        seatSelectContainer = contentView.findViewById(1577386102);
        multiChooseContainer = contentView.findViewById(1577386105);
        priceItemContainer = (LinearLayout) contentView.findViewById(1577386103);
        seatGridView = (GridView) contentView.findViewById(1577386106);
        transferTagView = (TextView) contentView.findViewById(1577386097);
        multiSellInfoView = (TextView) contentView.findViewById(1577386104);
    }

    @Override
    protected void init() {
        super.init();
        if (getPackageViewModel() != null) {
            // Replaces the default model with the package's check-in model via a cast, so the
            // field points at the same object the package view model holds.
            checkInViewModel = (FlightIntlCheckInViewModel) getPackageViewModel().flightIntlCheckInModel;
        }

    }

    @Override
    protected void setupItemView() {
        // Must run first, since the option tiles and the seat grid read seatColumnWidth when they
        // are sized.
        computeSeatColumnWidth();
        addPriceItems();
        setupSeatGrid();
        refreshCheckInViews();
        // The check-in views are refreshed before the base setup runs.
        super.setupItemView();
    }

    private void computeSeatColumnWidth() {
        // Screen width minus 99 dp and two 10 dp margins, split three ways; e.g. at 3 px per dp on
        // a 1080 px screen, (1080 - (297 + 60)) / 3 = 241 px per column.
        seatColumnWidth = (DeviceUtil.getScreenWidth() - (DeviceInfoUtil.getPixelFromDip(42.0f + 42 + 15)
                + 2 * DeviceInfoUtil.getPixelFromDip(10))) / 3;
    }

    private void addPriceItems() {
        if (checkInViewModel == null) {
            return;
        }

        // Option tiles are added only for trips that are not one-way; a one-way trip shows no
        // tiles and no seat container.
        if (!isOneWayTrip()) {
            for (int i = 0; i < checkInViewModel.mFlightIntlCheckInItemViewModelList.size(); i++) {
                String titleStr = checkInViewModel.mFlightIntlCheckInItemViewModelList.get(i).mPriceItemTitle;
                // Items with an empty title get no tile, so the tile count can be smaller than the
                // item list.
                if (!StringUtil.emptyOrNull(titleStr)) {
                    addPriceItemView(priceItemContainer, titleStr);
                }
            }

            if (checkInViewModel.mSelectedPriceItem != null) {
                refreshPriceItemSelection(priceItemContainer, checkInViewModel.mSelectedPriceItem.mPriceItemTitle);
                // Resets the chosen seat to the item's default each time the tiles are built.
                checkInViewModel.mSelectedPriceItem.mSingleCurrentSelectedSeatInfo = checkInViewModel.mSelectedPriceItem.mDefaultSeatInfoForSingle;
            }
        }

        // The transfer tag is set for every trip type, as long as an item is selected.
        if (checkInViewModel.mSelectedPriceItem != null) {
            setTransferTag(checkInViewModel.mSelectedPriceItem.mCheckInTip);
        }
    }

    /**
     * Adds one option tile, with the same layout the seat grid uses, to the container,
     * unhighlighted at first; tapping it selects the item whose title matches the tile's text.
     */
    private void addPriceItemView(final LinearLayout container, String title) {
        View itemView = inflate(getContext(), 1577254925, null);
        itemView.findViewById(2131624597).setBackgroundResource(1577189397);
        if (itemView instanceof FlightRoundCornerLinearLayout) {
            ((FlightRoundCornerLinearLayout) itemView).setRectAdius(4);
        }
        final TextView titleView = (TextView) itemView.findViewById(1577386084);
        titleView.setTextColor(Color.parseColor("#000000"));
        final ImageView checkMark = (ImageView) itemView.findViewById(1577386085);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile's own text is the key, so titles must be unique up to case for a tap to
                // reach the right item.
                selectPriceItem(((TextView) v).getText().toString());
                refreshPriceItemSelection(container, checkInViewModel.mSelectedPriceItem.mPriceItemTitle);
            }
        });
        titleView.setText(title);
        checkMark.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams params;
        // A computed width gives fixed-width tiles; otherwise each tile shares the row equally by
        // weight.
        if (seatColumnWidth != -1) {
            params = new LinearLayout.LayoutParams(seatColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        }
        params.setMargins(0, 0, (int) DeviceInfoUtil.getPixelFromDip(10), 0);
        container.addView(itemView, params);
    }

    /**
     * Highlights the tile whose text matches title (ignoring case) and resets all others, but only
     * when title is the current selection's title; any other title leaves the tiles unchanged.
     */
    private void refreshPriceItemSelection(LinearLayout container, String title) {
        if (checkInViewModel.mSelectedPriceItem == null || !title.equalsIgnoreCase(checkInViewModel.mSelectedPriceItem.mPriceItemTitle)) {
            return;

        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View viewGroup = container.getChildAt(i);
            View view = viewGroup.findViewById(2131624597);
            if (viewGroup == null || view == null) {
                continue;
            }
            TextView tv = (TextView) viewGroup.findViewById(1577386084);
            ImageView mark = (ImageView) viewGroup.findViewById(1577386085);
            if (tv != null && tv.getText() != null && tv.getText().toString().equalsIgnoreCase(title)) {
                // Tiles without a check mark keep their current style in either branch.
                if (mark != null) {
                    mark.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.parseColor("#40BEFF"));
                    view.setBackgroundResource(1577189398);
                }
            } else {
                if (mark != null) {
                    mark.setVisibility(View.INVISIBLE);
                    tv.setTextColor(Color.parseColor("#000000"));
                    view.setBackgroundResource(1577189397);
                }
            }
        }
    }

    /**
     * Selects the first item whose title matches ignoring case; with no match the previous
     * selection stays. It then updates the transfer tag, rebinds or builds the seat grid,
     * refreshes the item and recomputes the price line.
     */
    private void selectPriceItem(String priceItemTitle) {
        if (checkInViewModel == null || StringUtil.emptyOrNull(priceItemTitle)) {
            return;
        }

        for (int i = 0; i < checkInViewModel.mFlightIntlCheckInItemViewModelList.size(); i++) {
            FlightIntlCheckInItemViewModel itemViewModel = checkInViewModel.mFlightIntlCheckInItemViewModelList.get(i);
            if (itemViewModel == null) continue;
            if (priceItemTitle.equalsIgnoreCase(itemViewModel.mPriceItemTitle)) {
                checkInViewModel.mSelectedPriceItem = itemViewModel;
                break;
            }
        }
        setTransferTag(checkInViewModel.mSelectedPriceItem.mCheckInTip);

        if (seatAdapter == null) {
            setupSeatGrid();
        } else {
            // The column count follows the new item's number of seat options, keeping every option
            // on a single row.
            seatGridView.setNumColumns(checkInViewModel.mSelectedPriceItem.mSingleSeatInfos.size());
            seatAdapter.setPriceItem(checkInViewModel.mSelectedPriceItem);
            seatAdapter.notifyDataSetChanged();
        }

        refreshItemView();
        // 刷新价格和人数
        refreshPriceAndPassengerNum();
    }

    @Override
    protected void refreshPriceAndPassengerNum() {
        // Price text is left as it was until a price item is selected.
        if (checkInViewModel == null || checkInViewModel.mSelectedPriceItem == null) {
            return;
        }
        if (getSwitchChecked()) {
            // Both branches show the per-person price; only the count differs, valid passengers
            // when on and 0 when off.
            packagePrice.setText("¥" + checkInViewModel.mSelectedPriceItem.mPrice.getPriceValueForDisplay() + "/人");
            passengerNum.setText("x" + getValidPassengerNum());

        } else {
            packagePrice.setText("¥" + checkInViewModel.mSelectedPriceItem.mPrice.getPriceValueForDisplay() + "/人");
            passengerNum.setText("x" + 0);

        }
    }

    private void setTransferTag(String title) {
        if (transferTagView == null || checkInViewModel.mSelectedPriceItem == null) {
            transferTagView.setText("");
            return;
        }
        transferTagView.setText(title);
    }

    /**
     * Builds the seat grid for the selected item with one column per seat option. A tap stores
     * that position's seat as the current choice, redraws the grid and re-runs the sale-limit
     * check, which rebuilds the tip text with the new seat.
     */
    private void setupSeatGrid() {
        if (checkInViewModel == null || checkInViewModel.mSelectedPriceItem == null) {
            return;
        }

        seatGridView.setNumColumns(checkInViewModel.mSelectedPriceItem.mSingleSeatInfos.size());
        if (seatColumnWidth != -1) {
            seatGridView.setColumnWidth(seatColumnWidth);
        }
        seatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkInViewModel.mSelectedPriceItem.mSingleCurrentSelectedSeatInfo = checkInViewModel.mSelectedPriceItem.getSeatInfo(position);
                seatAdapter.notifyDataSetChanged();
                updateSaleLimit();
            }
        });
        // The adapter keeps a reference to the selected item, so selectPriceItem must call
        // setPriceItem again after the selection changes.
        seatAdapter = new SeatSelectAdapter(getContext());
        seatAdapter.setPriceItem(checkInViewModel.mSelectedPriceItem);
        seatGridView.setAdapter(seatAdapter);
    }

    @Override
    protected void updatePassengers(ArrayList<CtripPassengerModel> passengerModelList) {
        super.updatePassengers(passengerModelList);
        refreshCheckInViews();
    }

    @Override
    public void refreshItemView() {
        super.refreshItemView();
        refreshCheckInViews();
    }

    /**
     * Shared refresh used at setup, on passenger changes and on item refresh: seat visibility,
     * sale limit, then the parent's dividers.
     */
    private void refreshCheckInViews() {
        updateSeatContainerVisibility();
        updateSaleLimit();
        refreshParentDivider();
    }

    private void refreshParentDivider() {
        parentGroup.refreshItemsDivider();
    }

    private void updateSeatContainerVisibility() {
        // The seat chooser shows only when the switch is on and the trip is not one-way.
        if (getSwitchChecked() && !isOneWayTrip()) {
            seatSelectContainer.setVisibility(VISIBLE);
        } else {
            seatSelectContainer.setVisibility(GONE);
        }
    }

    /**
     * Applies only the first limit in the list. With passengers, it checks that every one falls
     * inside that limit: if so the row shows and, with the switch on, the sale count equals the
     * passenger count. One passenger shows the multi-choose container, more than one hides it and
     * flags multi-choose. If any passenger fails, the row hides, the switch turns off and the
     * count drops to 0. With no passengers the row shows and the flags reset.
     */
    private void updateSaleLimit() {
        if (checkInViewModel == null || packageViewModel == null || packageViewModel.limitList == null || packageViewModel.limitList.size() <= 0) {
            return;
        }
        // Copies the package's switch-click count into the check-in model on every check.
        checkInViewModel.mSwitchClickTimes = packageViewModel.switchClickTimes;
        FlightPackageLimitModel limitModel = packageViewModel.limitList.get(0);
        if ((passengerList != null) && passengerList.size() != 0) {
            if (checkOldLimitForPerson(passengerList, limitModel)) {
                setVisibility(VISIBLE);
                checkInViewModel.mIsSale = true;
                if (getSwitchChecked()) {
                    checkInViewModel.mFlightCheckinSaleCount = passengerList.size();
                    if (passengerList.size() == 1) {
                        multiChooseContainer.setVisibility(VISIBLE);
                        checkInViewModel.isUseMultiChoose = false;
                    } else {
                        multiChooseContainer.setVisibility(GONE);
                        checkInViewModel.isUseMultiChoose = true;
                    }
                } else {
                    multiChooseContainer.setVisibility(GONE);

                }
            } else {
                checkInViewModel.mIsSale = false;
                setVisibility(GONE);
                if (getSwitchChecked()) {
                    setSwitchChecked(false);
                }
                checkInViewModel.mFlightCheckinSaleCount = 0;
            }
        } else {
            setVisibility(VISIBLE);
            if (getSwitchChecked()) {
                multiChooseContainer.setVisibility(VISIBLE);
            } else {
                multiChooseContainer.setVisibility(GONE);
            }
            checkInViewModel.mIsSale = false;
            checkInViewModel.isUseMultiChoose = false;
            checkInViewModel.mFlightCheckinSaleCount = 0;
        }
        // Rebuilt last so the tip text reflects the multi-choose flag and the seat just chosen.
        resetSellLimitInfo();
    }

    @Override
    protected long getPackageAmount() {
        if (getSwitchChecked() && checkInViewModel != null && checkInViewModel.mSelectedPriceItem != null) {
            // Per-person price times valid passengers, e.g. priceValue 3000 with 2 passengers
            // gives 6000; 0 whenever the switch is off or nothing is selected.
            return checkInViewModel.mSelectedPriceItem.mPrice.priceValue * getValidPassengerNum();
        }
        return 0;
    }

    @Override
    protected long getNeedInvoicePackageAmount() {
        // The invoiceable amount equals the package amount only when the package type is in the
        // invoice-needing list, else 0.
        if (getPackageViewModel() != null &&
                FlightCommonBizUtil.ispackageTypeNeedInvoice(getPackageViewModel().packageType, pkgTypeIdList)) {
            return getPackageAmount();
        }
        return 0;
    }

    @Override
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel additionalDetailInfoModel) {
        if (getSwitchChecked() && checkInViewModel != null && checkInViewModel.mSelectedPriceItem != null) {
            if (getPackageViewModel() != null) {
                PayOrderAdditionalDetailInfoModel infoModel = new PayOrderAdditionalDetailInfoModel();
                infoModel.name = getPackageViewModel().packageName;
                // Formats the price followed by x and the passenger count with the per-person
                // unit, e.g. ¥30x2人.
                infoModel.value = "¥" + checkInViewModel.mSelectedPriceItem.mPrice.getPriceValueForDisplay() + "x" + getValidPassengerNum() + "人";
                additionalDetailInfoModel.subDetailInfoList.add(infoModel);
            }
        }
    }

    @Override
    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> details) {
        if (getSwitchChecked() && checkInViewModel != null && checkInViewModel.mSelectedPriceItem != null) {
            FlightOrderPriceDetailModel detail = new FlightOrderPriceDetailModel();
            detail.labelStr = getPackageViewModel().packageName;
            detail.valueStr = "¥" + checkInViewModel.mSelectedPriceItem.mPrice.getPriceValueForDisplay();
            detail.countStr = "x" + getValidPassengerNum() + "人";
            // Uses the same detail type code as the other package items in this document.
            detail.type = 2;
            details.add(detail);
        }
    }

    @Override
    protected void resetSellLimitInfo() {
        super.resetSellLimitInfo();
        if (getSwitchChecked()) {
            // With multi-choose, the tip comes from the check-in model's multi-passenger text;
            // otherwise it is switchOnTips with its bracketed part replaced by the chosen seat.
            if (checkInViewModel != null && checkInViewModel.isUseMultiChoose) {

                // Non-one-way trips put the tip in the extra sell-info view and hide the base one;
                // one-way trips do the reverse.
                if (!isOneWayTrip()) {
                    setTextView(multiSellInfoView, buildDoubleStyleText(checkInViewModel.getSwitchOnTips4MultiInfoDisplay()));
                    showView(multiSellInfoView);
                    hideView(packageSellInfo);
                } else {
                    setTextView(packageSellInfo, buildDoubleStyleText(checkInViewModel.getSwitchOnTips4MultiInfoDisplay()));
                    showView(packageSellInfo);
                    hideView(multiSellInfoView);
                }
                setTextView(packageDetailInfo, packageViewModel.packageIntroTitle_switchOn + packageViewModel.packageIntro_switchOn);
            } else {
                if (!isOneWayTrip()) {
                    setTextView(multiSellInfoView, buildSeatInfoText(packageViewModel.switchOnTips));
                    showView(multiSellInfoView);
                    hideView(packageSellInfo);
                } else {
                    setTextView(packageSellInfo, buildSeatInfoText(packageViewModel.switchOnTips));
                    showView(packageSellInfo);
                    hideView(multiSellInfoView);
                }
                setTextView(packageDetailInfo, packageViewModel.packageIntroTitle_switchOn + packageViewModel.packageIntro_switchOn);
            }
        } else {
            // With the switch off, only the base sell-info view shows, and it carries
            // switchOffTips.
            setTextView(packageSellInfo, packageViewModel.switchOffTips);
            showView(packageSellInfo);
            setTextView(packageDetailInfo, packageViewModel.packageIntroTitle_switchOff + packageViewModel.packageIntro_switchOff);
            hideView(multiSellInfoView);
        }
    }

    /**
     * Returns true only when every passenger falls within the limit; an empty list also returns
     * true. Each bound type 1, 2 or 3 picks age in days, months or years at the first departure
     * time, and any other type gives 0. For example, type 3 with bounds "2" and "12" lets a
     * 10-year-old through but rejects a 1-year-old, and the check stops at the first failure.
     */
    public boolean checkOldLimitForPerson(ArrayList<CtripPassengerModel> passengerModels, FlightPackageLimitModel limitModel) {
        boolean flag = false;
        for (CtripPassengerModel model : passengerModels) {
            int min;
            if (1 == limitModel.startLimitType) {
                min = FlightPersonUtil.getAgeForDay(model, firstDepartDateTime);
            } else if (2 == limitModel.startLimitType) {
                min = FlightPersonUtil.getAgeForMonth(model, firstDepartDateTime);
            } else if (3 == limitModel.startLimitType) {
                min = FlightPersonUtil.getAge(model, firstDepartDateTime);
            } else {
                min = 0;
            }

            int max;
            if (1 == limitModel.endLimitType) {
                max = FlightPersonUtil.getAgeForDay(model, firstDepartDateTime);
            } else if (2 == limitModel.endLimitType) {
                max = FlightPersonUtil.getAgeForMonth(model, firstDepartDateTime);
            } else if (3 == limitModel.endLimitType) {
                max = FlightPersonUtil.getAge(model, firstDepartDateTime);
            } else {
                max = 0;
            }
            if (min < StringUtil.toInt(limitModel.startLimit) || max > StringUtil.toInt(limitModel.endLimit)) {
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    private boolean isOneWayTrip() {
        // A null model counts as not one-way.
        return checkInViewModel != null && checkInViewModel.mTripType == TripTypeEnum.OW;
    }

    /**
     * Returns an empty builder when there is no text, no selection or no bracket pair. Otherwise
     * each bracketed span with no nested brackets becomes the selected seat's display text in
     * brackets, e.g. "Seat [X] chosen" becomes "Seat [Aisle] chosen" when the display is Aisle,
     * before the two styles are applied.
     */
    private SpannableStringBuilder buildSeatInfoText(String origin) {
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        if (StringUtil.emptyOrNull(origin) || checkInViewModel == null || checkInViewModel.mSelectedPriceItem == null) {
            return sb;
        }
        String originalStr = "";
        if (origin != null) {
            originalStr = origin.toString();
        }
        if (StringUtil.emptyOrNull(originalStr) || !originalStr.contains("[") || !originalStr.contains("]")) {
            return sb;
        }

        originalStr = originalStr.replaceAll("\\[[^\\[\\]]*\\]", "[" + checkInViewModel.mSelectedPriceItem.getSingleSelectedSeatInfo4Display() + "]");

        sb = FlightCommonUtil.convertToDoubleStyle(getContext(), originalStr, 2131428208, 2131428179);
        return sb;
    }

    private SpannableStringBuilder buildDoubleStyleText(String originalStr) {
        return FlightCommonUtil.convertToDoubleStyle(getContext(), originalStr, 2131428208, 2131428179);
    }

    private void showView(View v) {
        if (v != null) v.setVisibility(View.VISIBLE);
    }

    private void hideView(View v) {
        if (v != null) v.setVisibility(View.GONE);
    }

    /**
     * Feeds the seat grid from one price item's seat list. setPriceItem must be called before the
     * adapter is attached, because getCount reads that item directly.
     */
    public static class SeatSelectAdapter extends BaseAdapter {
        private Context context;
        private FlightIntlCheckInItemViewModel priceItem;

        public SeatSelectAdapter(Context context) {
            this.context = context;
        }

        public void setPriceItem(FlightIntlCheckInItemViewModel priceItemViewModel) {
            priceItem = priceItemViewModel;
        }

        @Override
        public int getCount() {
            return priceItem.mSingleSeatInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return priceItem.mSingleSeatInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View itemView;
            ViewHolder holder;
            if (convertView == null) {
                itemView = LayoutInflater.from(context).inflate(1577254925, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) itemView.findViewById(1577386084);
                holder.checkMark = (ImageView) itemView.findViewById(1577386085);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }
            ((FlightRoundCornerLinearLayout) itemView).setRectAdius(4);

            if (priceItem.getSeatInfo(i).equalsIgnoreCase(priceItem.mSingleCurrentSelectedSeatInfo)) {
                holder.titleView.setText(priceItem.getSeatInfoName(i));
                holder.titleView.setTextColor(Color.parseColor("#40BEFF"));
                holder.checkMark.setVisibility(View.VISIBLE);
                itemView.findViewById(2131624597).setBackgroundResource(1577189398);
            } else {
                holder.titleView.setText(priceItem.getSeatInfoName(i));
                holder.titleView.setTextColor(Color.parseColor("#000000"));
                holder.checkMark.setVisibility(View.INVISIBLE);
                itemView.findViewById(2131624597).setBackgroundResource(1577189397);
            }

            return itemView;
        }

        private static class ViewHolder {
            TextView titleView;
            ImageView checkMark;
        }
    }
}
