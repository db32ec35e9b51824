/*
 * Renders a multi-lounge package on the order page in one of two modes chosen by isUseSimpleMode.
 * In simple mode the base switch decides purchase, and its state is written to the first lounge
 * package. Otherwise one FlightIntlXProductMultiLoungeItem is built per lounge package, the
 * package switcher is hidden, and the package counts as checked whenever any item is selected.
 * Item selection callbacks mark the model modified and refresh the view. Each refresh in list mode
 * saves per-item selections into the FlightOrderCacheManager singleton, which setupSwitchState
 * reads back when the package is bought and the group policy matches. switchChecked then drives
 * the amount, invoice, payment and price-detail outputs.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.flight.R
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel
import ctrip.android.flight.order.common.util.FlightCommonBizUtil
import ctrip.android.flight.util.FlightCommonUtil
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeItemViewModel
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel
import ctrip.business.util.DeviceInfoUtil
import ctrip.foundation.util.StringUtil

/**
 * 多候机室产品
 */
class FlightIntlXProductMultiLoungeKT(context: Context) : FlightPackageDynamicItemKT(context), FlightIntlXProductMultiLoungeItem.ItemSelectListener {
    /**
     * Frame taken from the base content view; it receives subView and is shown only in list mode.
     */
    private val containerView: FrameLayout

    private val subView: View

    private val tvHint: TextView

    private val flightMultiLoungeItemContainer: LinearLayout

    init {
        containerView = contentView.findViewById(R.id.l_tb_container)
        // Inflated without a parent, so it stays detached until attachLoungeContent adds it to
        // containerView.
        subView = LayoutInflater.from(context).inflate(R.layout.flight_intl_xproduct_multi_lounge, null)
        tvHint = subView.findViewById(R.id.tv_hint)
        flightMultiLoungeItemContainer = subView.findViewById(R.id.l_lounge_parent)
    }

    override fun setupSwitchState() {
        super.setupSwitchState()

        val viewModel = itemParamsKT

        // 多候机室组包产品，套餐级别不展示switcher
        if (!viewModel.viewModel.flightIntlMultiLoungeModel.isUseSimpleMode) {
            setSwitcherVisibility(false)

            // A package not marked as bought drops the per-item selections. Otherwise, when the
            // group policy is the same, selections saved in FlightOrderCacheManager are restored.
            if (!viewModel.viewModel.isSelectBuy) {
                viewModel.viewModel.flightIntlMultiLoungeModel.clearLoungetItemSelectedState()
            } else {
                if (viewModel.packageGroupView.isPolicySame()) {
                    restoreLoungeSelections()
                }
            }
        }
    }

    /**
     * add the lounge item views, then set up the base item view
     */
    override fun setupItemView() {

        addLoungeItemViews()
        super.setupItemView()
    }

    /**
     * Simple mode reads the base switch. List mode is true when at least one lounge item is
     * selected, e.g. three items with one selected counts as checked.
     */
    override val switchChecked: Boolean
        get() = if (isSimpleMode()) super.switchChecked else hasLoungeItemSelected()

    /**
     * Both parameters are unused: any change marks the model modified, which makes
     * updatePriceAndNote show the custom tip, and then the whole item is refreshed.
     */
    override fun onItemSelectChanged(item: FlightIntlXProductMultiLoungeItem?, isSelect: Boolean) {
        val viewModel = itemParamsKT
        viewModel.viewModel.flightIntlMultiLoungeModel.isModified = true
        refreshItemView()
    }

    override fun refreshItemView() {
        // Saving after every refresh in list mode keeps the cached map in step with the current
        // item selections and the isModified flag.
        super.refreshItemView()
        if (!itemParamsKT.viewModel.flightIntlMultiLoungeModel.isUseSimpleMode) {
            saveLoungeSelections()
        }
    }

    override fun setFinishStatus() {
        val viewModel = itemParamsKT
        if (viewModel.viewModel.flightIntlMultiLoungeModel.isUseSimpleMode) {
            // Simple mode stores the state on the first lounge package, so loungePackageList must
            // not be empty here. List mode stores it on the package itself and leaves item flags
            // as they are.
            viewModel.viewModel.flightIntlMultiLoungeModel.loungePackageList[0].isSelectBuy = switchChecked
        } else {
            viewModel.viewModel.isSelectBuy = switchChecked
        }
        // The passenger count is copied into the lounge model before super.setFinishStatus runs.
        viewModel.viewModel.flightIntlMultiLoungeModel.passengerAmount = validPassengerNum
        super.setFinishStatus()
    }

    override fun updateSellLimitInfo() {
        super.updateSellLimitInfo()
        val viewModel = itemParamsKT
        // Simple mode shows only noDefaultOptionTip as sell info; list mode rewrites the price
        // line and the note instead.
        if (viewModel.viewModel.flightIntlMultiLoungeModel.isUseSimpleMode) {
            setPkgSellHintDesc(viewModel.viewModel.flightIntlMultiLoungeModel.noDefaultOptionTip)
        } else {
            updatePriceAndNote()
        }
    }

    override val packageAmount: Long get() {
        val viewModel = itemParamsKT
        // Unit price times passengers, e.g. priceValue 5000 with validPassengerNum 2 gives 10000;
        // 0 when not checked.
        return if (switchChecked) viewModel.viewModel.flightIntlMultiLoungeModel.selectedPrice.priceValue * validPassengerNum else 0
    }

    override val needInvoicePackageAmount: Long get() {
        val viewModel = itemParamsKT
        // Equals packageAmount when ispackageTypeNeedInvoice accepts this package type and
        // pkgTypedIdList, otherwise 0.
        return if (FlightCommonBizUtil.ispackageTypeNeedInvoice(viewModel.viewModel.packageType, viewModel.pkgTypedIdList)) packageAmount else 0
    }

    override fun addPaymentDetail(feeDetailInfo: PayOrderAdditionalDetailInfoModel) {
        val viewModel = itemParamsKT
        // Adds one sub-line only when checked. Its value joins a prefix character, the display
        // price, "x", the passenger count and a suffix character, e.g. price 50 and 2 passengers
        // put 50x2 between them.
        if (switchChecked) {
            val subDetail = PayOrderAdditionalDetailInfoModel()
            subDetail.name = viewModel.viewModel.packageName
            subDetail.value = "\u00A5" + viewModel.viewModel.flightIntlMultiLoungeModel.selectedPrice.priceValueForDisplay + "x" + validPassengerNum + "\u4EFD"
            feeDetailInfo.subDetailInfoList.add(subDetail)
        }
    }

    override fun addPackageDetail(lists: ArrayList<FlightOrderPriceDetailModel>) {
        val viewModel = itemParamsKT
        if (switchChecked) {
            // Unlike addPaymentDetail, the price and the count go into separate fields of one row.
            val item = FlightOrderPriceDetailModel()
            item.labelStr = viewModel.viewModel.packageName
            item.valueStr = "\u00A5" + viewModel.viewModel.flightIntlMultiLoungeModel.selectedPrice.priceValueForDisplay
            item.countStr = "x" + validPassengerNum + "\u4EFD"
            item.type = 2
            lists.add(item)
        }
    }

    private fun addLoungeItemViews() {
        val viewModel = itemParamsKT

        if (viewModel.viewModel.flightIntlMultiLoungeModel.isUseSimpleMode) {
            setExtendContainerVisibility(false)
        } else {
            // Each view joins the container before its model and listener are set; the listener is
            // this class, so item taps reach onItemSelectChanged.
            for (item in viewModel.viewModel.flightIntlMultiLoungeModel.loungePackageList) {
                val view = FlightIntlXProductMultiLoungeItem(context)
                addLoungeItemView(view)
                view.setViewModel(item)
                view.setItemSelectChangeListener(this@FlightIntlXProductMultiLoungeKT)
            }
            attachLoungeContent()
            setExtendContainerVisibility(true)
        }
    }

    private fun updatePriceAndNote() {
        val mItemParamsKT = itemParamsKT
        // Checked shows the selected price per person and the passenger count. Unchecked shows
        // lowestPrice with an empty count and the no-default tip.
        if (switchChecked) {
            super.setPriceAndPassengerNum("\u00A5" + mItemParamsKT.viewModel.flightIntlMultiLoungeModel.selectedPrice.priceValueForDisplay + "/人", "\u00D7" + validPassengerNum)
            // After a user change, the custom tip is shown with {0} replaced by selectedName;
            // otherwise the default tip is shown.
            if (mItemParamsKT.viewModel.flightIntlMultiLoungeModel.isModified) {
                // 非默认
                setNoteHintDesc(mItemParamsKT.viewModel.flightIntlMultiLoungeModel.customOptionTip.replace("{0}", mItemParamsKT.viewModel.flightIntlMultiLoungeModel.selectedName))
            } else {
                // 默认
                setNoteHintDesc(mItemParamsKT.viewModel.flightIntlMultiLoungeModel.defaultOptionTip)
            }
        } else {
            super.setPriceAndPassengerNum("\u00A5" + mItemParamsKT.viewModel.flightIntlMultiLoungeModel.lowestPrice.priceValueForDisplay + "/人" + if (mItemParamsKT.viewModel.flightIntlMultiLoungeModel.isUseSimpleMode) "" else "起", "")
            setNoteHintDesc(mItemParamsKT.viewModel.flightIntlMultiLoungeModel.noDefaultOptionTip)
        }
    }

    private fun setPkgSellHintDesc(text: String) {
        // Empty or null text hides the sell info; other text is styled by convertToDoubleStyle
        // before being shown.
        if (!StringUtil.emptyOrNull(text)) {
            setPkgSellInfo(true, FlightCommonUtil.convertToDoubleStyle(context, text, 1510605055, 1510605054))
        } else {
            setPkgSellInfo(false)
        }
    }

    private fun setNoteHintDesc(text: String) {
        if (!StringUtil.emptyOrNull(text)) {
            setNoteInfo(true, FlightCommonUtil.convertToDoubleStyle(context, text, 1510605059, 1510605061))
        } else {
            setNoteInfo(false)
        }
    }


    private fun saveLoungeSelections() {
        val mItemParamsKT = itemParamsKT
        // A new map is built on each save and stored with isModified, replacing what the cache
        // held.
        val tempMap = HashMap<String, Boolean>()
        for (item in mItemParamsKT.viewModel.flightIntlMultiLoungeModel.loungePackageList) {
            // Keyed by buildSelectionKey so restoreLoungeSelections can match entries back by segment
            // and flight index.
            tempMap[buildSelectionKey(item)] = item.isSelectBuy
        }
        FlightOrderCacheManager.getInstance().setSavedMap(tempMap, mItemParamsKT.viewModel.flightIntlMultiLoungeModel.isModified)
    }

    private fun restoreLoungeSelections() {
        val mItemParamsKT = itemParamsKT
        val multiLoungeItem = mItemParamsKT.viewModel.flightIntlMultiLoungeModel
        // The modified flag is restored as well, so the note picks the same custom or default tip
        // as before.
        multiLoungeItem.isModified = FlightOrderCacheManager.getInstance().isSavedFlag
        val savedMap = FlightOrderCacheManager.getInstance().savedMap
        for (item in multiLoungeItem.loungePackageList) {
            val key = buildSelectionKey(item)
            // Only items with a saved key change. A stored null counts as not selected, and items
            // missing from the map keep their current flag.
            if (savedMap.containsKey(key)) {
                val savedSelected = savedMap[key]
                item.isSelectBuy = savedSelected == true
            }
        }
    }

    private fun buildSelectionKey(item: FlightIntlMultiLoungeItemViewModel): String {
        // segmentNo 1 and flightIndex 2 give "1_2". Two items sharing both values share one map
        // entry, and the later item's value is the one saved.
        return item.segmentNo.toString() + "_" + item.flightIndex
    }

    private fun isSimpleMode(): Boolean {
        val mItemParamsKT = itemParamsKT
        return mItemParamsKT.viewModel.flightIntlMultiLoungeModel.isUseSimpleMode
    }

    private fun hasLoungeItemSelected(): Boolean {
        val mItemParamsKT = itemParamsKT
        return mItemParamsKT.viewModel.flightIntlMultiLoungeModel.hasLoungeItemSelected()
    }

    private fun addLoungeItemView(view: FlightIntlXProductMultiLoungeItem) {
        // The right margin spaces items 10dp apart.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.rightMargin = DeviceInfoUtil.getPixelFromDip(10.0f)
        flightMultiLoungeItemContainer.addView(view, params)
    }

    private fun attachLoungeContent() {
        containerView.addView(subView)
    }

    private fun setExtendContainerVisibility(isVisible: Boolean) {
        containerView.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    private fun setSwitcherVisibility(isVisible: Boolean) {
        switcher.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    private fun setPkgSellInfo(isVisible: Boolean, text: SpannableStringBuilder? = null) {
        // Text is replaced only when non-empty, so hiding without text keeps the previous content
        // in the view.
        if (!StringUtil.emptyOrNull(text?.toString())) {
            packageSellInfo.text = text
        }
        packageSellInfo.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setNoteInfo(isVisible: Boolean, text: SpannableStringBuilder? = null) {
        if (!StringUtil.emptyOrNull(text?.toString())) {
            tvHint.text = text
        }
        tvHint.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
