/*
 * A LinearLayout that shows one city's airport car offer on the inland flight confirm page: a
 * pickup at the arrival airport and/or a drop-off at the departure airport. The constructor stores
 * the context and view model, then initView inflates one layout holding two sibling panels and
 * picks one of them once, from the model. The unselected offer card and the selected summary
 * differ only in their visibility. Clicks go out through CheckListener, and the clear button
 * changes the view model before it notifies. Nothing here switches panels again after
 * construction, so the owner must rebuild the view to show a new state.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.R;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageRemarkInformationModel;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.common.util.FlightUseCarCouponUtil;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarCityViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarItemViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FlightInlandConfirmUseCarCityView extends LinearLayout {
    /**
     * Callbacks to the owning page, each passed this view so the owner can tell which city was
     * touched. onUseCarClicked comes from the unselected card or the selected panel's expand
     * button. onSelectionCleared fires after viewModel.unSelectAll has already run.
     */
    interface CheckListener{
        public void onUseCarClicked(FlightInlandConfirmUseCarCityView cityView);
        public void onSelectionCleared(FlightInlandConfirmUseCarCityView cityView);
    }

    /**
     * May be null. Every handler checks it when the click happens, so a listener set after
     * construction still gets later clicks, and clicks before that are ignored.
     */
    private CheckListener checkListener;

    private Context context;
    private FlightInlandUseCarCityViewModel viewModel;

    private View rootView;
    private View unselectedView;
    private View selectedView;


    /**
     * Read only while binding the unselected card, which happens inside the constructor. When it
     * is true, the card is made non-clickable instead of getting a listener.
     */
    private boolean disableClick = false;

    /**
     * Binding happens here, so the view model must be fully filled before construction. Later
     * changes to it are not redrawn.
     */
    public FlightInlandConfirmUseCarCityView(Context context, FlightInlandUseCarCityViewModel viewModel) {
        super(context);
        this.context = context;
        this.viewModel = viewModel;

        initView();
    }

    public void setCheckListener(CheckListener checkListener){
        this.checkListener = checkListener;
    }

    private void initView(){
        // With attachToRoot true, the layout is added into this LinearLayout and the returned root
        // is this view. Both panels are then looked up from it.
        rootView = LayoutInflater.from(context).inflate(R.layout.flight_inland_confirm_use_car_city_layout, this, true);
        unselectedView = rootView.findViewById(R.id.flight_inland_confirm_use_car_unselected_layout);
        selectedView = rootView.findViewById(R.id.flight_inland_confirm_use_car_selected_layout_);

        //是否已购买用车服务
        if(viewModel.hasBuyUseCarProduct()) {
            bindSelectedView();
        } else {
            bindUnselectedView();
        }
    }

    /**
     * Fills the offer card: product name, starting price or promotion text, coupon note, the two
     * location lines, entrance icon, logo and remark rows.
     */
    private void bindUnselectedView(){
        unselectedView.setVisibility(View.VISIBLE);
        selectedView.setVisibility(View.GONE);
        if(disableClick) {
            unselectedView.setClickable(false);
        } else {
            unselectedView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(checkListener != null){
                        checkListener.onUseCarClicked(FlightInlandConfirmUseCarCityView.this);
                    }
                }
            });
        }
        ImageView logoImageView = unselectedView.findViewById(R.id.flight_inland_confirm_unselected_use_car_logo);
        TextView productNameTv = unselectedView.findViewById(R.id.flight_inland_confirm_unselected_use_car_product_name);
        TextView priceTv = unselectedView.findViewById(R.id.flight_inland_confirm_unselected_use_car_price);
        TextView couponTv = unselectedView.findViewById(R.id.flight_inland_confirm_unselected_use_car_coupon);
        ImageView entranceImageView = unselectedView.findViewById(R.id.flight_inland_confirm_unselected_use_car_entrance_image);
        TextView locationTopTV = unselectedView.findViewById(R.id.flight_inland_confirm_unselected_use_car_location_top);
        TextView locationBottomTv = unselectedView.findViewById(R.id.flight_inland_confirm_unselected_use_car_location_bottom);
        LinearLayout remarkLayout = unselectedView.findViewById(R.id.flight_inland_confirm_unselected_use_car_remark_container);

        productNameTv.setText(viewModel.getProductName());
        // A promotion product replaces the price with the model's promotion text and hides the
        // coupon line entirely.
        if(viewModel.hasPromotionUseCarProduct()) {
            couponTv.setVisibility(View.GONE);
            priceTv.setText(viewModel.promotionFree);
        } else {
            //设置优惠价
            String priceStr = "¥"+viewModel.getMinPrice().getPriceValueForDisplay()+"起";
            SpannableString spannableString = new SpannableString(priceStr);
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), spannableString.length()-1, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), spannableString.length()-1,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTv.setText(spannableString);
            //设置优惠券说明
            if(viewModel.hasAvailableCoupon) {
                couponTv.setText(viewModel.couponRemark);
            }
        }
        //设置接机和送机地点
        if(viewModel.pickUpUseCarProduct.isValid) {
            locationTopTV.setText(viewModel.getAirportName());
            locationBottomTv.setText(viewModel.useCarLocation);
        } else {
            locationTopTV.setText(viewModel.useCarLocation);
            locationBottomTv.setText(viewModel.getAirportName());
        }
        // One entrance background is used when both pickup and drop-off are valid, and the other
        // when only one is.
        if(viewModel.pickUpUseCarProduct.isValid && viewModel.dropOffUseCarProduct.isValid) {
            entranceImageView.setBackgroundResource(R.drawable.flight_book_filghtinfo_background_xiala);
        } else {
            entranceImageView.setBackgroundResource(R.drawable.flight_book_filghtinfo_background_youjian);
        }
        // Pickup wins when valid; otherwise the drop-off product supplies the logo and remarks.
        FlightInlandUseCarItemViewModel product = viewModel.pickUpUseCarProduct.isValid ?
                viewModel.pickUpUseCarProduct : viewModel.dropOffUseCarProduct;
        if(product != null){
            CtripImageLoader.getInstance().displayImage(product.logoImgURL, logoImageView);

            //设置remark
            List<FlightXProductConfirmPageRemarkInformationModel> remarkInformationModelList = product.remarkList;
            // One row is inflated per remark and appended to the container. The remark's title is
            // handed to the image loader as the image address and its content becomes the text.
            // Binding runs once per view, so rows are not added twice.
            for (FlightXProductConfirmPageRemarkInformationModel remarkModel : remarkInformationModelList) {
                View remarkItemLayout = View.inflate(getContext(), R.layout.ct_flight_book_booking_item_inland_use_car, null);
                TextView remarkTextView = remarkItemLayout.findViewById(R.id.ct_flight_use_car_tv);
                ImageView remarkMapImageView = remarkItemLayout.findViewById(R.id.ct_flight_use_car_iv);
                remarkTextView.setText(remarkModel.content);
                CtripImageLoader.getInstance().displayImage(remarkModel.title, remarkMapImageView);
                remarkLayout.addView(remarkItemLayout);
            }
        }
    }

    /**
     * Fills the summary for a bought product: clear and expand buttons, name, price, promotion or
     * coupon note, and one segment row per selected direction.
     */
    private void bindSelectedView(){
        unselectedView.setVisibility(View.GONE);
        selectedView.setVisibility(View.VISIBLE);
        selectedView.findViewById(R.id.flight_inland_confirm_selected_use_car_clear_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is cleared before the callback so the listener reads the emptied
                // selection. This view itself stays on the selected panel.
                viewModel.unSelectAll();
                if(checkListener != null){
                    checkListener.onSelectionCleared(FlightInlandConfirmUseCarCityView.this);
                }
            }
        });
        selectedView.findViewById(R.id.flight_inland_confirm_selected_use_car_expand_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkListener != null){
                    checkListener.onUseCarClicked(FlightInlandConfirmUseCarCityView.this);
                }
            }
        });
        ImageView logoImageView = rootView.findViewById(R.id.flight_inland_confirm_selected_use_car_logo);
        TextView titleTextView = rootView.findViewById(R.id.flight_inland_confirm_selected_use_car_name);
        TextView priceTextView = rootView.findViewById(R.id.flight_inland_confirm_selected_use_car_price);
        TextView priceSymbolTextView = rootView.findViewById(R.id.flight_inland_confirm_selected_use_car_price_symbol);
        TextView couponTextView = rootView.findViewById(R.id.flight_inland_confirm_selected_use_car_coupon);

        //设置usecar名
        titleTextView.setText(viewModel.getSelectedProductName());
        //设置价格
        if(viewModel.getUseCarPrice() > 0) {
            priceSymbolTextView.setText("¥");
            priceTextView.setText(new PriceType(viewModel.getUseCarPrice()).getPriceValueForDisplay());
        } else {
            priceSymbolTextView.setText("");
            priceTextView.setText("免费");
        }
        //判断是否购买优惠(促销)产品，如果是，显示促销文案，如果是用券，显示优惠文案
        if(viewModel.hasBuyPromotionUseCarProduct()) {
            couponTextView.setVisibility(View.VISIBLE);
            couponTextView.setText(viewModel.promotionRemark);
        } else {
            if(viewModel.isUsedUseCarCoupon()) {
                couponTextView.setVisibility(View.VISIBLE);
                couponTextView.setText(viewModel.couponRemark);
            } else {
                couponTextView.setVisibility(View.GONE);
            }
        }

        //设置接机或送机
        View pickupSegmentView = rootView.findViewById(R.id.flight_inland_confirm_use_car_pickup_segment);
        View dropoffSegmentView = rootView.findViewById(R.id.flight_inland_confirm_use_car_dropoff_segment);
        boolean hasPickUpProduct = false;
        boolean hasDropOffProduct = false;
        // A segment is shown only when its product is both valid and selected. The logo background
        // is set per segment, so when both apply the drop-off drawable is the last one set. The
        // flags record which segments were bound.
        if(viewModel.pickUpUseCarProduct.isValid && viewModel.pickUpUseCarProduct.isSelected()) {
            bindSegment(pickupSegmentView, 1);
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setBackgroundResource(R.drawable.flight_inland_use_car_logo_up_drawable);
            hasPickUpProduct = true;
        } else {
            pickupSegmentView.setVisibility(View.GONE);
        }

        if(viewModel.dropOffUseCarProduct.isValid && viewModel.dropOffUseCarProduct.isSelected()) {
            bindSegment(dropoffSegmentView, 2);
            logoImageView.setVisibility(View.VISIBLE);
            logoImageView.setBackgroundResource(R.drawable.flight_inland_use_car_logo_down_drawable);
            hasDropOffProduct = true;
        } else {
            dropoffSegmentView.setVisibility(View.GONE);
        }

        //接送机都已选时隐藏logo并显示分隔线
        if(hasPickUpProduct && hasDropOffProduct) {
            logoImageView.setVisibility(View.GONE);
            pickupSegmentView.findViewById(R.id.flight_inland_confirm_use_car_divider_up_long).setVisibility(View.VISIBLE);
            pickupSegmentView.findViewById(R.id.flight_inland_confirm_use_car_divider_down_short).setVisibility(View.VISIBLE);
            dropoffSegmentView.findViewById(R.id.flight_inland_confirm_use_car_divider_up_long).setVisibility(View.VISIBLE);
            dropoffSegmentView.findViewById(R.id.flight_inland_confirm_use_car_divider_down_short).setVisibility(View.VISIBLE);
        } else {
            logoImageView.setVisibility(View.VISIBLE);
            pickupSegmentView.findViewById(R.id.flight_inland_confirm_use_car_divider_up_long).setVisibility(View.GONE);
            pickupSegmentView.findViewById(R.id.flight_inland_confirm_use_car_divider_down_short).setVisibility(View.GONE);
            dropoffSegmentView.findViewById(R.id.flight_inland_confirm_use_car_divider_up_long).setVisibility(View.GONE);
            dropoffSegmentView.findViewById(R.id.flight_inland_confirm_use_car_divider_down_short).setVisibility(View.GONE);
        }
    }

    /**
     * type 1 binds the pickup row and type 2 the drop-off row. Any other value only makes the row
     * visible. Each time text joins two DateUtil format outputs (codes 15 then 13) taken from the
     * same Calendar.
     */
    private void bindSegment(View segmentView, int type){
        segmentView.setVisibility(View.VISIBLE);
        ImageView tripIcon = segmentView.findViewById(R.id.flight_inland_confirm_use_car_icon);
        TextView productName = segmentView.findViewById(R.id.flight_inland_confirm_use_car_name);
        TextView time = segmentView.findViewById(R.id.flight_inland_confirm_use_car_time);
        TextView airport = segmentView.findViewById(R.id.flight_inland_confirm_use_car_airport);
        TextView address = segmentView.findViewById(R.id.flight_inland_confirm_use_car_address);
        if(type == 1) {
            tripIcon.setBackgroundResource(R.drawable.flight_inland_use_car_logo_up_drawable);
            productName.setText(viewModel.pickUpUseCarProduct.pickupCarProductDesc);
            // Pickup time comes from the flight's arrival date-time, so the text states when the
            // flight lands.
            Calendar calendar = DateUtil.getCalendarByDateTimeStr(viewModel.pickUpUseCarProduct.segmentModel.arriveDateTime);
            String useTimeStr = "";
            String dTimeStr = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 15)
                    + DateUtil.getCalendarStrBySimpleDateFormat(calendar, 13);
            useTimeStr += dTimeStr;
            time.setText("航班预计" + useTimeStr + "抵达");
            // Airport line joins the display name and terminal with no separator.
            airport.setText(viewModel.pickUpUseCarProduct.segmentModel.arrivalAirport4Display + viewModel.pickUpUseCarProduct.segmentModel.arrivalTerminal4Display);
            address.setText(viewModel.pickUpUseCarProduct.useCarAddressInfoModel.addressTitle);
        }

        if(type == 2) {
            tripIcon.setBackgroundResource(R.drawable.flight_inland_use_car_logo_down_drawable);
            productName.setText(viewModel.dropOffUseCarProduct.dropoffCarProductDesc);
            Calendar calendar;
            // For an airport bus, the time comes from the chosen bus line's start time after
            // FlightUseCarCouponUtil.extractDigits strips it to digits. Otherwise the booked car
            // date-time is parsed directly.
            if(viewModel.dropOffUseCarProduct.vehicleInfoModel.isAirBus()) {
                String departureTime = FlightUseCarCouponUtil.extractDigits(viewModel.dropOffUseCarProduct.superBusInfoModel.selectBusLineBeginTime);
                calendar = DateUtil.getCalendarByDateTimeStr(departureTime);
            } else {
                calendar = DateUtil.getCalendarByDateTimeStr(viewModel.dropOffUseCarProduct.useCarDateTime);
            }
            String useTimeStr = "";
            String dTimeStr = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 15)
                    + DateUtil.getCalendarStrBySimpleDateFormat(calendar, 13);
            useTimeStr += dTimeStr;
			time.setText("已预约" + useTimeStr + "用车");
            address.setText(viewModel.dropOffUseCarProduct.useCarAddressInfoModel.addressTitle);
            // Drop-off rows use the departure airport and terminal, while pickup rows use the
            // arrival ones.
            airport.setText(viewModel.dropOffUseCarProduct.segmentModel.departureAirport4Display + viewModel.dropOffUseCarProduct.segmentModel.departureTerminal4Display);
        }
    }

    /**
     * Only passes the new coupon list to the view model. Nothing is rebound here, so the coupon
     * and price texts already on screen stay as they are.
     */
    public void resetCouponStatus(ArrayList<FlightUseCarCouponInfoModel> couponInfoList) {
        viewModel.resetCouponStatus(couponInfoList);
    }

    /**
     * Same instance passed to the constructor, so the owner can read the selection after
     * onUseCarClicked or onSelectionCleared.
     */
    public FlightInlandUseCarCityViewModel getViewModel() {
        return viewModel;
    }
}
