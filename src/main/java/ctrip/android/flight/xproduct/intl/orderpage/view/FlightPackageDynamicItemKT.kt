/*
 * Shows one add-on package as a row with an icon, name, airline unit, price, passenger count,
 * sell-point texts and an on/off switch. setArguments stores the shared FlightXNativeItemParams
 * and binds the click listeners. It then runs init, setupSwitchState, setupItemView and
 * setFinishStatus in that order, and every other member reads itemParamsKT, so setArguments must
 * be called first. The starting switch state comes from the server policy (packageSwitch) or from
 * a record kept by packageGroupView. After each change the item writes isSelectBuy, saves the
 * record, refreshes its texts, asks the group to recompute amounts and logs a trace. Amounts and
 * price-detail rows are produced only while the switch is on and at least one passenger buys.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.flight.xproduct.R
import ctrip.android.flight.component.hybrid.h5.container.FlightH5Fragment
import ctrip.android.flight.model.common.FlightDynamicFloatModel
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel
import ctrip.android.flight.util.FlightCommonUtil
import ctrip.android.flight.util.FlightDynamicFloatUtil
import ctrip.android.flight.util.FlightExceptionLogUtil
import ctrip.android.flight.util.FlightUrls
import ctrip.android.flight.view.common.widget.CtripFlightSimpleSwitch
import ctrip.android.flight.xproduct.common.model.FlightXNativeItemParams
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT
import ctrip.android.flight.xproduct.intl.orderpage.interfaces.FlightIntlXProductListeners
import ctrip.android.flight.xproduct.intl.util.FlightSwitcherStatusChangeState
import ctrip.business.handle.PriceType
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.StringUtil.emptyOrNull

import org.json.JSONObject

/**
 * 套餐动态布局类
 */
open class FlightPackageDynamicItemKT(context: Context) : LinearLayout(context), CompoundButton.OnCheckedChangeListener {
    /**
     * Filled only by setArguments; reading it earlier throws UninitializedPropertyAccessException,
     * which covers every method that touches the view model.
     */
    protected lateinit var itemParamsKT: FlightXNativeItemParams
    /**
     * Inflated without a parent and then attached in init, so the layout's root params are
     * replaced by the ones passed to addView.
     */
    protected val contentView: View = LayoutInflater.from(context).inflate(R.layout.flight_package_dynamic_item, null)
    protected val packageSellInfo: TextView
    protected val packageDetailInfo: TextView
    protected val switcher: CtripFlightSimpleSwitch
    private val packageRow: LinearLayout
    private val packageIcon: ImageView
    private val packageName: TextView
    private val airlineUnit: TextView
    private val priceText: TextView
    private val passengerNumText: TextView
    private val freeIcon: ImageView
    private val divider: View

    init {
        packageSellInfo = contentView.findViewById<View>(R.id.f_reminded_info) as TextView
        packageDetailInfo = contentView.findViewById<View>(R.id.f_btn_to_choose) as TextView
        switcher = contentView.findViewById<View>(R.id.f_package_switcher) as CtripFlightSimpleSwitch
        packageRow = contentView.findViewById<View>(R.id.f_package_item_row) as LinearLayout
        packageIcon = contentView.findViewById<View>(R.id.f_package_icon) as ImageView
        packageName = contentView.findViewById<View>(R.id.f_package_name) as TextView
        airlineUnit = contentView.findViewById<View>(R.id.f_airline_unit) as TextView
        priceText = contentView.findViewById<View>(R.id.f_package_price) as TextView
        passengerNumText = contentView.findViewById<View>(R.id.f_passengers) as TextView
        freeIcon = contentView.findViewById<View>(R.id.f_plan_give) as ImageView
        divider = contentView.findViewById(R.id.flight_package_divider)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(contentView, LayoutParams(-1, -2))
    }

    /**
     * 当switcher的状态改变后调用
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Both counters are updated before any revert below, so a blocked toggle still counts as a
        // click and as a customer operation.
        itemParamsKT.viewModel.switchClickTimes++
        itemParamsKT.viewModel.isCustomerOperateSwitch = true
        // keepScroll (packageSwitch 3) pins the switch off and keepState (packageSwitch 2) pins it
        // on; a toggle against the pin is undone and the matching tip is shown.
        if (isChecked && itemParamsKT.keepScroll) {
            setSwitchChecked(false)
            showErrorTip(itemParamsKT.viewModel.switchAlwaysOffTips)
        } else if (!isChecked && itemParamsKT.keepState) {
            setSwitchChecked(true)
            showErrorTip(itemParamsKT.viewModel.switchAlwaysOnTips)
        }
        // A toggle that was reverted above sends no event, as the switch did not change.
        if (!itemParamsKT.keepSelection && isChecked == switchChecked) {
            if (isChecked) {
                itemParamsKT.listener?.onStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.USER_CLICK_OPEN)
            } else {
                itemParamsKT.listener?.onStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.USER_CLICK_CLOSE)
            }
        }
        // Runs on every path, including a reverted toggle, so the record, isSelectBuy, texts and
        // group totals always follow the final switch state.
        setFinishStatus()
    }

    open fun init() {}

    /**
     * 获取当前是否选中套餐
     */
    open val switchChecked: Boolean
        get() = switcher.isChecked

    /**
     * 1.设置默认开关状态
     * 2.检查是否为免费套餐
     */
    open fun setupSwitchState() {
        // Only values 2 and 3 set a flag, and this class only ever sets the flags to true, never
        // back to false.
        when (itemParamsKT.viewModel.packageSwitch) {
            2 -> itemParamsKT.keepState = true
            3 -> itemParamsKT.keepScroll = true
        }
        // With useDefaultSwitch the stored record is ignored and the server policy decides.
        if (itemParamsKT.useDefaultSwitch) {
            //使用默认策略进行开关状态的设置
            applyServerSwitchState()
        } else {
            // This is the string saved by refreshItemView through savePackageSwitch for the same
            // packageType.
            val isSwitchOn = itemParamsKT.packageGroupView.getPackageSwitch(itemParamsKT.viewModel.packageType)
            if (!emptyOrNull(isSwitchOn)) {
                //存在开关状态记录时按记录设置
                applyRecordSwitchState(isSwitchOn)
            } else {
                //根据策略服务中的默认开关状态设置
                applyServerSwitchState()
            }
        }
        // A free package ends up switched on whatever was chosen above, because
        // setFreeIconVisibility(true) calls setSwitchChecked(true).
        if (itemParamsKT.viewModel.isFreePackage) {
            setFreeIconVisibility(true)
        } else {
            setFreeIconVisibility(false)
        }
    }

    /**
     * 设置页面元素：图标、标题、航司单位、开关监听
     */
    open fun setupItemView() {
        //图片url存在显示
        if (!emptyOrNull(itemParamsKT.viewModel.packageIconUrl)) {
            setPackageIconVisibility(true)
        } else {
            setPackageIconVisibility(false)
        }
        // Empty name or airline unit hides that view instead of showing a blank.
        setTextView(packageName, itemParamsKT.viewModel.packageName)
        setTextView(airlineUnit, itemParamsKT.viewModel.airlineUnit)
        // On the first setArguments the listener is attached only after setupSwitchState, so the
        // initial state written there never reaches onCheckedChanged.
        switcher.setOnCheckedChangeListener(this)
    }

    /**
     * 初始化视图状态
     */
    private fun initialize() {
        // Order matters: the switch state must exist before setFinishStatus saves, prices and logs
        // it.
        init()
        setupSwitchState()
        setupItemView()
        setFinishStatus()
    }

    /**
     * 开关状态变更后更新itemView信息
     */
    open fun setFinishStatus() {
        // refreshItemView runs first because logSwitchChange reads the isSelectBuy value it
        // writes.
        refreshItemView()
        logSwitchChange()
    }

    /**
     * 更新itemView信息：价格、人数、卖点信息
     */
    open fun refreshItemView() {
        //记录开关状态
        if (!itemParamsKT.viewModel.isFreePackage) {
            // Free packages are not recorded, so their forced-on state never becomes a stored
            // record.
            itemParamsKT.packageGroupView.savePackageSwitch(itemParamsKT.viewModel.packageType, switchChecked)
        }
        // Every later price and group calculation reads isSelectBuy, so it is synced to the switch
        // before them.
        itemParamsKT.viewModel.isSelectBuy = switchChecked
        //更新套餐价格区域
        updateSellPriceAndNum()
        //更新卖点信息
        updateSellLimitInfo()
        //重新计算价格区域
        notifyGroupCalcAmount()
    }

    /**
     * 更新卖点信息
     */
    open fun updateSellLimitInfo() {
        if (switchChecked) {
            val switchOnTip = itemParamsKT.viewModel.switchOnTips
            // Title and intro are joined into one detail text; each view is hidden when its text
            // is empty.
            reSetSellLimitInfo(switchOnTip, itemParamsKT.viewModel.packageIntroTitle_switchOn + itemParamsKT.viewModel.packageIntro_switchOn)
        } else {
            val switchOffTip = itemParamsKT.viewModel.switchOffTips
            reSetSellLimitInfo(switchOffTip, itemParamsKT.viewModel.packageIntroTitle_switchOff + itemParamsKT.viewModel.packageIntro_switchOff)
        }
    }

    /**
     * 更新价格信息区
     */
    open fun updateSellPriceAndNum() {
        // All three branches display the same total, totalAdultPrice times adultPrice.minCount,
        // and differ only in labels. For example, with 30 and 5 under ByDay the row shows
        // PriceType(150) followed by "/5天" and no count. ByOrder shows no unit and "x1"; any other
        // type shows "/人" and "×" plus the valid passenger count.
        when (itemParamsKT.viewModel.pkgAmountCalcType) {
            FlightXPackageViewModelKT.PkgAmountCalcType.ByDay -> {
                val mPriceType = PriceType(itemParamsKT.viewModel.totalAdultPrice * itemParamsKT.viewModel.adultPrice.minCount)
                setPriceAndPassengerNum("¥" + mPriceType.getPriceValueForDisplay() + "/" + itemParamsKT.viewModel.adultPrice.minCount + "天", "")
            }
            FlightXPackageViewModelKT.PkgAmountCalcType.ByOrder -> {
                val mPriceType = PriceType(itemParamsKT.viewModel.totalAdultPrice * itemParamsKT.viewModel.adultPrice.minCount)
                setPriceAndPassengerNum("¥" + mPriceType.getPriceValueForDisplay(), "x1")
            }
            else -> {
                val mPriceType = PriceType(itemParamsKT.viewModel.totalAdultPrice * itemParamsKT.viewModel.adultPrice.minCount)
                setPriceAndPassengerNum("¥" + mPriceType.getPriceValueForDisplay() + "/人", "×" + validPassengerNum)
            }
        }
    }

    /**
     * Syncs isSelectBuy only, without saving the record, refreshing texts or recomputing totals.
     */
    fun updateSelectBuy() {
        itemParamsKT.viewModel.isSelectBuy = switchChecked
    }


    /**
     * 获取当前乘客购买套餐的人数
     */
    val packageBuyCount: Int
        get() = itemParamsKT.viewModel.getPackageBuyCount(itemParamsKT.passengerList, itemParamsKT.lastDepartDateTime)

    /**
     * 获取有效乘客人数
     */
    val validPassengerNum: Int
        get() = itemParamsKT.viewModel.getValidPassengerNum(itemParamsKT.passengerList, itemParamsKT.lastDepartDateTime)

    fun setSwitchChecked(isChecked: Boolean) {
        // Marks the write as programmatic so onCheckedChanged, if it fires, skips user events,
        // then clears the mark.
        itemParamsKT.keepSelection = true //不希望回调
        switcher.isChecked = isChecked
        // isSelectBuy is set directly here, because this path can run before refreshItemView does.
        itemParamsKT.viewModel.isSelectBuy = isChecked
        itemParamsKT.keepSelection = false
    }

    /**
     * Replaces the listener held in the shared params, so it also changes where the server and
     * record events are sent.
     */
    fun setOnPromiseEventChangeListener(onPromiseEventChangeListener: FlightIntlXProductListeners.SwitcherStateListener) {
        itemParamsKT.listener = onPromiseEventChangeListener
    }

    fun setTextView(textView: TextView?, text: String?) {
        // Null or empty text hides the view, and non-empty text shows it again.
        if (!emptyOrNull(text)) {
            textView?.visibility = VISIBLE
            textView?.text = text
        } else {
            textView?.visibility = GONE
        }
    }

    fun setTextView(textView: TextView?, stringBuilder: SpannableStringBuilder?) {
        // The null check comes first so toString is only called on a non-null builder.
        if (stringBuilder == null || emptyOrNull(stringBuilder.toString())) {
            textView?.visibility = GONE
        } else {
            textView?.visibility = VISIBLE
            textView?.text = stringBuilder
        }
    }


    /**
     * Entry point; the params are stored before the listeners and initialize read them.
     */
    open fun setArguments(itemParamsKT: FlightXNativeItemParams) {
        this.itemParamsKT = itemParamsKT
        bindClickListeners()//为视图元素设置事件监听
        initialize()//初始化
    }

    val packageType: Int
        get() = itemParamsKT.viewModel.packageType

    /**
     * true shows the divider and false removes it from layout.
     */
    fun setDividerVisibility(visibility: Boolean) {
        if (visibility) {
            divider.visibility = VISIBLE
        } else {
            divider.visibility = GONE
        }
    }

    fun setPriceAndPassengerNum(price: String, psgNum: String) {
        priceText.text = price
        passengerNumText.text = psgNum
    }

    fun reSetSellLimitInfo(sellInfo: String, detailInfo: String) {
        setTextView(packageSellInfo, sellInfo)
        setTextView(packageDetailInfo, detailInfo)
    }

    /**
     * Refreshes the sell-point texts and the count only; price, record and group totals are left
     * unchanged.
     */
    fun updatePackageItem() {
        updateSellLimitInfo()
        updatePassengerNum()
    }

    /**
     * Same count rules as updateSellPriceAndNum: "x1" for ByOrder, nothing for ByDay, "×" plus
     * valid passengers otherwise.
     */
    open fun updatePassengerNum() {
        val viewModel = itemParamsKT.viewModel
        if (viewModel.pkgAmountCalcType == FlightXPackageViewModelKT.PkgAmountCalcType.ByDay || viewModel.pkgAmountCalcType == FlightXPackageViewModelKT.PkgAmountCalcType.ByOrder) {
            if (viewModel.pkgAmountCalcType == FlightXPackageViewModelKT.PkgAmountCalcType.ByOrder) {
                setPassengerNum("x1")
            } else {
                setPassengerNum("")
            }
        } else {
            setPassengerNum("×" + validPassengerNum)
        }
    }

    private fun setPassengerNum(psgNum: String) {
        passengerNumText.text = psgNum
    }

    /**
     * A free package shows its free icon from freePackageUrl, and the switch becomes INVISIBLE,
     * keeping its space, and is forced on. Otherwise the icon is removed and the switch is shown,
     * with its state left as it is.
     */
    private fun setFreeIconVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            freeIcon.visibility = VISIBLE
            FlightCommonUtil.processImageLoad("FlightPackageDynamicItemKT", freeIcon, getPackageImageUrl(true), true)
            switcher.visibility = INVISIBLE
            setSwitchChecked(true)
        } else {
            freeIcon.visibility = GONE
            switcher.visibility = VISIBLE
        }
    }


    /**
     * The icon is loaded from packageIconUrl only when it is shown.
     */
    private fun setPackageIconVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            packageIcon.visibility = VISIBLE
            FlightCommonUtil.processImageLoad("FlightPackageDynamicItemKT", packageIcon, getPackageImageUrl(false), true)
        } else {
            packageIcon.visibility = GONE
        }
    }

    /**
     * Nothing is shown for an empty message; the dialog has one button labelled "知道了".
     */
    private fun showErrorTip(str: String?) {
        if (!emptyOrNull(str)) {
            FlightCommonUtil.showErrorInfo(itemParamsKT.targetFragment, "", str, "知道了", false, false, "")
        }
    }

    /**
     * Decision order: keepState turns it on; otherwise packageSwitch 0 turns it on; otherwise
     * keepScroll or packageSwitch 1 turns it off; any other value turns it on. For example,
     * packageSwitch 3 has already set keepScroll, so the switch starts off. The final state is
     * then reported as a SERVER_CONTROL event.
     */
    private fun applyServerSwitchState() {
        if (!itemParamsKT.keepState) {
            if (itemParamsKT.viewModel.packageSwitch != 0) {
                if (!itemParamsKT.keepScroll) {
                    if (itemParamsKT.viewModel.packageSwitch != 1) {
                        setSwitchChecked(true)
                    } else {
                        setSwitchChecked(false)
                    }
                } else {
                    setSwitchChecked(false)
                }
            } else {
                setSwitchChecked(true)
            }
        } else {
            setSwitchChecked(true)
        }
        if (switchChecked) {
            itemParamsKT.listener?.onStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.SERVER_CONTROL_OPEN)
        } else {
            itemParamsKT.listener?.onStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.SERVER_CONTROL_CLOSE)
        }
    }

    /**
     * The record overrides keepState and keepScroll here; those pins take effect only when the
     * user later toggles.
     */
    private fun applyRecordSwitchState(recordSwitchState: String?) {
        try {
            //以record为主进行状态设置
            setSwitchChecked(java.lang.Boolean.parseBoolean(recordSwitchState))
            if (switchChecked) {
                itemParamsKT.listener?.onStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.RECORD_CONTROL_OPEN)
            } else {
                itemParamsKT.listener?.onStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.RECORD_CONTROL_CLOSE)
            }
        } catch (e: Exception) {
            //存在异常时，使用默认服务决实行控制
            applyServerSwitchState()
        }
    }


    /**
     * Picks freePackageUrl for the free icon and packageIconUrl for the package icon.
     */
    private fun getPackageImageUrl(isFreePackage: Boolean): String? {
        return if (isFreePackage) itemParamsKT.viewModel.freePackageUrl else itemParamsKT.viewModel.packageIconUrl
    }

    // 为套餐介绍材料和介绍图标设置事件监听
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            itemParamsKT.viewModel.floatLayerClickTimes++
            val map = HashMap<String, Any?>()
            map["title"] = itemParamsKT.viewModel.packageName
            CtripActionLogUtil.logCode("c_recommend_intro", map)
            //环球wifi、购物券、用车券直接显示内容
            if (itemParamsKT.viewModel.isGlobalWifi || itemParamsKT.viewModel.isGlobalShoppingCoupon || itemParamsKT.viewModel.isGlobalUseCarCoupon) {
                itemParamsKT.flightPackageDynamicItemClick.onPackageChanged(itemParamsKT.viewModel)
                return
            }
            //如果有H5直接跳转，否则通过浮层
            if (itemParamsKT.targetFragment.activity != null && !emptyOrNull(itemParamsKT.viewModel.packageDescriptionURL)) {
                FlightUrls.goToFlightMaskH5Container(itemParamsKT.targetFragment.activity, itemParamsKT.viewModel.packageDescriptionURL)
            } else if (itemParamsKT.targetFragment.activity != null && !emptyOrNull(itemParamsKT.viewModel.packageClauseKey)) {
                val floatModel = FlightDynamicFloatModel.Builder()
                        .setDefaultUrl(itemParamsKT.viewModel.packageDescriptionURL)
                        .setScriptKey(itemParamsKT.viewModel.packageClauseKey)
                        .setSourceType(2)
                        .build()
                // The time the layer opens is captured so the close callback can measure the stay.
                val floatCallback = FloatLayerCallback(System.currentTimeMillis())
                FlightDynamicFloatUtil.getInstance()
                        .showOnlineMaskLayer(itemParamsKT.targetFragment.activity, floatModel, floatCallback)
            }
        }
    }

    /**
     * Both the icon and the whole row open the same package introduction.
     */
    private fun bindClickListeners() {
        packageIcon.setOnClickListener(clickListener)
        packageRow.setOnClickListener(clickListener)
    }

    /**
     * Only the close event is used; it logs the package id, name, message token and stay time.
     */
    private inner class FloatLayerCallback(private val startTime: Long) : FlightDynamicFloatUtil.WebContainerCallBack {
        override fun onContainerStart(tag: String, h5Fragment: FlightH5Fragment) {}
        override fun onContainerClose(tag: String) {
            try {
                val map = HashMap<String, Any?>()
                map["id"] = itemParamsKT.viewModel.packageID
                map["title"] = itemParamsKT.viewModel.packageName
                // Integer division gives whole seconds; for example, 4500 ms is logged as 4.
                map["stayTime"] = (System.currentTimeMillis() - startTime) / 1000
                map["msgtoken"] = itemParamsKT.actionTraceModel.messageToken
                CtripActionLogUtil.logTrace("c_prod_tag", map)
            } catch (e: Exception) {
                // Logging failures are recorded and swallowed so closing the layer is never
                // interrupted.
                FlightExceptionLogUtil.logException(this.javaClass.name, e)
            }
        }

    }

    /**
     * Lets packageGroupView recompute totals after a switch change.
     */
    protected fun notifyGroupCalcAmount() {
        itemParamsKT.packageGroupView.amountChangeOnPackageSwitch()
    }

    private fun calcPackageAmount(): Long {
        return itemParamsKT.viewModel.calcPackageAmount(itemParamsKT.passengerList, itemParamsKT.lastDepartDateTime)
    }

    private fun calcNeedInvoiceAmount(): Long {
        return itemParamsKT.viewModel.calcNeedInvoicePackageAmount(itemParamsKT.pkgTypedIdList, itemParamsKT.passengerList, itemParamsKT.lastDepartDateTime)
    }

    open val packageAmount: Long
        get() = if (switchChecked && packageBuyCount > 0) {
            calcPackageAmount()
        } else 0L

    open val needInvoicePackageAmount: Long
        get() = if (switchChecked && packageBuyCount > 0) {
            calcNeedInvoiceAmount()
        } else 0L


    /**
     * 生成套餐的费用明细
     *
     * @param lists 费用明细列表
     */
    open fun addPackageDetail(lists: ArrayList<FlightOrderPriceDetailModel>) {
        // Nothing is added unless the package is on and bought. ByOrder and ByDay add one type-2
        // row: the name, the total price and "x" plus packageBuyCount plus "份".
        if (switchChecked && packageBuyCount > 0) {
            if ((itemParamsKT.viewModel.pkgAmountCalcType == FlightXPackageViewModelKT.PkgAmountCalcType.ByOrder
                            || itemParamsKT.viewModel.pkgAmountCalcType == FlightXPackageViewModelKT.PkgAmountCalcType.ByDay)) {
                lists.add(createPriceDetail(itemParamsKT.viewModel.packageName, "¥" + StringUtil.toDecimalString(itemParamsKT.viewModel.totalAdultPrice * itemParamsKT.viewModel.adultPrice.minCount),
                        "x$packageBuyCount" + "份", 2))
            } else {
                val calcPkgAmountModel = itemParamsKT.viewModel
                // Keys are unit prices and values are counts; for example, an entry with count 2
                // adds a row named by getOrderDetailName and ending in "x2份".
                val priceMaps = calcPkgAmountModel.getPriceWithCountMap(itemParamsKT.passengerList, itemParamsKT.lastDepartDateTime)
                for ((key, value) in priceMaps) {
                    lists.add(createPriceDetail(calcPkgAmountModel.getOrderDetailName(key), "¥" + StringUtil.toDecimalString(key),
                            "x$value" + "份", 2))
                }
            }
        }
    }

    /**
     * 生成普通套餐的支付费用明细
     */
    open fun addPaymentDetail(feeDetailInfo: PayOrderAdditionalDetailInfoModel) {
        // Mirrors addPackageDetail, but writes one name and value pair per entry, with the count
        // joined into the value, into subDetailInfoList.
        if (switchChecked && packageBuyCount > 0) {
            if ((itemParamsKT.viewModel.pkgAmountCalcType == FlightXPackageViewModelKT.PkgAmountCalcType.ByOrder
                            || itemParamsKT.viewModel.pkgAmountCalcType == FlightXPackageViewModelKT.PkgAmountCalcType.ByDay)) {
                val subDetailInfo = PayOrderAdditionalDetailInfoModel()
                subDetailInfo.name = itemParamsKT.viewModel.packageName
                subDetailInfo.value = "¥" + StringUtil.toDecimalString(itemParamsKT.viewModel.totalAdultPrice * itemParamsKT.viewModel.adultPrice.minCount) + "x" + packageBuyCount + "份"
                feeDetailInfo.subDetailInfoList.add(subDetailInfo)
            } else {
                val calcPkgAmountModel = itemParamsKT.viewModel
                val priceMaps = calcPkgAmountModel.getPriceWithCountMap(itemParamsKT.passengerList, itemParamsKT.lastDepartDateTime)
                val iterator = priceMaps.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val subDetailInfo = PayOrderAdditionalDetailInfoModel()
                    val key = entry.key
                    val value = entry.value
                    subDetailInfo.name = calcPkgAmountModel.getOrderDetailName(key)
                    subDetailInfo.value = "¥" + StringUtil.toDecimalString(key) + "x" + value + "份"
                    feeDetailInfo.subDetailInfoList.add(subDetailInfo)
                }
            }
        }
    }

    /**
     * Builds one fee row from the given label, price text, count text and row type.
     */
    private fun createPriceDetail(labelStr: String?, valueStr: String?, countStr: String?, type: Int): FlightOrderPriceDetailModel {
        val detail = FlightOrderPriceDetailModel()
        detail.labelStr = labelStr
        detail.valueStr = valueStr
        detail.countStr = countStr
        detail.type = type
        return detail
    }

    /**
     * Records the package type, name and Y/N from isSelectBuy; a failure while building the JSON
     * is logged and does not interrupt the switch update.
     */
    private fun logSwitchChange() {
        val tag = "dev_xn_switchchange"
        val exObj = JSONObject()
        try {
            exObj.put("packageSubType", itemParamsKT.viewModel.packageType)
            exObj.put("packageShortName", itemParamsKT.viewModel.packageName)
            exObj.put("packageSwitchType", if (itemParamsKT.viewModel.isSelectBuy) "Y" else "N")
            CtripActionLogUtil.logTrace(tag, exObj.toString())
        } catch (ex: Exception) {
            FlightExceptionLogUtil.logException(this.javaClass.name, ex)
        }
    }
}
