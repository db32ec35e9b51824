/*
 * Runs the shopping add-on row, layering a free-coupon mode and an automatic switch rule over the
 * generic package item. When a coupon makes the package free, the price shows 0 with a
 * struck-through original price, and the totals and detail lines become zero-priced per-copy
 * entries. updateFreePromotionState takes two promotion flags and may flip the switch itself,
 * sending a linkage event to the switcher state object first. refreshItemView stores the user's
 * switch choice in the parent group unless the package is free or the change came from linkage,
 * then refreshes all products and the price line.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.xproduct.intl.util.FlightSwitcherStatusChangeState;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;

public class FlightPackageDynamicItemForShopping extends FlightPackageDynamicItem implements FlightPackageDynamicItem.PromiseStateListener {

    /**
     * Receives every switch event this row reports through onPromiseStateChanged.
     */
    private FlightSwitcherStatusChangeState switcherStatusState = new FlightSwitcherStatusChangeState();

    public FlightPackageDynamicItemForShopping(Context context) {
        super(context);
    }

    public FlightPackageDynamicItemForShopping(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        // Strikes through the original price, which is shown only in free mode.
        packageOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void init() {
        super.init();
        // The original price is the total adult price times the adult minimum count.
        PriceType priceType = new PriceType(packageViewModel.getTotalAdultPrice() * packageViewModel.adultPrice.minCount);
        packageOriginPrice.setText("原价" + CtripBaseApplication.getInstance().getString(1577320448) + priceType.getPriceValueForDisplay());
        // Registers this row as its own listener so switch events reach switcherStatusState.
        setOnPromiseEventChangeListener(this);
    }

    @Override
    public void refreshItemView() {
        if (packageViewModel.isFreePackage) {
            // 免费套餐不记录开关状态
        } else if (FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.LINKAGE_OPEN ||
                FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.LINKAGE_CLOSE) {
            // 联动切换引起的开关变化不记录
        } else {
            parentGroup.savePackageSwitch(getPackageType(), getSwitchChecked());
        }

        // Always mirrors the switch into isSelectBuy, whether or not the choice was saved, before
        // the product refresh.
        packageViewModel.isSelectBuy = getSwitchChecked();
        parentGroup.refreshAllProducts();
        refreshFreeCouponPrice();
    }

    public void updateFreePromotionState(boolean[] isHidePromotion) {
        // Free mode needs both flags true.
        packageViewModel.isShoppingCouponSupportFree = isHidePromotion[0] && isHidePromotion[1];
        // 开关已被手动、记录或服务端打开时，不再自动切换开关
        if (FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.HAND_OPEN ||
                FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.RECORD_OPEN ||
                FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.SERVER_OPEN) {
            refreshItemView();
            return;
        }

        // Nothing auto-switches unless the first flag is true. Both flags turn the switch on, and
        // only the first turns it off. The linkage event is dispatched before the switch flips,
        // and refreshItemView skips saving while the current state is a linkage state.
        if (isHidePromotion[0]) {
            if (isHidePromotion[1]) {
                onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.AUTO_LINKAGE_OPEN);
                setSwitchChecked(true);
            } else {
                onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.AUTO_LINKAGE_CLOSE);
                setSwitchChecked(false);
            }
        }
        refreshItemView();
    }

    private void refreshFreeCouponPrice() {
        // When free, the price is 0 and the count is 1 regardless of passengers; the original
        // price is shown only when free.
        if (packageViewModel.isShoppingCouponSupportFree) {
            packageOriginPrice.setVisibility(VISIBLE);
            packagePrice.setText(CtripBaseApplication.getInstance().getString(1577320448) + "0");
            passengerNum.setText("x" + 1);
        } else {
            packageOriginPrice.setVisibility(GONE);
            refreshPriceAndPassengerNum();
        }
    }

    @Override
    protected long getPackageAmount() {
        // A free package adds nothing to the total or the invoiceable amount.
        return packageViewModel.isShoppingCouponSupportFree ? 0 : super.getPackageAmount();
    }

    @Override
    protected long getNeedInvoicePackageAmount() {
        return packageViewModel.isShoppingCouponSupportFree ? 0 : super.getNeedInvoicePackageAmount();
    }

    @Override
    protected void resetSellLimitInfo() {
        if (packageViewModel.isShoppingCouponSupportFree) {
            // Free mode reads the switcher directly and uses the shopping-specific tips instead of
            // the base sell-limit text.
            if (switcher.isChecked()) {
                setTextView(packageSellInfo, packageViewModel.shoppingSwitchOnTips);
                setTextView(packageDetailInfo, packageViewModel.packageIntroTitle_switchOn + packageViewModel.packageIntro_switchOn);
            } else {
                setTextView(packageSellInfo, packageViewModel.shoppingSwitchOffTips);
                setTextView(packageDetailInfo, packageViewModel.packageIntroTitle_switchOff + packageViewModel.packageIntro_switchOff);
            }
        } else {
            super.resetSellLimitInfo();
        }
    }

    @Override
    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> details) {
        if (packageViewModel.isShoppingCouponSupportFree) {
            if (getSwitchChecked()) {
                FlightOrderPriceDetailModel detail = new FlightOrderPriceDetailModel();
                detail.labelStr = getPackageViewModel().packageName;
                detail.valueStr = CtripBaseApplication.getInstance().getString(1577320448) + "0";
                // Free detail lines count copies bought, not passengers, at a price of 0.
                detail.countStr = "x" + getPackageBuyCount() + "份";
                detail.type = 2;
                details.add(detail);
            }
        } else {
            super.addPackageDetail(details);
        }
    }

    @Override
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel additionalDetailInfoModel) {
        if (packageViewModel.isShoppingCouponSupportFree) {
            if (getSwitchChecked()) {
                PayOrderAdditionalDetailInfoModel infoModel = new PayOrderAdditionalDetailInfoModel();
                infoModel.name = getPackageViewModel().packageName;
                infoModel.value = CtripBaseApplication.getInstance().getString(1577320448) + "0x" + getPackageBuyCount() + "份";
                additionalDetailInfoModel.subDetailInfoList.add(infoModel);
            }
        } else {
            super.addPaymentDetail(additionalDetailInfoModel);
        }
    }

    @Override
    public void onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent event) {
        // Forwards the event to the state object, which holds the switch state the other methods
        // read.
        if (switcherStatusState != null) {
            switcherStatusState.dispatchEvent(event);
        }
    }
}
