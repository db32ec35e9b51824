/*
 * Shows one city's airport-transfer car offer on the international flight confirm page, as either
 * an "unselected" panel (product name, price from, route and recommendation reasons) or a
 * "selected" panel (chosen pickup and/or drop-off rows with price and remark). The constructor
 * inflates the layout and binds once; initView picks the panel from
 * viewModel.hasBuyUseCarProduct(). Clicks are passed to an optional CheckListener: the unselected
 * panel and the change button call onChangeClick, and the unselect button first clears the view
 * model's selection and then calls onUnselectAll. The view never rebinds itself after that, so any
 * refresh of the display is up to the listener.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.business.common.model.FlightXProductConfirmPageRemarkInformationModel;
import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarCityViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarItemViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 接送机用车单城市信息
 * content【未选择/已选择】
 */
public class FlightIntlConfirmUseCarCityView extends LinearLayout {
    /**
     * Kept only so initView can get a LayoutInflater.
     */
    private Context context;
    /**
     * Result of inflate with attachToRoot true, which returns the root passed in, so this is this
     * view itself and lookups through it search the inflated tree.
     */
    private View contentView;

    /**
     * The two panels are siblings in the inflated layout; each bind method makes exactly one of
     * them visible.
     */
    private View unselectedView;
    private View selectedView;
    /**
     * Set in the constructor before initView runs, so it must be non-null; every bind method reads
     * it, and unSelectAll and resetCouponStatus change it.
     */
    private FlightIntlUseCarCityViewModel viewModel;

    /**
     * May stay null; each click handler checks it at click time, so it can be set after
     * construction.
     */
    private CheckListener checkListener;
    /**
     * When true, bindUnselectedView makes the unselected panel non-clickable instead of giving it
     * a click handler.
     */
    private boolean readOnly = false;

    /**
     * 构造
     */
    public FlightIntlConfirmUseCarCityView(Context context, FlightIntlUseCarCityViewModel viewModel) {
        // initView runs here, so the view model must already be complete when the view is built.
        super(context);
        this.context = context;
        this.viewModel = viewModel;
        initView();
    }

    /**
     * 设置接送车、用车选择变化监听
     */
    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }


    /**
     * 调用view互相切换
     * 展示初始化
     */
    private void initView() {
        // The layout is inflated into this LinearLayout, and both containers are looked up once
        // and reused by the bind methods.
        contentView = LayoutInflater.from(context).
                inflate(R.layout.view_flight_xproduct_intl_uesd_car_city, this, true);
        unselectedView = contentView.findViewById(R.id.flight_vg_use_car_city_unselected_container);
        selectedView = contentView.findViewById(R.id.flight_vg_use_car_city_selected_container);
        // The panel is chosen once, at construction.
        if (viewModel.hasBuyUseCarProduct()) {
            bindSelectedView();
        } else {
            bindUnselectedView();
        }
    }

    /**
     * 未选择用车view刷新
     */
    private void bindUnselectedView() {
        unselectedView.setVisibility(View.VISIBLE);
        selectedView.setVisibility(View.GONE);

        // readOnly is read at bind time, so it only takes effect if it is set before this method
        // runs.
        if (readOnly) {
            unselectedView.setClickable(false);
        } else {
            unselectedView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkListener != null) {
                        checkListener.onChangeClick(FlightIntlConfirmUseCarCityView.this);
                    }
                }
            });
        }

        ImageView imgLogo = unselectedView.findViewById(R.id.flight_iv_use_car_logo);
        TextView tvUseCarName = unselectedView.findViewById(R.id.flight_tv_use_car_name);
        TextView tvMinPriceValue = unselectedView.findViewById(R.id.flight_tv_use_car_min_price);
        TextView couponBtn = unselectedView.findViewById(R.id.flight_tv_coupon_btn);

        ImageView ivUseCarArrow = unselectedView.findViewById(R.id.flight_iv_use_car_arrow);
        TextView tvUseCarPickupAirport = unselectedView.findViewById(R.id.flight_tv_use_car_pickup_airport);
        TextView tvUseCarDropoffAirport = unselectedView.findViewById(R.id.flight_tv_use_car_dropoff_airport);

        LinearLayout useCarRecommendReasonContainer =
                unselectedView.findViewById(R.id.flight_xproduct_intl_confirm_use_car_recommend_reason_container);


        tvUseCarName.setText(viewModel.getProductName());
        // With a promotion, the coupon button is hidden and the preview text is shown as given.
        // Otherwise the button keeps its layout visibility and gets text only when a coupon is
        // available.
        if (viewModel.hasPromotionUseCarProduct()) {
            couponBtn.setVisibility(View.GONE);
            tvMinPriceValue.setText(viewModel.promotionPricePreview);
        } else {
            // If the display value is "128", the string is "¥128起" (length 5). The ¥ at [0,1) and
            // 起 at [4,5) are set to 10dp, and only 起 is grey; the digits keep the TextView's own
            // style.
            String minPriceDisplay = "¥" + viewModel.getMinPrice().getPriceValueForDisplay() + "起";
            SpannableString content = new SpannableString(minPriceDisplay);
            content.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(
                    new AbsoluteSizeSpan(10, true),
                    content.length() - 1, content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), content.length() - 1, content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMinPriceValue.setText(content);
            if (viewModel.hasAvailableCoupon) {
                couponBtn.setText(viewModel.couponRemark);
            }
        }

        // A valid pickup runs from the airport to the sample location, so the airport goes first.
        // Otherwise the route is drawn as a drop-off from the location to the airport.
        if (viewModel.pickUpUseCarProduct.isValid) {
            tvUseCarPickupAirport.setText(viewModel.getAirportName());
            tvUseCarDropoffAirport.setText(viewModel.useCarLocationSample);
        } else {
            tvUseCarPickupAirport.setText(viewModel.useCarLocationSample);
            tvUseCarDropoffAirport.setText(viewModel.getAirportName());
        }

        // The two-way arrow is shown only when both pickup and drop-off are valid; any other case
        // gets the one-way arrow.
        if (viewModel.pickUpUseCarProduct.isValid && viewModel.dropOffUseCarProduct.isValid) {
            ivUseCarArrow.setBackgroundResource(R.drawable.bg_flight_xproduct_intl_use_car_two_direction_arrow);
        } else {
            ivUseCarArrow.setBackgroundResource(R.drawable.bg_flight_xproduct_intl_use_car_one_direction_arrow);
        }

        // Pickup is preferred. When it is not valid, the drop-off product is used without checking
        // its isValid, and the null check only skips the logo and reasons.
        FlightIntlUseCarItemViewModel productToDisplay = viewModel.pickUpUseCarProduct.isValid
                ? viewModel.pickUpUseCarProduct : viewModel.dropOffUseCarProduct;
        if (productToDisplay != null) {
            CtripImageLoader.getInstance().displayImage(productToDisplay.logoImgURL, imgLogo);
            // Each remark becomes one inflated row: content is its text, and title is loaded as
            // the icon's image URL. Rows are appended without clearing the container, which is
            // only safe because this method runs once, from initView.
            for (FlightXProductConfirmPageRemarkInformationModel item : productToDisplay.remarkList) {
                View reasonItem = View.inflate(getContext(), R.layout.view_flight_xproduct_intl_confirm_use_car_recommend_reason, null);
                TextView recommendReasonTxt = reasonItem.findViewById(R.id.flight_xproduct_intl_confirm_recommend_reason);
                ImageView recommendReasonIcon = reasonItem.findViewById(R.id.flight_xproduct_intl_confirm_recommend_reason_icon);
                recommendReasonTxt.setText(item.content);

                CtripImageLoader.getInstance().displayImage(item.title, recommendReasonIcon);
                useCarRecommendReasonContainer.addView(reasonItem);
            }
        }
    }

    /**
     * 已选择用车view刷新
     */
    private void bindSelectedView() {
        unselectedView.setVisibility(View.GONE);
        selectedView.setVisibility(View.VISIBLE);
        // The view model is cleared before the listener is told, so onUnselectAll sees the model
        // already unselected.
        selectedView.findViewById(R.id.flight_iv_use_car_unselect_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.unSelectAll();
                if (checkListener != null) {
                    checkListener.onUnselectAll(FlightIntlConfirmUseCarCityView.this);
                }
            }
        });
        selectedView.findViewById(R.id.flight_iv_use_car_change_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onChangeClick(FlightIntlConfirmUseCarCityView.this);
                }
            }
        });

        ImageView statusIcon = contentView.findViewById(R.id.flight_iv_use_car_status_icon);
        TextView statusTitle = contentView.findViewById(R.id.flight_tv_use_car_status_title);

        TextView statusPrice = contentView.findViewById(R.id.flight_tv_use_car_status_price);
        TextView statusPriceUnit = contentView.findViewById(R.id.flight_tv_use_car_status_price_unit);
        TextView statusDesc = contentView.findViewById(R.id.flight_tv_use_car_status_desc);

        statusTitle.setText(viewModel.getSelectedProductName());

        // A positive price shows "¥" plus the formatted value. Zero or negative shows "免费" with an
        // empty unit.
        if (viewModel.getUseCarPrice() > 0) {
            statusPriceUnit.setText("¥");
            statusPrice.setText(new PriceType(viewModel.getUseCarPrice()).getPriceValueForDisplay());
        } else {
            statusPriceUnit.setText("");
            statusPrice.setText("免费");
        }

        // The promotion remark takes priority over the coupon remark; the description is hidden if
        // neither applies.
        if (viewModel.hasBuyPromotionUseCarProduct()) {
            statusDesc.setVisibility(View.VISIBLE);
            statusDesc.setText(viewModel.promotionRemark);
        } else if (viewModel.isUsedUseCarCoupon()) {
            statusDesc.setVisibility(View.VISIBLE);
            statusDesc.setText(viewModel.couponRemark);
        } else {
            statusDesc.setVisibility(View.GONE);
        }

        View pickupLayoutContainer = contentView.findViewById(R.id.flight_xproduct_intl_confirm_flight_transfer_pickup_layout);
        View dropoffLayoutContainer = contentView.findViewById(R.id.flight_xproduct_intl_confirm_flight_transfer_dropoff_layout);

        boolean hasPickUpProduct = false;
        boolean hasDropOffProduct = false;

        // A row is bound only if its product is both valid and selected; if not, its container is
        // hidden.
        if (viewModel.pickUpUseCarProduct.isValid && viewModel.pickUpUseCarProduct.isSelected) {
            bindCarItem(pickupLayoutContainer, 1);
            hasPickUpProduct = true;
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.bg_flight_xproduct_intl_use_car_pick_up_icon);
        } else {
            pickupLayoutContainer.setVisibility(View.GONE);
        }

        // Drop-off is handled after pickup, so when both are selected the drop-off icon replaces
        // the pickup one here, and the block below then hides the icon.
        if (viewModel.dropOffUseCarProduct.isValid && viewModel.dropOffUseCarProduct.isSelected) {
            bindCarItem(dropoffLayoutContainer, 2);
            hasDropOffProduct = true;
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.bg_flight_xproduct_intl_use_car_drop_off_icon);
        } else {
            dropoffLayoutContainer.setVisibility(View.GONE);
        }

        // With both rows shown, the status icon is hidden and each row shows its bottom spacing
        // and divider to separate them. In every other case the icon is shown and those parts are
        // hidden, even inside a container that is already gone.
        if (hasDropOffProduct && hasPickUpProduct) {
            statusIcon.setVisibility(View.GONE);
            pickupLayoutContainer.findViewById(R.id.flight_xproduct_intl_confirm_bottom_spacing_accessor).setVisibility(View.VISIBLE);
            pickupLayoutContainer.findViewById(R.id.flight_xproduct_intl_confirm_bottom_divider_line).setVisibility(View.VISIBLE);
            dropoffLayoutContainer.findViewById(R.id.flight_xproduct_intl_confirm_bottom_spacing_accessor).setVisibility(View.VISIBLE);
            dropoffLayoutContainer.findViewById(R.id.flight_xproduct_intl_confirm_bottom_divider_line).setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            pickupLayoutContainer.findViewById(R.id.flight_xproduct_intl_confirm_bottom_spacing_accessor).setVisibility(View.GONE);
            pickupLayoutContainer.findViewById(R.id.flight_xproduct_intl_confirm_bottom_divider_line).setVisibility(View.GONE);
            dropoffLayoutContainer.findViewById(R.id.flight_xproduct_intl_confirm_bottom_spacing_accessor).setVisibility(View.GONE);
            dropoffLayoutContainer.findViewById(R.id.flight_xproduct_intl_confirm_bottom_divider_line).setVisibility(View.GONE);
        }
    }

    /**
     * 接送机用车条目，flightRoundTrip 1 为接机，2 为送机
     */
    private void bindCarItem(View layoutContainerFlightTransferPickup, int flightRoundTrip) {
        // Only codes 1 and 2 fill the row; any other value makes it visible without setting its
        // content.
        layoutContainerFlightTransferPickup.setVisibility(View.VISIBLE);

        ImageView ivFlightTransferPickupLogo = layoutContainerFlightTransferPickup.findViewById(
                R.id.flight_xproduct_intl_confirm_pickup_car_level_icon);
        TextView tvFlightTransferPickupTitle = layoutContainerFlightTransferPickup.findViewById(
                R.id.flight_xproduct_intl_confirm_pickup_car_level_title);
        TextView tvFlightTransferPickupTime = layoutContainerFlightTransferPickup.findViewById(
                R.id.flight_xproduct_intl_confirm_pickup_flight_info_time);
        TextView tvFlightTransferPickupFromAirport = layoutContainerFlightTransferPickup.findViewById(
                R.id.flight_xproduct_intl_confirm_pickup_flight_departure_airport);
        TextView tvFlightTransferPickupDropoffPoint = layoutContainerFlightTransferPickup.findViewById(
                R.id.flight_xproduct_intl_confirm_pickup_car_use_point);

        // Pickup: the time comes from the flight's arrival, the start is the arrival airport plus
        // terminal, and the end is the booked address.
        if (flightRoundTrip == 1) {
            ivFlightTransferPickupLogo.setBackgroundResource(R.drawable.flight_xproduct_intl_confirm_pick_car_icon);
            tvFlightTransferPickupTitle.setText(viewModel.pickUpUseCarProduct.pickupCarProductDesc);

            // 时间
            Calendar arriveCalendar = DateUtil.getCalendarByDateTimeStr(
                    viewModel.pickUpUseCarProduct.segmentModel.arriveDateTime);
            // Two formatted parts of the same calendar are joined and then wrapped as "航班预计…抵达".
            String arriveTime = "" + DateUtil.getCalendarStrBySimpleDateFormat(arriveCalendar, 15);
            arriveTime += DateUtil.getCalendarStrBySimpleDateFormat(arriveCalendar, 13);
            tvFlightTransferPickupTime.setText("航班预计" + arriveTime + "抵达");

            tvFlightTransferPickupFromAirport.setText(
                    viewModel.pickUpUseCarProduct.segmentModel.arrivalAirport4Display + viewModel.pickUpUseCarProduct.segmentModel.arrivalTerminal4Display);
            tvFlightTransferPickupDropoffPoint.setText(viewModel.pickUpUseCarProduct.useCarAddressInfoModel.addressTitle);
        }

        // Drop-off fills the same views in reverse order: the booked address goes in the airport
        // field and the departure airport plus terminal goes in the use-point field, so the row
        // reads from address to airport. The time is the booked use time, not a flight time.
        if (flightRoundTrip == 2) {
            ivFlightTransferPickupLogo.setBackgroundResource(R.drawable.flight_xproduct_intl_confirm_drop_off_car_icon);
            tvFlightTransferPickupTitle.setText(viewModel.dropOffUseCarProduct.dropoffCarProductDesc);

            // 时间
            Calendar useCarCalendar = DateUtil.getCalendarByDateTimeStr(
                    viewModel.dropOffUseCarProduct.useCarDateTime);
            String arriveTime = "" + DateUtil.getCalendarStrBySimpleDateFormat(useCarCalendar, 15);
            arriveTime += DateUtil.getCalendarStrBySimpleDateFormat(useCarCalendar, 13);
            tvFlightTransferPickupTime.setText("已预约" + arriveTime + "用车");

            tvFlightTransferPickupFromAirport.setText(viewModel.dropOffUseCarProduct.useCarAddressInfoModel.addressTitle);
            tvFlightTransferPickupDropoffPoint.setText(viewModel.dropOffUseCarProduct.segmentModel.departureAirport4Display + viewModel.dropOffUseCarProduct.segmentModel.departureTerminal4Display);
        }
    }


    // 内部接口和回调

    interface CheckListener {
        /**
         * Called after the view model has been cleared by the unselect button.
         */
        void onUnselectAll(FlightIntlConfirmUseCarCityView uesdCarCityView);

        /**
         * Called from the unselected panel (when not read-only) and from the selected panel's
         * change button.
         */
        void onChangeClick(FlightIntlConfirmUseCarCityView uesdCarCityView);
    }

    /**
     * Passes the invalid coupons to the view model only. Nothing here rebinds the panels, so the
     * coupon text on screen stays as it is until the view is rebuilt.
     */
    public void resetCouponStatus(ArrayList<FlightUseCarCouponInfoModel> invalidCouponList) {
        viewModel.resetCouponStatus(invalidCouponList);
    }

    /**
     * Returns the instance this view binds from, so the host can read or change the current
     * selection state.
     */
    public FlightIntlUseCarCityViewModel getViewModel() {
        return viewModel;
    }

}
