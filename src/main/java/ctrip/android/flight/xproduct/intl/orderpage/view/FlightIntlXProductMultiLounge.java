/*
 * Renders the multi-lounge add-on on the order page in one of two modes. Simple mode keeps the
 * base switch and copies its state onto the first lounge item. Multi mode hides the switch and
 * lays out one tappable card per lounge item, and the package counts as bought when any card is
 * selected. Each card tap marks the view model as modified, refreshes the view and writes the
 * per-item selections to FlightOrderCacheManager. setupSwitchState reads that cache back when the
 * package is already bought and isPolicySame holds. Displayed price, payment detail and price
 * detail all use the selected price and the valid passenger count.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeItemViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeViewModel;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlightIntlXProductMultiLounge extends FlightPackageDynamicItem implements FlightIntlXProductMultiLoungeItem.ItemSelectListener {
    /**
     * Cast from the package view model in init and left null when there is none; every method
     * below then returns early or hides the item.
     */
    private FlightIntlMultiLoungeViewModel loungeViewModel;
    private ViewGroup loungeContainer;
    private View loungeView;
    private TextView optionTipView;
    private LinearLayout itemContainer;

    public FlightIntlXProductMultiLounge(Context context) {
        super(context);
    }

    public FlightIntlXProductMultiLounge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        loungeContainer = (FrameLayout) contentView.findViewById(1577386107);
        LayoutInflater inflater = (LayoutInflater) CtripBaseApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so it stays detached until addLoungeItemViews attaches it to
        // loungeContainer, which happens only in multi mode.
        loungeView = inflater.inflate(1577254921, null);
        optionTipView = (TextView) loungeView.findViewById(1577386049);
        itemContainer = (LinearLayout) loungeView.findViewById(1577386051);
    }

    @Override
    protected void init() {
        super.init();
        if (getPackageViewModel() != null) {
            loungeViewModel = (FlightIntlMultiLoungeViewModel) getPackageViewModel().flightIntlMultiLoungeModel;
        }
    }

    @Override
    protected void setupSwitchState() {
        super.setupSwitchState();
        // 非简单模式下隐藏总开关，由各条目控制选中状态
        if (loungeViewModel == null || loungeViewModel.isUseSimpleMode) {
            return;
        }
        switcher.setVisibility(View.GONE);
        // 未选购时清空各条目的选中状态
        if (!getPackageViewModel().isSelectBuy) {
            loungeViewModel.clearLoungetItemSelectedState();
        } else {
            // 已选购且政策一致时，按缓存恢复各条目的选中状态
            if (isPolicySame()) {
                restoreSelectionState();
            }
        }
    }

    @Override
    protected void setupItemView() {
        // Cards are added before the base implementation runs, so the lounge views already exist
        // when it executes.
        addLoungeItemViews();
        super.setupItemView();
    }

    private void addLoungeItemViews() {
        // With no view model the whole item is hidden; in simple mode only the lounge container is
        // hidden and the base switch remains the control.
        if (loungeViewModel == null) {
            setVisibility(View.GONE);
            return;
        }
        if (loungeViewModel.isUseSimpleMode) {
            loungeContainer.setVisibility(View.GONE);
            return;
        }
        List<FlightIntlMultiLoungeItemViewModel> loungePackageList = loungeViewModel.getLoungePackageList();
        for (FlightIntlMultiLoungeItemViewModel item : loungePackageList) {
            FlightIntlXProductMultiLoungeItem itemView = new FlightIntlXProductMultiLoungeItem(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each card gets a 10dp right margin, converted to pixels for the device density.
            params.rightMargin = DeviceInfoUtil.getPixelFromDip(10.0f);
            itemContainer.addView(itemView, params);
            // The card renders as soon as it gets its model, and its click flips isSelectBuy
            // directly on this shared item model, so the list seen here changes without any copy.
            itemView.setViewModel(item);
            itemView.setItemSelectChangeListener(this);
        }
        loungeContainer.addView(loungeView);
        loungeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelectChanged(FlightIntlXProductMultiLoungeItem item, boolean isSelected) {
        if (loungeViewModel != null) {
            // Marks that the user changed a selection; setPriceAndTipInfos then shows the custom
            // tip naming the selection instead of the default tip.
            loungeViewModel.isModified = true;
        }
        refreshItemView();
    }

    @Override
    public void refreshItemView() {
        super.refreshItemView();
        if (loungeViewModel == null || loungeViewModel.isUseSimpleMode) {
            return;
        }
        // In multi mode every refresh persists the current per-item states so
        // restoreSelectionState can reapply them later.
        saveLoungeSelections();
    }

    @Override
    public void setFinishStatus() {
        if (loungeViewModel == null) {
            return;
        }
        // In simple mode the switch drives the first lounge item. In multi mode the items already
        // hold the choice, and the package flag becomes true when any of them is selected.
        if (loungeViewModel.isUseSimpleMode) {
            ((FlightIntlMultiLoungeItemViewModel) loungeViewModel.getLoungePackageList().get(0)).isSelectBuy = getSwitchChecked();
        } else {
            getPackageViewModel().isSelectBuy = getSwitchChecked();
        }
        loungeViewModel.passengerAmount = getValidPassengerNum();
        super.setFinishStatus();
    }

    @Override
    protected boolean getSwitchChecked() {
        if (loungeViewModel == null) {
            return false;
        }
        if (loungeViewModel.isUseSimpleMode) {
            return super.getSwitchChecked();
        }
        // In multi mode the package counts as checked when hasLoungeItemSelected reports at least
        // one selected card.
        return loungeViewModel.hasLoungeItemSelected();
    }

    @Override
    protected void resetSellLimitInfo() {
        super.resetSellLimitInfo();
        if (loungeViewModel == null) {
            return;
        }
        if (loungeViewModel.isUseSimpleMode) {
            // Simple mode only shows noDefaultOptionTip on packageSellInfo with the isRed styling
            // and skips the price text.
            setTipText(packageSellInfo, loungeViewModel.noDefaultOptionTip, true);
        } else {
            setPriceAndTipInfos();
        }
    }

    /**
     * With a selected display price of 120 and 2 valid passengers this shows "¥120/人" and "×2".
     * When nothing is selected it shows the lowest price, adds "起" only in multi mode, and clears
     * the passenger count.
     */
    public void setPriceAndTipInfos() {
        if (getSwitchChecked()) {
            packagePrice.setText("¥" + loungeViewModel.getSelectedPrice().getPriceValueForDisplay() + "/人");
            passengerNum.setText("×" + getValidPassengerNum());
            if (loungeViewModel.isModified) {
                // customOptionTip carries a "{0}" placeholder that is replaced with the selected
                // lounge name.
                setTipText(optionTipView, loungeViewModel.customOptionTip.replace("{0}", loungeViewModel.getSelectedName()), false);
            } else {
                setTipText(optionTipView, loungeViewModel.defaultOptionTip, false);
            }
        } else {
            packagePrice.setText("¥" + loungeViewModel.getLowestPrice().getPriceValueForDisplay() + "/人" + (loungeViewModel.isUseSimpleMode ? "" : "起"));
            passengerNum.setText("");
            setTipText(optionTipView, loungeViewModel.noDefaultOptionTip, false);
        }
    }

    /**
     * A null or empty tip hides the view instead of showing blank text; isRed picks which pair of
     * style resources convertToDoubleStyle applies.
     */
    private void setTipText(TextView textView, String tip, boolean isRed) {
        if (!StringUtil.emptyOrNull(tip)) {
            textView.setVisibility(VISIBLE);
            if (isRed) {
                textView.setText(FlightCommonUtil.convertToDoubleStyle(getContext(), tip, 1510605055, 1510605054));
            } else {
                textView.setText(FlightCommonUtil.convertToDoubleStyle(getContext(), tip, 1510605059, 1510605061));
            }
        } else {
            textView.setVisibility(GONE);
        }
    }

    @Override
    protected long getPackageAmount() {
        if (!getSwitchChecked() || loungeViewModel == null) {
            return 0;
        }
        // Example: a priceValue of 120 with 3 valid passengers returns 360, in the same unit as
        // priceValue.
        return loungeViewModel.getSelectedPrice().priceValue * getValidPassengerNum();
    }

    @Override
    protected long getNeedInvoicePackageAmount() {
        // Equals the package amount only when ispackageTypeNeedInvoice accepts this package type
        // against pkgTypeIdList; otherwise 0.
        return FlightCommonBizUtil.ispackageTypeNeedInvoice(getPackageViewModel().packageType, pkgTypeIdList) ? getPackageAmount() : 0;
    }

    @Override
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel sumDetailInfo) {
        if (!getSwitchChecked() || loungeViewModel == null) {
            return;
        }
        PayOrderAdditionalDetailInfoModel info = new PayOrderAdditionalDetailInfoModel();
        info.name = getPackageViewModel().packageName;
        // Produces text such as "¥120x2份" from the selected display price and the passenger count.
        info.value = "¥" + loungeViewModel.getSelectedPrice().getPriceValueForDisplay() + "x" + getValidPassengerNum() + "份";
        sumDetailInfo.subDetailInfoList.add(info);
    }

    @Override
    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> packageDetailList) {
        if (!getSwitchChecked() || loungeViewModel == null) {
            return;
        }
        FlightOrderPriceDetailModel detail = new FlightOrderPriceDetailModel();
        detail.labelStr = getPackageViewModel().packageName;
        detail.valueStr = "¥" + loungeViewModel.getSelectedPrice().getPriceValueForDisplay();
        detail.countStr = "x" + getValidPassengerNum() + "份";
        detail.type = 2;
        packageDetailList.add(detail);
    }

    private void saveLoungeSelections() {
        if (loungeViewModel == null) {
            return;
        }
        // Maps each item's segment and flight key to its isSelectBuy flag and stores the map
        // together with isModified.
        HashMap<String, Boolean> switchStates = new HashMap<>();
        for (FlightIntlMultiLoungeItemViewModel itemViewModel : loungeViewModel.getLoungePackageList()) {
            switchStates.put(buildItemKey(itemViewModel), itemViewModel.isSelectBuy);
        }
        FlightOrderCacheManager.getInstance().setSavedMap(switchStates, loungeViewModel.isModified);
    }

    private void restoreSelectionState() {
        if (loungeViewModel == null) {
            return;
        }
        // The cached flag is restored as well, so the tip text matches the restored selections.
        loungeViewModel.isModified = FlightOrderCacheManager.getInstance().isSavedFlag();
        HashMap<String, Boolean> savedMap = FlightOrderCacheManager.getInstance().getSavedMap();
        for (FlightIntlMultiLoungeItemViewModel itemViewModel : loungeViewModel.getLoungePackageList()) {
            String itemKey = buildItemKey(itemViewModel);
            // Items without a cached entry keep their current state rather than being reset.
            if (savedMap.containsKey(itemKey)) {
                itemViewModel.isSelectBuy = savedMap.get(itemKey);
            }
        }
    }

    private String buildItemKey(FlightIntlMultiLoungeItemViewModel itemViewModel) {
        // Segment 1, flight 0 gives "1_0"; items that share both values share one map entry.
        return itemViewModel.segmentNo + "_" + itemViewModel.flightIndex;
    }
}
