/*
 * Builds a vertical list with one item view per package in the group params' package list, and
 * gives callers a single entry point for all of those items. Most public methods walk the
 * children, act only on those that are FlightPackageDynamicItemKT or its subclasses, and either
 * sum their amounts or pass a call on to each item. Any change to the amounts ends in
 * amountChangeOnPackageSwitch, which sends the total amount and the invoiceable amount to the
 * group params' manager. setArguments must run before any method that reads groupParamsKT. Switch
 * states are kept in the FlightOrderCacheManager singleton, so every item shares them.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel
import ctrip.android.flight.xproduct.common.model.FlightXNativeGroupParams
import ctrip.android.flight.xproduct.common.model.FlightXNativeItemParams
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel

/**
 * 套餐产品容器
 */
class FlightPackageDynamicGroupKT
/**
 * 构造函数
 *
 * @param context  上下文 Context
 */
(context: Context) : LinearLayout(context) {
    // Set only by setArguments; any method that reads it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var groupParamsKT: FlightXNativeGroupParams


    /**
     * 设置套餐信息
     *
     * @param groupParamsKT FlightXNativeGroupParams
     */
    fun setArguments(groupParamsKT: FlightXNativeGroupParams) {
        this.groupParamsKT = groupParamsKT
        // Children are built straight from these params, so the amount and traversal methods see
        // nothing until this call has run.
        initLayout()
    }

    private fun initLayout() {
        orientation = LinearLayout.VERTICAL
        addPackageItems()
    }

    /**
     * 获取套餐总金额
     *
     * @return Long
     */
    fun getAllPackageAmount(): Long {
        var allValue: Long = 0
        // Sums packageAmount over item children only; a shopping item reports 0 while its coupon
        // makes it free, so it adds nothing to the total.
        for (i in 0 until childCount) {
            val itemView = getChildAt(i)
            if (itemView is FlightPackageDynamicItemKT) {
                allValue += itemView.packageAmount
            }
        }
        return allValue
    }

    /**
     * 计算全部套餐中参与发票的套餐总金额
     *
     * @return Long
     */
    fun getAllNeedInvoicePackageAmount(): Long {
        // Sums the invoiceable amount the same way as getAllPackageAmount; with no item children
        // both sums return 0.
        var dynamicAmount: Long = 0
        for (i in 0 until childCount) {
            val itemView = getChildAt(i)
            if (itemView is FlightPackageDynamicItemKT) {
                dynamicAmount += itemView.needInvoicePackageAmount
            }
        }
        return dynamicAmount
    }

    /**
     * 遍历更新各套餐项
     */
    fun updateSubPackageTraversals() {
        var i = 0
        while (i < childCount) {
            val itemView = getChildAt(i)
            if (itemView is FlightPackageDynamicItemKT) {
                itemView.updatePackageItem()
            }
            i++
        }
    }

    /**
     * 最后一项为值机套餐时，根据值机套餐是否隐藏，设置倒数第二项的分割线
     */
    fun refreshItemsDivider() {
        // With fewer than two children, one or both indexes are out of range, getChildAt returns
        // null, both type checks fail and nothing changes.
        val checkInItemIndexBottom = childCount - 1
        val checkInItemIndexTop = checkInItemIndexBottom - 1
        val packageItemViewCheckInBottom = getChildAt(checkInItemIndexBottom)
        if (packageItemViewCheckInBottom is FlightPackageDynamicItemForCheckInKT) {
            val packageItemViewCheckInTop = getChildAt(checkInItemIndexTop)
            if (packageItemViewCheckInTop is FlightPackageDynamicItemKT) {
                // For example, with items [A, B, CheckIn] and CheckIn GONE, B's divider is hidden
                // so the visible list ends without a trailing divider; otherwise B's divider is
                // shown.
                if (packageItemViewCheckInBottom.visibility == View.GONE) {
                    packageItemViewCheckInTop.setDividerVisibility(false)
                } else {
                    packageItemViewCheckInTop.setDividerVisibility(true)
                }
            }
        }
    }

    /**
     * 保存套餐开关状态
     *
     * @param packageType Int
     * @param isChecked Boolean
     */
    fun savePackageSwitch(packageType: Int, isChecked: Boolean) {
        FlightOrderCacheManager.getInstance().saveSwitchState(packageType, isChecked)
    }

    /**
     * 获取套餐开关状态
     *
     * @param packageType Int
     * @return String，无缓存时为空串
     */
    fun getPackageSwitch(packageType: Int): String {
        val result = FlightOrderCacheManager.getInstance().getSwitchState(packageType)
        // A missing cache entry becomes "", so callers must test for the empty string and not for
        // null.
        return result?.toString() ?: ""
    }

    /**
     * 刷新各套餐项的选购状态
     */
    fun updateSelectBuy() {
        for (i in 0 until childCount) {
            val itemView = getChildAt(i)
            if (itemView is FlightPackageDynamicItemKT)
                itemView.updateSelectBuy()
        }
    }

    /**
     * 填写下单页的套餐价格明细
     *
     * @param lists ArrayList<FlightOrderPriceDetailModel>
     */
    fun addPackageDetail(lists: ArrayList<FlightOrderPriceDetailModel>) {
        for (i in 0 until childCount) {
            val itemView = getChildAt(i)
            if (itemView is FlightPackageDynamicItemKT) {
                itemView.addPackageDetail(lists)
            }
        }
    }

    /**
     * 填写支付页的套餐明细数据源
     *
     * @param feeDetailInfo PayOrderAdditionalDetailInfoModel
     */
    fun addPaymentDetail(feeDetailInfo: PayOrderAdditionalDetailInfoModel) {
        for (i in 0 until childCount) {
            val itemView = getChildAt(i)
            if (itemView is FlightPackageDynamicItemKT) {
                itemView.addPaymentDetail(feeDetailInfo)
            }
        }
    }

    /**
     * 乘机人个数改变，保持子项状态一致性，并刷新价格计算结果
     */
    fun onPassengerChanged() {
        // Items are refreshed first so the totals computed next use their new passenger-based
        // values.
        updateSubPackageTraversals()
        amountChangeOnPackageSwitch()
    }

    /**
     * 移除已售罄的套餐项，全部移除后隐藏容器
     *
     * @param soldOutPackageList 已售罄的套餐集合
     */
    fun removeSoldOutItemView(soldOutPackageList: ArrayList<FlightXPackageViewModelKT>) {
        val removeCollection = HashSet<Int>()
        for (item in soldOutPackageList) {
            removeCollection.add(item.packageType)
        }
        // Walks backwards so removing a child does not shift the indexes of children still to be
        // checked.
        var i = childCount - 1
        while (i >= 0) {
            if (getChildAt(i) is FlightPackageDynamicItemKT) {
                val itemView = getChildAt(i) as FlightPackageDynamicItemKT
                val packageType = itemView.packageType
                if (removeCollection.contains(packageType)) {
                    removeView(itemView)
                }
            }
            if (i == 0) break
            i--
        }
        // The amount is still reported after all items are removed, and it is then 0 for both
        // totals.
        if (childCount == 0) this.visibility = View.GONE
        amountChangeOnPackageSwitch()
    }

    /**
     * 更新第一个购物券套餐项的免费状态
     *
     * @param selectedStatus 是否选中状态集合
     */
    fun updateShoppingItemState(selectedStatus: BooleanArray) {
        // Only the first shopping item found is updated, because the loop breaks on it.
        val needUpdataIndex = 0 until childCount
        for (i in needUpdataIndex) {
            if (getChildAt(i) is FlightPackageDynamicItemForShoppingKT) {
                val packageItem = getChildAt(i) as FlightPackageDynamicItemForShoppingKT
                packageItem.updateFreePromotionState(selectedStatus)
                break
            }
        }
    }

    /**
     * @return Boolean
     */
    fun isPolicySame(): Boolean {
        return FlightOrderCacheManager.getInstance().isPolicyUnchanged()
    }

    /**
     * 套餐金额变化时，通知刷新订单价格
     */
    fun amountChangeOnPackageSwitch() {
        // Recomputes both totals from the current children each time, so removed or hidden state
        // is reflected as the items report it.
        groupParamsKT.manager.onAmountChanged(getAllPackageAmount(), getAllNeedInvoicePackageAmount())
    }

    /**
     * 添加套餐项
     */
    private fun addPackageItems() {
        for (packageView in groupParamsKT.flightIntlNativeXProductModel.packageList) {
            // When the fragment has no activity, no item is added for that package.
            if (groupParamsKT.targetFragment.activity != null) {
                addPackageItem(packageView, groupParamsKT.targetFragment.activity!!)
            }
        }
    }

    /**
     * 按套餐类别添加套餐项
     *
     * @param packageView 套餐数据
     * @param activity    上下文 Context
     */
    private fun addPackageItem(packageView: FlightXPackageViewModelKT, activity: Context) {
        // Check-in is tested before shopping coupon and lounge, so a package with several flags
        // gets the first match; a lounge package uses the multi-lounge view only when its lounge
        // model is valid, and otherwise the plain item.
        val itemView: FlightPackageDynamicItemKT = when {
            packageView.isGlobalCheckIn -> {
                FlightPackageDynamicItemForCheckInKT(activity)
            }
            packageView.isGlobalShoppingCoupon -> {
                FlightPackageDynamicItemForShoppingKT(activity)
            }
            else -> {
                if (packageView.isGlobalLounge && packageView.flightIntlMultiLoungeModel.isValid()) {
                    FlightIntlXProductMultiLoungeKT(activity)
                } else FlightPackageDynamicItemKT(activity)
            }
        }
        itemView.setArguments(FlightXNativeItemParams(groupParamsKT, packageView))
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(itemView, lp)
        // indexOf finds the package's position in the source list, so only the item for the list's
        // last entry has its divider hidden here; refreshItemsDivider can later adjust the
        // second-to-last item.
        val packageSize = groupParamsKT.flightIntlNativeXProductModel.packageList.size
        val pos = groupParamsKT.flightIntlNativeXProductModel.packageList.indexOf(packageView)
        if (pos == packageSize - 1) itemView.setDividerVisibility(false)
    }


    companion object {
        val FIRST_TYPE = 1

        val SECOND_TYPE = 2

        val THIRD_TYPE = 3
    }

}
