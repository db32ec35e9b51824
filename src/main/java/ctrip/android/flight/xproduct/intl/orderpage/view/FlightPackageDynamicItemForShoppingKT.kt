/*
 * Shows a shopping-coupon package whose price drops to zero while a coupon promotion makes it
 * free, and whose switch can be turned on or off automatically from outside. The group calls
 * updateFreePromotionState with two selection flags. That call sets the view model's free flag,
 * may move the switch through the shared FlightSwitcherStatusChangeState, and then refreshes the
 * item. Refreshing saves the switch when allowed, redraws the price (a struck-through original
 * price plus ¥0 while free) and notifies the group. The amount, price detail and payment detail
 * overrides all check the free flag, so the totals and detail lists show zero while it is set.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import ctrip.android.flight.xproduct.R
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel
import ctrip.android.flight.xproduct.intl.orderpage.interfaces.FlightIntlXProductListeners
import ctrip.android.flight.xproduct.intl.util.FlightSwitcherStatusChangeState
import ctrip.business.handle.PriceType
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel
import ctrip.foundation.util.StringUtil

/**
 * 购物券套餐 item
 */
class FlightPackageDynamicItemForShoppingKT(context: Context) : FlightPackageDynamicItemKT(context) {

    /**
     * Holds the struck-through original price; it is visible only while text is set or while the
     * item is free.
     */
    private val originPriceView: TextView = contentView.findViewById(R.id.flight_payment_item_original_price) as TextView
    private val stateHelper = FlightSwitcherStatusChangeState()

    init {
        // Assigning flags replaces the paint's existing flags with exactly strike-through and
        // anti-aliasing.
        originPriceView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    override fun init() {
        super.init()
        val packageViewModel = itemParamsKT.viewModel
        //处理原价
        val originPriceWithInfo = "原价¥" + PriceType(packageViewModel.totalAdultPrice * packageViewModel.adultPrice.minCount).getPriceValueForDisplay()
        // refreshFreeCouponPrice shows this view only while the coupon makes the package free.
        setOriginPrice(originPriceWithInfo)
        // 联动开关
        this.setOnPromiseEventChangeListener(object : FlightIntlXProductListeners.SwitcherStateListener {
            override fun onStateChanged(stateChangeEvent: FlightSwitcherStatusChangeState.StateChangeEvent) {
                //传递状态
                stateHelper.dispatchEvent(stateChangeEvent)
            }
        })
    }

    override fun refreshItemView() {
        val packageViewModel = itemParamsKT.viewModel
        //非免费且非联动状态时缓存开关状态
        if (!packageViewModel.isFreePackage &&
                !(FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.LINKAGE_OPEN || FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.LINKAGE_CLOSE)) {
            itemParamsKT.packageGroupView.savePackageSwitch(packageViewModel.packageType, switchChecked)
        }
        // The view model follows the switch even when the cache is skipped, so detail and amount
        // code see the current choice.
        packageViewModel.isSelectBuy = switchChecked
        refreshFreeCouponPrice()
    }

    override val packageAmount: Long get() {
        // While free the package adds 0 to the group total, whatever the switch or buy count.
        return if (itemParamsKT.viewModel.isShoppingCouponSupportFree) {
            0L
        } else super.packageAmount
    }

    override val needInvoicePackageAmount: Long get() {
        return if (itemParamsKT.viewModel.isShoppingCouponSupportFree) {
            0L
        } else super.needInvoicePackageAmount
    }

    override fun updateSellLimitInfo() {
        val packageViewModel = itemParamsKT.viewModel
        // While free the tips and intro text come from the view model's switch-on or switch-off
        // fields; otherwise the base item's sell-limit logic applies.
        if (packageViewModel.isShoppingCouponSupportFree) {
            if (switchChecked) {
                reSetSellLimitInfo(packageViewModel.switchOnTips, packageViewModel.packageIntroTitle_switchOn + packageViewModel.packageIntro_switchOn)
            } else {
                reSetSellLimitInfo(packageViewModel.switchOffTips, packageViewModel.packageIntroTitle_switchOff + packageViewModel.packageIntro_switchOff)
            }
        } else {
            super.updateSellLimitInfo()
        }
    }

    override fun addPackageDetail(lists: ArrayList<FlightOrderPriceDetailModel>) {
        val packageViewModel = itemParamsKT.viewModel
        // While free, a checked switch adds one line priced ¥0 with the buy count, and an
        // unchecked switch adds nothing.
        if (packageViewModel.isShoppingCouponSupportFree) {
            if (switchChecked) {
                val packageModel = FlightOrderPriceDetailModel()
                packageModel.labelStr = packageViewModel.packageName
                packageModel.valueStr = "¥" + "0"
                packageModel.countStr = "x" + packageBuyCount + "份"
                packageModel.type = 2
                lists.add(packageModel)
            }
        } else {
            super.addPackageDetail(lists)
        }
    }


    /**
     * 填写支付页的套餐明细数据源
     *
     */
    override fun addPaymentDetail(feeDetailInfo: PayOrderAdditionalDetailInfoModel) {
        val packageViewModel = itemParamsKT.viewModel
        // Mirrors addPackageDetail for the payment page: a ¥0 line only when free and checked.
        if (packageViewModel.isShoppingCouponSupportFree) {
            if (switchChecked) {
                val packageModel = PayOrderAdditionalDetailInfoModel()
                packageModel.name = packageViewModel.packageName
                packageModel.value = "¥" + "0" + "x" + packageBuyCount + "份"
                feeDetailInfo.subDetailInfoList.add(packageModel)
            }
        } else {
            super.addPaymentDetail(feeDetailInfo)
        }
    }

    /**
     * 根据选中状态更新免费状态；非手动、记录、服务端开启状态时联动切换开关，最后刷新套餐项
     *
     * @param selectedStatus 选中状态集合，两项都为 true 时免费
     */
    fun updateFreePromotionState(selectedStatus: BooleanArray) {
        // selectedStatus must hold at least two entries; for example [true, true] makes the
        // package free and [true, false] does not.
        itemParamsKT.viewModel.isShoppingCouponSupportFree = selectedStatus[0] && selectedStatus[1]
        // In a HAND, RECORD or SERVER open state the switch is left as it is and only the display
        // and free price are refreshed.
        if (FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.HAND_OPEN
                || FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.RECORD_OPEN
                || FlightSwitcherStatusChangeState.currentState == FlightSwitcherStatusChangeState.ShopState.SERVER_OPEN) {
            refreshItemView()
            return
        }
        // When the first flag is false the switch is not changed; otherwise the second flag
        // decides between auto linkage open (checked) and auto linkage close (unchecked).
        if (selectedStatus[0]) {
            if (selectedStatus[1]) {
                stateHelper.dispatchEvent(FlightSwitcherStatusChangeState.StateChangeEvent.AUTO_LINKAGE_OPEN)
                setSwitchChecked(true)
            } else {
                stateHelper.dispatchEvent(FlightSwitcherStatusChangeState.StateChangeEvent.AUTO_LINKAGE_CLOSE)
                setSwitchChecked(false)
            }
        }
        refreshItemView()
    }

    /**
     * 刷新售卖信息与价格，并通知容器重新计算套餐金额
     */
    private fun refreshFreeCouponPrice() {
        updateSellLimitInfo()
        // While free the original price stays visible with the text set in init, and the price
        // reads ¥0 for one unit; otherwise the original price is hidden and the base price and
        // count are restored.
        if (itemParamsKT.viewModel.isShoppingCouponSupportFree) {
            originPriceView.visibility = View.VISIBLE
            setPriceAndPassengerNum("¥0", "x1")
        } else {
            setOriginPrice("")
            super.updateSellPriceAndNum()
        }
        // Runs after both branches, so the group is notified whether or not the item is free.
        super.notifyGroupCalcAmount()
    }

    /**
     * 处理原价
     *
     * @param price 原价(格式已处理)
     */
    private fun setOriginPrice(price: String) {
        // An empty or null string hides the view instead of showing blank text.
        if (!StringUtil.emptyOrNull(price)) {
            originPriceView.visibility = View.VISIBLE
            originPriceView.text = price
        } else {
            originPriceView.visibility = View.GONE
        }
    }
}
