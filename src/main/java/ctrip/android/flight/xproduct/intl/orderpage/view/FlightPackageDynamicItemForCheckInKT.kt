/*
 * Renders an international check-in add-on on the order page. It shows a row of price-item buttons
 * (only for trips that are not one-way), a grid of seats for the selected item, and tip text, and
 * it reports its price to the payment and price-detail lists. setupItemView builds the price row,
 * then the seat grid, then applies visibility and sale limits before the base setup runs. All
 * shared state lives in itemParamsKT.viewModel.flightIntlCheckInModel: choosing a price item
 * writes mSelectedPriceItem, tapping a seat writes its mSingleCurrentSelectedSeatInfo, and
 * applySaleLimit writes mIsSale, mFlightCheckinSaleCount and isUseMultiChoose, which
 * updateSellLimitInfo then reads to pick the tips. Amounts are the selected item's priceValue
 * times validPassengerNum while the switch is on.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.flight.xproduct.R
import ctrip.android.flight.business.enumclass.TripTypeEnum
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil
import ctrip.android.flight.order.common.util.FlightCommonBizUtil
import ctrip.android.flight.util.FlightCommonUtil
import ctrip.android.flight.view.common.widget.FlightRoundCornerLinearLayout
import ctrip.android.flight.xproduct.common.model.FlightXPackageLimitModelKT
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInItemViewModel
import ctrip.android.personinfo.passenger.model.CtripPassengerModel
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel
import ctrip.business.util.DeviceInfoUtil
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.StringUtil

/**
 * Order page package item for international check-in, with price item and seat selection.
 */
class FlightPackageDynamicItemForCheckInKT(context: Context) :
    FlightPackageDynamicItemKT(
        context
    ) {
    /**
     * Visible only while the switch is on and the trip is not one-way; see
     * updateCheckInVisibility.
     */
    private val checkInContainer: LinearLayout =
        contentView.findViewById(R.id.ubt_commons_product_detail)
    /**
     * Shown by applySaleLimit for exactly one eligible passenger with the switch on, or for no
     * passengers with the switch on; hidden otherwise.
     */
    private val seatContainer: FrameLayout =
        contentView.findViewById(R.id.ubt_commons_ticketspackage_page_detailsswitch)
    /**
     * Holds one inflated view per non-empty price-item title; highlightPriceItem walks its
     * children to mark the selected one.
     */
    private val priceItemContainer: LinearLayout =
        contentView.findViewById(R.id.ubt_commons_ticketspackage_page_detailslist)
    /**
     * Gets one column per seat of the selected price item, so all seats sit in a single row.
     */
    private val seatGrid: GridView = contentView.findViewById(R.id.d_noscroll_grid)
    /**
     * Shows the selected item's mCheckInTip, or empty text when nothing is selected.
     */
    private val transferTagView: TextView = contentView.findViewById(R.id.tv_click_count)
    /**
     * Used for tips on trips that are not one-way; each tip setter below shows either this view or
     * packageSellInfo and hides the other.
     */
    private val sellTipView: TextView = contentView.findViewById(R.id.tv_check_in_package_tip_info)
    /**
     * Stays null until setupSeatGrid runs with a selected item; selectPriceItem checks this to
     * choose between building the grid and rebinding it.
     */
    private var seatAdapter: FlightSeatInfoAdapter? = null

    /**
     * A value of -1 means not computed; addPriceItemView then uses a weighted full-width layout
     * and setupSeatGrid keeps the grid's own column width.
     */
    private var itemWidth = -1

    override fun setupItemView() {
        // Runs first because addPriceItems (through addPriceItemView) and setupSeatGrid both
        // read itemWidth. super.setupItemView runs last, after the check-in state is built.
        computeItemWidth()
        addPriceItems()
        setupSeatGrid()
        refreshCheckInState()
        super.setupItemView()
    }

    /**
     * selectPriceItem also calls this, so a new selection re-runs the check-in visibility,
     * sale-limit and divider refresh after the base refresh.
     */
    override fun refreshItemView() {
        super.refreshItemView()
        refreshCheckInState()
    }

    /**
     * Leaves the price untouched when no item is selected. For example, a display price of 120
     * with 2 valid passengers shows "¥120/人" and "x2"; with the switch off the count shows "x0".
     */
    override fun updateSellPriceAndNum() {
        val checkInModel = itemParamsKT.viewModel.flightIntlCheckInModel
        if (checkInModel.mSelectedPriceItem != null) {
            if (switchChecked) {
                setPriceAndPassengerNum(
                    "\u00a5" + checkInModel.mSelectedPriceItem.mPrice.priceValueForDisplay + "/人",
                    "x$validPassengerNum"
                )
            } else {
                setPriceAndPassengerNum(
                    "\u00a5" + checkInModel.mSelectedPriceItem.mPrice.priceValueForDisplay + "/人",
                    "x0"
                )
            }
        }
    }

    /**
     * A change in passengers can change sale eligibility and single or multi choice, so the
     * check-in state is rebuilt after the base update.
     */
    override fun updatePassengerNum() {
        super.updatePassengerNum()
        refreshCheckInState()
    }

    /**
     * applySaleLimit calls this after it sets isUseMultiChoose, so the branch taken matches the
     * current passenger count. While the switch is on, tips go to sellTipView for trips that are
     * not one-way and to packageSellInfo for one-way trips. While it is off, the switch-off texts
     * are used.
     */
    public override fun updateSellLimitInfo() {
        super.updateSellLimitInfo()
        val viewModel = itemParamsKT.viewModel
        if (switchChecked) {
            if (viewModel.flightIntlCheckInModel.isUseMultiChoose) {
                //多选
                if (!isOneWay()) {
                    val checkInTip: String =
                        viewModel.flightIntlCheckInModel.switchOnTips4MultiInfoDisplay
                    setCheckInSellTipContent(styleCheckInTip(checkInTip))
                } else {
                    val tips =
                        viewModel.flightIntlCheckInModel.switchOnTips4MultiInfoDisplay
                    setPackageSellInfo(styleCheckInTip(tips))
                }
                // The detail text is the title and the intro joined with no separator.
                setPackageDetailInfo(viewModel.packageIntroTitle_switchOn + viewModel.packageIntro_switchOn)
            } else {
                //单选
                if (!isOneWay()) {
                    // Single choice: the tip embeds the currently chosen seat through
                    // buildSeatTip.
                    setCheckInSellTipContent(buildSeatTip(viewModel.switchOnTips))
                } else {
                    setPackageSellInfo(buildSeatTip(viewModel.switchOnTips))
                }
                setPackageDetailInfo(viewModel.packageIntroTitle_switchOn + viewModel.packageIntro_switchOn)
            }
        } else {
            setPackageDetailInfo(viewModel.packageIntroTitle_switchOff + viewModel.packageIntro_switchOff)
            setPackageSellInfo(viewModel.switchOffTips)
        }
    }

    /**
     * Returns 0 when the switch is off or no item is selected. For example, a priceValue of 5000
     * with 3 valid passengers gives 15000, in the same unit as priceValue.
     */
    override val packageAmount: Long get() {
        val viewModel = itemParamsKT.viewModel
        return if (switchChecked && viewModel.flightIntlCheckInModel.mSelectedPriceItem != null) {
            viewModel.flightIntlCheckInModel.mSelectedPriceItem.mPrice.priceValue * validPassengerNum
        } else 0
    }

    /**
     * Equals packageAmount when ispackageTypeNeedInvoice accepts this package type with
     * pkgTypedIdList; otherwise 0.
     */
    override val needInvoicePackageAmount: Long get() {
        var needInvoiceAmount: Long = 0
        val viewModel = itemParamsKT.viewModel
        needInvoiceAmount =
            if (FlightCommonBizUtil.ispackageTypeNeedInvoice(viewModel.packageType, itemParamsKT.pkgTypedIdList)) {
                packageAmount
            } else 0
        return needInvoiceAmount
    }

    /**
     * Appends one entry only when the switch is on and an item is selected. The value reads like
     * "¥120x2人" for a display price of 120 and 2 passengers.
     */
    override fun addPaymentDetail(feeDetailInfo: PayOrderAdditionalDetailInfoModel) {
        val viewModel = itemParamsKT.viewModel
        if (switchChecked && viewModel.flightIntlCheckInModel.mSelectedPriceItem != null) {
            val fee = PayOrderAdditionalDetailInfoModel()
            fee.name = viewModel.packageName
            fee.value =
                "\u00a5" + viewModel.flightIntlCheckInModel.mSelectedPriceItem.mPrice.priceValueForDisplay + "x" + validPassengerNum + "人"
            feeDetailInfo.subDetailInfoList.add(fee)
        }
    }

    /**
     * Uses the same condition as addPaymentDetail, but splits the price and the count into
     * valueStr and countStr, with type set to 2.
     */
    override fun addPackageDetail(lists: ArrayList<FlightOrderPriceDetailModel>) {
        val viewModel = itemParamsKT.viewModel
        if (switchChecked && viewModel.flightIntlCheckInModel.mSelectedPriceItem != null) {
            val densityModel = FlightOrderPriceDetailModel()
            densityModel.labelStr = viewModel.packageName
            densityModel.valueStr =
                "\u00a5" + viewModel.flightIntlCheckInModel.mSelectedPriceItem.mPrice.priceValueForDisplay
            densityModel.countStr = "x" + validPassengerNum + "人"
            densityModel.type = 2
            lists.add(densityModel)
        }
    }

    /**
     * Order matters here. Visibility is set first. applySaleLimit may then hide the item, force
     * the switch off and rewrite the tips. The group dividers are refreshed last, because
     * visibility may have changed.
     */
    private fun refreshCheckInState() {
        updateCheckInVisibility()
        applySaleLimit()
        refreshItemsDivider()
    }

    /**
     * Returns an empty string when nothing is selected.
     */
    private fun getPriceItemTitle(): String {
        var priceItemTitle: String = ""
        if (hasSelectedPriceItem()) {
            val viewModel = itemParamsKT.viewModel
            priceItemTitle = viewModel.flightIntlCheckInModel.mSelectedPriceItem.mPriceItemTitle
        }
        return priceItemTitle
    }

    /**
     * The match ignores case; it is false when nothing is selected.
     */
    private fun isSelectedPriceTitle(priceItemTitle: String): Boolean {
        var find = false
        val viewModel = itemParamsKT.viewModel
        if (viewModel.flightIntlCheckInModel.mSelectedPriceItem != null
            && priceItemTitle.equals(
                viewModel.flightIntlCheckInModel.mSelectedPriceItem
                    .mPriceItemTitle, ignoreCase = true
            )
        ) {
            find = true
        }
        return find
    }

    /**
     * Expects a selected price item. It stores the seat info at the grid position as the current
     * seat, and the adapter's getView compares each cell against that seat.
     */
    private fun selectSeat(seatPosition: Int) {
        val viewModel = itemParamsKT.viewModel
        viewModel.flightIntlCheckInModel.mSelectedPriceItem
            .mSingleCurrentSelectedSeatInfo = viewModel.flightIntlCheckInModel.mSelectedPriceItem.getSeatInfo(
            seatPosition
        )
    }

    private fun hasSelectedPriceItem(): Boolean {
        val viewModel = itemParamsKT.viewModel
        return viewModel.flightIntlCheckInModel.mSelectedPriceItem != null
    }

    private fun isOneWay(): Boolean {
        val viewModel = itemParamsKT.viewModel
        return viewModel.flightIntlCheckInModel.mTripType == TripTypeEnum.OW
    }

    /**
     * Returns an empty builder when the response is empty, when nothing is selected, or when the
     * text lacks either bracket. Otherwise every bracketed run with no nested brackets is replaced
     * by the selected seat in brackets. For example, "Seat [x] kept" with seat display "Aisle"
     * becomes "Seat [Aisle] kept" before styling.
     */
    private fun buildSeatTip(response: String?): SpannableStringBuilder {
        var missSeatToastContent = SpannableStringBuilder("")
        if (!StringUtil.emptyOrNull(response) && itemParamsKT.viewModel.flightIntlCheckInModel.mSelectedPriceItem != null) {
            var serverSwitchOnTips: String = ""
            if (response != null) {
                serverSwitchOnTips =  response.toString()
            }
            if (!StringUtil.emptyOrNull(serverSwitchOnTips)
                && serverSwitchOnTips.contains("[")
                && serverSwitchOnTips.contains("]")) {
                var missSeatTip = "["
                missSeatTip += itemParamsKT.viewModel.flightIntlCheckInModel
                    .mSelectedPriceItem.getSingleSelectedSeatInfo4Display()
                missSeatTip += "]"
                // replace the bracketed placeholder with the selected seat info
                val regex = Regex("\\[[^\\[\\]]*\\]")
                serverSwitchOnTips = regex.replace(serverSwitchOnTips, missSeatTip)
                // Styled exactly as styleCheckInTip styles its text.
                missSeatToastContent = FlightCommonUtil.convertToDoubleStyle(context, serverSwitchOnTips, 2131428208, R.style.text_11_333333)
            }
        }
        return missSeatToastContent
    }

    private fun styleCheckInTip(checkInTips: String): SpannableStringBuilder {
        return FlightCommonUtil.convertToDoubleStyle(context, checkInTips, 2131428208, R.style.text_11_333333)
    }

    /**
     * Checks each passenger against the given limit. The start and end ages are each computed with
     * getAgeForDay, getAgeForMonth or getAge, depending on that side's limit type, and an unknown
     * type gives 0. It stops at the first passenger with a start age below startLimit or an end
     * age above endLimit. An empty list returns true. Example: startLimit "2" with a passenger
     * whose start age is 1 returns false.
     */
    private fun isWithinSaleLimit(
        passengers: ArrayList<CtripPassengerModel?>,
        limitModel: FlightXPackageLimitModelKT
    ): Boolean {
        var result = true
        for (passenger in passengers) {
            val startLimitType = limitModel.startLimitType
            val startAge =
                if (startLimitType == FlightPackageDynamicGroupKT.FIRST_TYPE) {
                    FlightPersonUtil.getAgeForDay(passenger, itemParamsKT.firstDepartDateTime)
                } else if (startLimitType == FlightPackageDynamicGroupKT.SECOND_TYPE) {
                    FlightPersonUtil.getAgeForMonth(passenger, itemParamsKT.firstDepartDateTime)
                } else if (startLimitType == FlightPackageDynamicGroupKT.THIRD_TYPE) {
                    FlightPersonUtil.getAge(passenger, itemParamsKT.firstDepartDateTime)
                } else {
                    0
                }
            val endLimitType = limitModel.endLimitType
            val endAge =
                if (endLimitType == FlightPackageDynamicGroupKT.FIRST_TYPE) {
                    FlightPersonUtil.getAgeForDay(passenger, itemParamsKT.firstDepartDateTime)
                } else if (endLimitType == FlightPackageDynamicGroupKT.SECOND_TYPE) {
                    FlightPersonUtil.getAgeForMonth(passenger, itemParamsKT.firstDepartDateTime)
                } else if (endLimitType == FlightPackageDynamicGroupKT.THIRD_TYPE) {
                    FlightPersonUtil.getAge(passenger, itemParamsKT.firstDepartDateTime)
                } else {
                    0
                }
            // The limits arrive as strings and are parsed with StringUtil.toInt before the
            // comparison.
            val startLimit = StringUtil.toInt(limitModel.startLimit)
            val endLimit = StringUtil.toInt(limitModel.endLimit)
            if (startAge < startLimit || endAge > endLimit) {
                result = false
                break
            }
        }
        return result
    }

    private fun refreshItemsDivider() {
        itemParamsKT.packageGroupView.refreshItemsDivider()
    }

    /**
     * Builds price buttons only for trips that are not one-way, and skips empty titles. When an
     * item is already selected, it is highlighted and its current seat is reset to
     * mDefaultSeatInfoForSingle. The transfer tag is set for every trip type that has a selection.
     */
    private fun addPriceItems() {
        val viewModel = itemParamsKT.viewModel
        if (!isOneWay()) {
            for (itemModel in viewModel.flightIntlCheckInModel.mFlightIntlCheckInItemViewModelList) {
                val priceItemTitle = itemModel.mPriceItemTitle
                if (!StringUtil.emptyOrNull(priceItemTitle)) {
                    addPriceItemView(priceItemTitle)
                }
            }
            if (viewModel.flightIntlCheckInModel.mSelectedPriceItem != null) {
                val priceItemTitle: String =
                    viewModel.flightIntlCheckInModel.mSelectedPriceItem.mPriceItemTitle
                highlightPriceItem(priceItemTitle)
                viewModel.flightIntlCheckInModel.mSelectedPriceItem
                    .mSingleCurrentSelectedSeatInfo = viewModel.flightIntlCheckInModel.mSelectedPriceItem
                    .mDefaultSeatInfoForSingle
            }
        }
        if (hasSelectedPriceItem()) {
            val content: String =
                viewModel.flightIntlCheckInModel.mSelectedPriceItem.mCheckInTip
            setTransferTag(content)
        }
    }

    /**
     * The search is linear and ignores case, and the first match wins. Null entries are skipped.
     * If nothing matches, the previous selection stays. The grid is then rebuilt or rebound to the
     * selected item's seats before the whole item refreshes.
     */
    private fun selectPriceItem(priceItemText: String) {
        val viewModel = itemParamsKT.viewModel
        if (!StringUtil.emptyOrNull(priceItemText)) {
            val itemModelSize: Int =
                viewModel.flightIntlCheckInModel.mFlightIntlCheckInItemViewModelList
                    .size - 1
            for (index in 0..itemModelSize) {
                val itemModel =
                    viewModel.flightIntlCheckInModel.mFlightIntlCheckInItemViewModelList[index]
                if (itemModel != null && priceItemText.equals(itemModel.mPriceItemTitle, ignoreCase = true)) {
                    viewModel.flightIntlCheckInModel.mSelectedPriceItem = itemModel
                    break
                }
            }
            val content: String =
                viewModel.flightIntlCheckInModel.mSelectedPriceItem.mCheckInTip
            setTransferTag(content)
            if (seatAdapter == null) {
                setupSeatGrid()
            } else {
                // The column count must follow the new item's seat count before the adapter
                // redraws.
                seatGrid.setNumColumns(viewModel.flightIntlCheckInModel.mSelectedPriceItem
                        .mSingleSeatInfos.size)
                val viewModelModel =
                    viewModel.flightIntlCheckInModel.mSelectedPriceItem
                seatAdapter!!.bindItemViewModel(viewModelModel)
                seatAdapter!!.notifyDataSetChanged()
            }
            // Re-runs refreshCheckInState so visibility, sale state and tips follow the newly
            // selected item.
            refreshItemView()
        }
    }

    /**
     * Does nothing when limitList is empty, and only the first limit is used. Eligible passengers
     * make the item visible and sellable; with the switch on, the sale count equals the passenger
     * count. For example, 3 eligible passengers give a count of 3, multi choice and a hidden seat
     * grid, while 1 passenger gives single choice with the grid shown. Ineligible passengers hide
     * the item and force the switch off. With no passengers, the item stays visible but unsold
     * with count 0.
     */
    private fun applySaleLimit() {
        val viewModel = itemParamsKT.viewModel
        if (viewModel.limitList.size > 0) {
            viewModel.flightIntlCheckInModel.mSwitchClickTimes =
                viewModel.switchClickTimes
            val limitModel: FlightXPackageLimitModelKT =
                viewModel.limitList[0] as FlightXPackageLimitModelKT
            if (itemParamsKT.passengerList.size != 0) {
                if (isWithinSaleLimit(itemParamsKT.passengerList, limitModel)) {
                    visibility = View.VISIBLE
                    viewModel.flightIntlCheckInModel.mIsSale = true
                    if (switchChecked) {
                        viewModel.flightIntlCheckInModel.mFlightCheckinSaleCount =
                            itemParamsKT.passengerList.size
                        if (itemParamsKT.passengerList.size == 1) {
                            setSeatContainerVisibility(true)
                            viewModel.flightIntlCheckInModel.isUseMultiChoose = false
                        } else {
                            setSeatContainerVisibility(false)
                            viewModel.flightIntlCheckInModel.isUseMultiChoose = true
                        }
                    } else {
                        setSeatContainerVisibility(false)
                    }
                } else {
                    viewModel.flightIntlCheckInModel.mIsSale = false
                    visibility = View.GONE
                    if (switchChecked) {
                        setSwitchChecked(false)
                    }
                    viewModel.flightIntlCheckInModel.mFlightCheckinSaleCount = 0
                }
            } else {
                visibility = View.VISIBLE
                if (switchChecked) {
                    setSeatContainerVisibility(true)
                } else {
                    setSeatContainerVisibility(false)
                }
                viewModel.flightIntlCheckInModel.mIsSale = false
                viewModel.flightIntlCheckInModel.isUseMultiChoose = false
                viewModel.flightIntlCheckInModel.mFlightCheckinSaleCount = 0
            }
            // Runs last so the tips read the isUseMultiChoose value set just above.
            updateSellLimitInfo()
        }
    }

    /**
     * One-way trips never show the price-item row.
     */
    private fun updateCheckInVisibility() {
        checkInContainer.visibility = if (switchChecked && !isOneWay()) View.VISIBLE else View.GONE
    }

    /**
     * Splits the screen width, less 99dp and two 10dp gaps, into thirds using integer division.
     * For example, a 1080 px screen at density 3 gives (1080 - (297 + 60)) / 3 = 241 px.
     */
    private fun computeItemWidth() {
        itemWidth =
            (DeviceUtil.getScreenWidth() - (DeviceInfoUtil.getPixelFromDip(99f) + DeviceInfoUtil.getPixelFromDip(
                10f
            ) * 2)) / 3
    }

    /**
     * Each button reuses the seat-cell layout, starting unselected with the check icon hidden. It
     * gets a fixed itemWidth with a 10dp right margin, or a weighted full-width fallback while
     * itemWidth is -1.
     */
    private fun addPriceItemView(content: String) {
        val priceItemView: View = inflate(context, R.layout.ubt_commons_price_item, null)
        priceItemView.findViewById<View>(R.id.ubt_commons_baggage_shadow)
            .setBackgroundResource(R.drawable.ubt_train_check_in_seat_unselected_corner_bg)
        var view = priceItemView
        // Rounded corners apply only when the inflated root is a FlightRoundCornerLinearLayout.
        if (view is FlightRoundCornerLinearLayout) {
            view.setRectAdius(4.toFloat())
        }
        val titleView = priceItemView.findViewById<TextView>(R.id.ubt_commons_flight_special_desc)
        titleView.setTextColor(Color.parseColor("#000000"))
        val checkView = priceItemView.findViewById<ImageView>(R.id.ubt_commons_grounded_no_btn)
        // The tapped view's shown text is used as the key, so it must equal a model title,
        // ignoring case, for selectPriceItem to find the item.
        titleView.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                selectPriceItem((view as TextView).text.toString())
                highlightPriceItem(getPriceItemTitle())
            }
        })
        titleView.text = content
        checkView.visibility = INVISIBLE

        var parm: ViewGroup.LayoutParams = if (itemWidth != -1) {
            LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
            )
        }
        (parm as LinearLayout.LayoutParams).setMargins(
            0,
            0,
            DeviceInfoUtil.getPixelFromDip(10f),
            0
        )
        priceItemContainer.addView(priceItemView, parm)
    }

    /**
     * Does nothing unless the title is the current selection. It then gives the matching child the
     * selected color, check icon and background, and resets all other children; children without
     * the background view are skipped.
     */
    private fun highlightPriceItem(priceItemTitle: String) {
        if (isSelectedPriceTitle(priceItemTitle)) {
            for (index in 0..priceItemContainer.childCount - 1) {
                val childView = priceItemContainer.getChildAt(index)
                val bgView: View? = childView?.findViewById(R.id.ubt_commons_baggage_shadow)
                if (bgView != null) {
                    val titleView: TextView =
                        childView.findViewById(R.id.ubt_commons_flight_special_desc)
                    val checkView: ImageView =
                        childView.findViewById(R.id.ubt_commons_grounded_no_btn)
                    val content = titleView.text
                    if (content?.toString().equals(priceItemTitle, ignoreCase = true)) {
                        checkView.visibility = VISIBLE
                        titleView.setTextColor(Color.parseColor("#40BEFF"))
                        bgView.setBackgroundResource(R.drawable.ubt_train_check_in_seat_selected_corner_bg)
                    } else {
                        checkView.visibility = INVISIBLE
                        titleView.setTextColor(Color.parseColor("#000000"))
                        bgView.setBackgroundResource(R.drawable.ubt_train_check_in_seat_unselected_corner_bg)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no item is selected, so seatAdapter stays null. itemWidth must already be
     * computed for the columns to get a fixed width.
     */
    private fun setupSeatGrid() {
        if (hasSelectedPriceItem()) {
            val viewModel = itemParamsKT.viewModel
            seatGrid.setNumColumns(viewModel.flightIntlCheckInModel.mSelectedPriceItem
                    .mSingleSeatInfos.size)
            if (itemWidth != -1) {
                seatGrid.setColumnWidth(itemWidth)
            }
            // After a tap, the seat is stored and the cells are redrawn, and applySaleLimit
            // re-runs so the single-choice tip shows the new seat.
            seatGrid.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectSeat(position)
                    seatAdapter!!.notifyDataSetChanged()
                    applySaleLimit()
                }
            })
            seatAdapter = FlightSeatInfoAdapter(context)
            val viewModelModel =
                viewModel.flightIntlCheckInModel.mSelectedPriceItem
            seatAdapter!!.bindItemViewModel(viewModelModel)
            seatGrid.setAdapter(seatAdapter)
        }
    }

    /**
     * Always writes the text, clearing the tag when there is no selection.
     */
    private fun setTransferTag(content: String) {
        transferTagView.setText(if (hasSelectedPriceItem()) content else "")
    }

    private fun setSeatContainerVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            seatContainer.visibility = VISIBLE
        } else {
            seatContainer.visibility = GONE
        }
    }

    /**
     * Shows the tip in sellTipView and hides packageSellInfo.
     */
    private fun setCheckInSellTipContent(content: SpannableStringBuilder?) {
        super.setTextView(sellTipView, content)
        packageSellInfo.visibility = View.GONE
    }

    /**
     * Shows the tip in packageSellInfo and hides sellTipView; the overload below does the same for
     * styled text.
     */
    private fun setPackageSellInfo(content: String?) {
        super.setTextView(packageSellInfo, content)
        sellTipView.visibility = View.GONE
    }

    private fun setPackageSellInfo(content: SpannableStringBuilder?) {
        super.setTextView(packageSellInfo, content)
        sellTipView.visibility = View.GONE
    }

    private fun setPackageDetailInfo(content: String?) {
        super.setTextView(packageDetailInfo, content)
    }

    /**
     * Draws one cell per seat of the bound price item. bindItemViewModel must run before the grid
     * asks for counts or views, because the bound model is lateinit.
     */
    class FlightSeatInfoAdapter internal constructor(private val context: Context) :
        BaseAdapter() {

        private lateinit var itemViewModel: FlightIntlCheckInItemViewModel
        fun bindItemViewModel(itemViewModel: FlightIntlCheckInItemViewModel) {
            this.itemViewModel = itemViewModel
        }

        override fun getCount(): Int {
            return itemViewModel.mSingleSeatInfos.size
        }

        override fun getItem(position: Int): Any {
            return itemViewModel.mSingleSeatInfos[position]
        }

        /**
         * The position itself serves as the id.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * Recycles cells through ViewsHolder. Every cell gets the seat name; the cell whose seat
         * info matches mSingleCurrentSelectedSeatInfo, ignoring case, gets the selected color,
         * check icon and background, and every other cell is reset.
         */
        override fun getView(i: Int, returnView: View?, parent: ViewGroup): View {
            var convertView = returnView
            val holder: ViewsHolder
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(context).inflate(R.layout.ubt_commons_price_item, null)
                holder = ViewsHolder()
                holder.setTitleView(convertView.findViewById(R.id.ubt_commons_flight_special_desc))
                holder.setCheckView(convertView.findViewById(R.id.ubt_commons_grounded_no_btn))
                convertView.setTag(holder)
            } else {
                holder = convertView.tag as ViewsHolder
            }
            (convertView as FlightRoundCornerLinearLayout).setRectAdius(4.toFloat())
            val seatInfo = itemViewModel.getSeatInfo(i)
            if (seatInfo.equals(itemViewModel.mSingleCurrentSelectedSeatInfo, ignoreCase = true)) {
                val seatInfoName: String = itemViewModel.getSeatInfoName(i)
                holder.getTitleView()?.text = seatInfoName
                holder.getTitleView()?.setTextColor(Color.parseColor("#40BEFF"))
                holder.getCheckView()?.visibility = VISIBLE
                val bgView: View =
                    convertView.findViewById(R.id.ubt_commons_baggage_shadow)
                bgView.setBackgroundResource(R.drawable.ubt_train_check_in_seat_selected_corner_bg)
            } else {
                val seatInfoName: String = itemViewModel.getSeatInfoName(i)
                holder.getTitleView()?.text = seatInfoName
                holder.getTitleView()?.setTextColor(Color.parseColor("#000000"))
                holder.getCheckView()?.visibility = INVISIBLE
                val bgView: View =
                    convertView.findViewById(R.id.ubt_commons_baggage_shadow)
                bgView.setBackgroundResource(R.drawable.ubt_train_check_in_seat_unselected_corner_bg)
            }
            return convertView
        }

        /**
         * Caches the title and check views per cell so that recycled cells skip their lookups; the
         * background view is still looked up on each bind.
         */
        private class ViewsHolder {
            private var titleView: TextView? = null
            private var checkView: ImageView? = null

            fun getTitleView(): TextView? {
                return titleView
            }

            fun setTitleView(titleView: TextView?) {
                this.titleView = titleView
            }

            fun setCheckView(checkView: ImageView?) {
                this.checkView = checkView
            }

            fun getCheckView(): ImageView? {
                return checkView
            }
        }
    }
}
