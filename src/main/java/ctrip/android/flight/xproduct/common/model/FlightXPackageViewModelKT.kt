/*
 * Turns a service-side add-on package description into a view model, then prices that package for
 * a list of passengers. setViewModelFromServiceModel must run first: it fills the type flags, tip
 * texts and limit list, and one price per passenger type (adult, child, baby). Until it runs, the
 * three prices are fresh FlightXPackagePriceModelKT objects and the isContain*Price flags are
 * false. The pricing methods all rest on getValidCount, calling it once per passenger type and
 * combining the counts with the stored unit prices. A second setup call appends to limitList
 * rather than replacing it.
 */
package ctrip.android.flight.xproduct.common.model

import ctrip.android.flight.business.global.model.FlightPackageNoteInformationModel
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel
import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil
import ctrip.android.flight.order.common.util.FlightCommonBizUtil
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInViewModel
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeViewModel
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum
import ctrip.android.personinfo.passenger.model.CtripPassengerModel
import ctrip.business.CtripBusinessBean
import ctrip.business.ViewModel
import ctrip.business.enumclass.IEnum
import ctrip.business.handle.PriceType
import ctrip.foundation.util.StringUtil

/**
 * Holds package state for one add-on; isSelectBuy gates the invoice amounts, and pkgAmountCalcType
 * picks between per-passenger and one-off pricing.
 */
class FlightXPackageViewModelKT : ViewModel() {
    var pageType = 0
    /**
     * 是否选中该套餐
     */
    var isSelectBuy = false
    //是否是可购买的
    var isSale = false
    //套餐分类
    var packageCategory = -1
    //套餐类型
    var packageType = -1
    //套餐子类型
    var packageSubType = 0
    //套餐名称（子套餐名称）
    var packageName: String = ""
    //套餐短名称
    var packageShortName: String = ""
    /**
     * Set only from the adult sale entry, like packageCode below; stays empty if there is no adult
     * entry.
     */
    var packageID: String = ""
    var packageCode: String = ""
    /**
     * True when packageType is 11 or 12.
     */
    var isUseNativeDesc = false
    var packageClauseKey: String = ""
    /**
     * Taken from the lowest bit of packageFlagMap, e.g. 5 (binary 101) gives true and 4 gives
     * false.
     */
    var isFreePackage = false

    // 发票相关
    var isShowInvoiceTitle = false
    /**
     * From the first invoice entry: invoiceType 3 shows email, any other type shows address; both
     * stay false when there are no invoice entries.
     */
    var isShowEmail = false
    var isShowAddress = false
    var invoiceName: String = ""
    /**
     * Copied from packageSwitchType.
     */
    var packageSwitch = 0

    // 基本信息
    var isUseDefaultSwitch = false
    /**
     * Switch tips come from note types 1 to 4, in that order.
     */
    var switchOffTips: String = ""
    var switchOnTips: String = ""
    var switchAlwaysOnTips: String = ""
    var switchAlwaysOffTips: String = ""
    /**
     * Intro title and content pairs come from note type 5 (switch on) and note type 8 (switch
     * off).
     */
    var packageIntroTitle_switchOn: String = ""
    var packageIntro_switchOn: String = ""
    var packageIntroTitle_switchOff: String = ""
    var packageIntro_switchOff: String = ""
    /**
     * The remaining note fields map to note types 6, 7, 9, 14, 17, 18, 25, 26, 29 and 30
     * respectively.
     */
    var packageIconUrl: String = ""
    var airlineUnit: String = ""
    var babyInsurance: String = ""
    var freePackageUrl: String = ""
    var preposeNonDiscountAlert: String = ""
    var preposeShortName: String = ""
    var remark: String = ""
    var packageDescriptionURL: String = ""
    var shoppingSwitchOffTips: String = ""
    var shoppingSwitchOnTips: String = ""
    /**
     * One entry for each note of type 27 whose content is a non-empty JSON string.
     */
    var limitList = ArrayList<FlightXPackageLimitModelKT>()
    /**
     * Set from the adult sale entry's unitType; it stays ByPassenger when no adult entry exists.
     */
    var pkgAmountCalcType = PkgAmountCalcType.ByPassenger

    //价格相关
    var isContainAdultPrice = false
    /**
     * Each flag is true only when that passenger type had a usable price during setup; pricing
     * methods check these flags before trusting the matching price object.
     */
    var isContainChildPrice = false
    var isContainBabyPrice = false
    var adultPrice = FlightXPackagePriceModelKT()
    var childPrice = FlightXPackagePriceModelKT()
    var babyPrice = FlightXPackagePriceModelKT()

    // 特殊套餐类型
    var isGlobalWifi: Boolean = false
    /**
     * Set for packageType 15.
     */
    var isGlobalShoppingCoupon: Boolean = false
    var isShoppingCouponSupportFree: Boolean = false
    var isGlobalUseCarCoupon: Boolean = false
    var isGlobalCheckIn: Boolean = false
    var isGlobalLounge: Boolean = false

    // 套餐的二级页面展示样式的样式需要
    var flightIntlCheckInModel = FlightIntlCheckInViewModel()
    var flightIntlMultiLoungeModel = FlightIntlMultiLoungeViewModel()
    // 开关点击次数
    var switchClickTimes = 0
    // 自定义操作开关状态
    var isCustomerOperateSwitch = false
    // 浮层的点击次数
    var floatLayerClickTimes = 0;


    // setup
    fun setViewModelFromServiceModel(serviceModel: FlightPolicyPackageDetailInformationModel?) {
        // Uses -1 as the category when the caller gives none.
        setViewModelFromServiceModel(-1, serviceModel)
    }

    /**
     * Fills the model in three passes: identity and type flags, then per-passenger-type prices
     * from the sale entries, then texts from the note list.
     */
    fun setViewModelFromServiceModel(packageCategory: Int, serviceModel: FlightPolicyPackageDetailInformationModel?) {
        // With a null model every field keeps its current value.
        if (serviceModel == null) {
            return
        }
        this.packageCategory = packageCategory
        // packageType and packageSubType both take packageSubType, so the type checks below
        // compare sub-type codes.
        packageType = serviceModel.packageSubType
        packageSubType = serviceModel.packageSubType
        // This starts as the short name; a non-empty name on the adult sale entry replaces it
        // below.
        packageName = serviceModel.packageShortName
        packageShortName = serviceModel.packageShortName
        isSale = true
        isUseNativeDesc = packageType == 11 || packageType == 12
        packageClauseKey = serviceModel.packageClauseKey
        isFreePackage = (serviceModel.packageFlagMap and 1L) == 1L

        // 发票
        if (serviceModel.packageInvoiceInfoList.isNotEmpty()) {
            isShowInvoiceTitle = serviceModel.packageInvoiceInfoList[0].isShowInvoiceTitle
            val invoiceType: Int = serviceModel.packageInvoiceInfoList[0].invoiceType
            isShowEmail = invoiceType == 3
            isShowAddress = invoiceType != 3
            invoiceName = serviceModel.packageInvoiceInfoList[0].invoiceName
        }
        isGlobalWifi = packageType == 5 // 5 国际wifi
        isGlobalShoppingCoupon = packageType == 15
        isGlobalUseCarCoupon = packageType == 18 // 18国际专车券(用车券)
        isGlobalCheckIn = packageType == 21 // 21国际值机
        isGlobalLounge = packageType == 12 // 12 国际机场贵宾厅

        // 按乘客类型解析售卖价格，多个价格时取默认价格
        if (!serviceModel.packageSalePolicyInfoList.isNullOrEmpty()) {
            var packageModel: FlightPolicyPackageSaleInformationModel? = null
            for (i in 0 until serviceModel.packageSalePolicyInfoList.size) {
                packageModel = serviceModel.packageSalePolicyInfoList[i]
                if (packageModel != null) {
                    val tmpPrice = FlightXPackagePriceModelKT()
                    var containValidPrice = false
                    // A single price is used even if it is not flagged default. With several
                    // prices, the first flagged default wins. If none is flagged,
                    // containValidPrice stays false and the entry sets no price.
                    if (packageModel.priceList != null && packageModel.priceList.size > 0) {
                        if (packageModel.priceList.size == 1) {
                            tmpPrice.setPriceModelWithPackageModel(packageModel, packageModel.priceList[0])
                            containValidPrice = true
                        } else {
                            var itemPriceModel: FlightPolicyPackagePriceItemInformationModel
                            for (j in 0 until packageModel.priceList.size) {
                                itemPriceModel = packageModel.priceList[j]
                                if (itemPriceModel.isDefaultPrice) {
                                    tmpPrice.setPriceModelWithPackageModel(packageModel, itemPriceModel)
                                    containValidPrice = true
                                    break
                                }
                            }
                        }
                    }
                    // The adult entry also sets the package id, code, name and amount calculation
                    // type, even when it has no usable price.
                    if (packageModel.passengerType === BasicPassengerTypeEnum.Adult) {
                        if (!StringUtil.emptyOrNull(packageModel.packageName)) {
                            packageName = packageModel.packageName
                        }
                        packageID = packageModel.packageID
                        packageCode = packageModel.packageCode
                        // unitType 3 means pay per order and 4 means pay per day; any other value
                        // prices per passenger.
                        if (packageModel.unitType == 3) {
                            pkgAmountCalcType = PkgAmountCalcType.ByOrder
                        } else if (packageModel.unitType == 4) {
                            pkgAmountCalcType = PkgAmountCalcType.ByDay
                        } else {
                            pkgAmountCalcType = PkgAmountCalcType.ByPassenger
                        }
                        if (containValidPrice) {
                            isContainAdultPrice = true
                            adultPrice = tmpPrice
                        }
                    } else if (packageModel.passengerType === BasicPassengerTypeEnum.Child) {
                        if (containValidPrice) {
                            isContainChildPrice = true
                            childPrice = tmpPrice
                        }
                    } else if (packageModel.passengerType === BasicPassengerTypeEnum.Baby) {
                        if (containValidPrice) {
                            isContainBabyPrice = true
                            babyPrice = tmpPrice
                        }
                    }
                }
            }
        }
        packageSwitch = serviceModel.packageSwitchType
        isUseDefaultSwitch = serviceModel.isUseDefaultSwitch
        //套餐备注信息
        val packageModels: List<FlightPackageNoteInformationModel?> = serviceModel.packageNoteList
        var packageModel: FlightPackageNoteInformationModel?
        var i = 0
        // Each note must be non-null, because the !! throws otherwise. Unknown note types are
        // ignored, and a later note of the same type overwrites an earlier one.
        while (i < packageModels.size) {
            packageModel = packageModels[i]
            when (packageModel!!.noteType) {
                1 -> switchOffTips = packageModel.noteContent
                2 -> switchOnTips = packageModel.noteContent
                3 -> switchAlwaysOnTips = packageModel.noteContent
                4 -> switchAlwaysOffTips = packageModel.noteContent
                5 -> {
                    packageIntroTitle_switchOn = packageModel.noteTitle
                    packageIntro_switchOn = packageModel.noteContent
                }
                6 -> packageIconUrl = packageModel.noteContent
                7 -> airlineUnit = packageModel.noteContent
                8 -> {
                    packageIntroTitle_switchOff = packageModel.noteTitle
                    packageIntro_switchOff = packageModel.noteContent
                }
                9 -> babyInsurance = packageModel.noteContent
                14 -> freePackageUrl = packageModel.noteContent
                17 -> preposeNonDiscountAlert = packageModel.noteContent
                18 -> preposeShortName = packageModel.noteContent
                25 -> remark = packageModel.noteContent
                26 -> packageDescriptionURL = packageModel.noteContent
                // Type 27 is the only note that adds to a list instead of overwriting a field.
                27 -> {
                    val btnModel: FlightXPackageLimitModelKT
                    val jsonString: String? = packageModel.noteContent
                    if (!StringUtil.emptyOrNull(jsonString)) {
                        btnModel = FlightXPackageLimitModelKT()
                        btnModel.setModelFromJsonString(jsonString)
                        limitList.add(btnModel)
                    }
                }
                29 -> shoppingSwitchOffTips = packageModel.noteContent
                30 -> shoppingSwitchOnTips = packageModel.noteContent
            }
            i++
        }
        // 值机服务model转换
        if (isGlobalCheckIn) {
            flightIntlCheckInModel.setup(serviceModel)
        }
        // 机场贵宾厅model转换
        if (isGlobalLounge) {
            flightIntlMultiLoungeModel.setup(serviceModel!! as CtripBusinessBean)
        }
    }


    /**
     * Counts units, not people. For each passenger matching personType, it adds that type's
     * minCount. Example: two adults with adultPrice.minCount 2 give 4 for adultPersonType and 0
     * for the other types.
     */
    fun getValidCount(passengerList: ArrayList<CtripPassengerModel?>, personType: Int, departDateTime: String): Int {
        var total = 0
        for (model in passengerList) {
            if (FlightPersonUtil.isAdultPerson(model, departDateTime) && isContainAdultPrice && adultPersonType == personType) {
                total += adultPrice.minCount
            } else if (FlightPersonUtil.getAge(model, departDateTime) == -1 && isContainAdultPrice && adultPersonType == personType) {// 内存中取不到值
                total += adultPrice.minCount
            }
            if (FlightPersonUtil.isChildPerson(model, departDateTime) && isContainChildPrice) {
                if (childPersonType == personType) {
                    total += childPrice.minCount
                }
            }
            if (FlightPersonUtil.isBabyPerson(model, departDateTime) && isContainBabyPrice) {
                if (babyPersonType == personType) {
                    total += babyPrice.minCount
                }
            }
        }

        return total
    }

    /**
     * Maps unit price to unit count. Types with the same price share a key, so adult and child
     * both at 100 with counts 2 and 1 give {100: 3}. Types with a zero count are left out.
     */
    fun getPriceWithCountMap(passengerList: ArrayList<CtripPassengerModel?>, departDateTime: String): HashMap<Long, Int> {
        val result = HashMap<Long, Int>()
        val adultCount: Int = getValidCount(passengerList, adultPersonType, departDateTime)
        val childCount: Int = getValidCount(passengerList, childPersonType, departDateTime)
        val babyCount: Int = getValidCount(passengerList, babyPersonType, departDateTime)

        if (adultCount > 0) {
            val key = totalAdultPrice
            result[key] = (result[key] ?: 0) + adultCount
        }
        if (childCount > 0) {
            val key = totalChildPrice
            result[key] = (result[key] ?: 0) + childCount
        }
        if (babyCount > 0) {
            val key = totalBabyPrice
            result[key] = (result[key] ?: 0) + babyCount
        }
        return result
    }

    /**
     * 发票相关，筛选掉不需要发票的套餐价格
     * @param psgType           PsgType
     * @param pkgTypeIdList     PkgTypeIdList
     */
    fun getNeedInvoiceTotalPrice(psgType: Int, pkgTypeIdList: ArrayList<String>): Long {
        // Returns 0 unless the package is selected and its packageType needs an invoice. An
        // unmatched psgType falls back to a freshly made PriceType.
        var price: Long = 0
        if (isSelectBuy && FlightCommonBizUtil.ispackageTypeNeedInvoice(packageType, pkgTypeIdList)) {
            var priceForPsg: PriceType = PriceType()
            if (psgType == adultPersonType) {
                priceForPsg = adultPrice.price
            } else if (psgType == childPersonType) {
                priceForPsg = childPrice.price
            } else if (psgType == babyPersonType) {
                priceForPsg = babyPrice.price
            }
            price += priceForPsg.priceValue
        }

        return price
    }

    /**
     * This is the unit price for one adult; it is not multiplied by any count. The child and baby
     * getters work the same way.
     */
    val totalAdultPrice:Long
        get() = adultPrice.price.priceValue


    val totalChildPrice:Long
        get() = childPrice.price.priceValue

    val totalBabyPrice:Long
        get() = babyPrice.price.priceValue

    /**
     * 订单明细名称，各乘客类型价格不同时在名称后附加对应的乘客类型
     * @param detailPrice 明细价格
     * @return 明细名称
     */
    fun getOrderDetailName(detailPrice: Long): String {
        // Example: adult 100, child 100 and baby 50 gives "name(成人/儿童)" for 100 and "name(婴儿)" for
        // 50. When every contained price is equal, the plain name is returned.
        var detailName: String = packageName
        if (hasMultiplePriceTypes()) {
            val priceTypeString = StringBuilder("")
            if (isContainAdultPrice && totalAdultPrice == detailPrice) {
                priceTypeString.append("成人")
            }
            if (isContainChildPrice && totalChildPrice == detailPrice) {
                if (priceTypeString.isNotEmpty()) {
                    priceTypeString.append("/")
                }
                priceTypeString.append("儿童")
            }
            if (isContainBabyPrice && totalBabyPrice == detailPrice) {
                if (priceTypeString.isNotEmpty()) {
                    priceTypeString.append("/")
                }
                priceTypeString.append("婴儿")
            }
            // No price type matched detailPrice, so the plain name is returned.
            if (priceTypeString.isNotEmpty()) {
                return "$detailName($priceTypeString)"
            }
        }

        return detailName
    }
    /**
     * 计算套餐份数
     * @param passengerList 乘机人列表
     * @param lastDepartDateTime 最后一个航班起飞的当地时间
     * @return 套餐份数
     */
    fun getPackageBuyCount(passengerList: ArrayList<CtripPassengerModel?>, lastDepartDateTime: String): Int {
        /**
         * 按单或按天收费时，买一份即可
         */
        if (pkgAmountCalcType == PkgAmountCalcType.ByDay || pkgAmountCalcType == PkgAmountCalcType.ByOrder) {
            // ByDay and ByOrder always give 1. BySequence falls through to the per-passenger
            // branch.
            return 1
        } else {
            // The sum is in units, so minCount above 1 makes it larger than the passenger count.
            val adultCount: Int = getValidCount(passengerList, adultPersonType, lastDepartDateTime)
            val childCount: Int = getValidCount(passengerList, childPersonType, lastDepartDateTime)
            val babyCount: Int = getValidCount(passengerList, babyPersonType, lastDepartDateTime)
            return adultCount + childCount + babyCount
        }
    }
    /**
     * Turns unit counts back into passenger counts by dividing by each type's minCount. Example: 3
     * adults with minCount 2 give 6 units, and 6/2 = 3.
     */
    fun getValidPassengerNum(passengerList: ArrayList<CtripPassengerModel?>, lastDepartDateTime: String): Int {
        var minAdultCount = adultPrice.minCount
        var minChildCount = childPrice.minCount
        var minBabyCount = babyPrice.minCount
        // A zero minCount is raised to 1 to avoid division by zero. getValidCount already added 0
        // units per passenger for such a type, so its count is 0.
        if (minAdultCount == 0) {
            minAdultCount = 1
        }
        if (minChildCount == 0) {
            minChildCount = 1
        }
        if (minBabyCount == 0) {
            minBabyCount = 1
        }
        val maxAdultCount: Int = getValidCount(passengerList, adultPersonType, lastDepartDateTime) / minAdultCount
        val maxChildCount: Int = getValidCount(passengerList, childPersonType, lastDepartDateTime) / minChildCount
        val maxBabyCount: Int = getValidCount(passengerList, babyPersonType, lastDepartDateTime) / minBabyCount

        return maxAdultCount + maxChildCount + maxBabyCount
    }

    /**
     * 计算总价
     * @param passengerList 乘机人列表
     * @param lastDepartDateTime 最后一个航班起飞的当地时间
     */
    fun calcPackageAmount(passengerList: ArrayList<CtripPassengerModel?>, lastDepartDateTime: String): Long {
        if (pkgAmountCalcType == PkgAmountCalcType.ByDay || pkgAmountCalcType == PkgAmountCalcType.ByOrder) {
            // One-off pricing ignores the passenger list: adult unit price times adult minCount,
            // e.g. 50 × 2 = 100.
            return totalAdultPrice * adultPrice.minCount
        } else {
            // Unit price times unit count per type, e.g. adult 100 × 2 + child 80 × 1 + baby 0 =
            // 280.
            return totalAdultPrice * getValidCount(passengerList, adultPersonType, lastDepartDateTime) + // 成人
                    totalChildPrice * getValidCount(passengerList, childPersonType, lastDepartDateTime) + // 儿童
                    totalBabyPrice * getValidCount(passengerList, babyPersonType, lastDepartDateTime) // 婴儿
        }
    }
    /**
     * Same shape as calcPackageAmount, but each unit price comes from getNeedInvoiceTotalPrice.
     * The result is 0 unless the package is selected and needs an invoice.
     */
    fun calcNeedInvoicePackageAmount(pkgTypedIdList: ArrayList<String>, passengerList: ArrayList<CtripPassengerModel?>, lastDepartDateTime: String): Long {
        if (pkgAmountCalcType == PkgAmountCalcType.ByDay || pkgAmountCalcType == PkgAmountCalcType.ByOrder) {
            return getNeedInvoiceTotalPrice(adultPersonType, pkgTypedIdList) * adultPrice.minCount
        } else {
            return getNeedInvoiceTotalPrice(adultPersonType, pkgTypedIdList) * getValidCount(passengerList, adultPersonType, lastDepartDateTime) + // 成人
                    getNeedInvoiceTotalPrice(childPersonType, pkgTypedIdList) * getValidCount(passengerList, childPersonType, lastDepartDateTime) + // 儿童
                    getNeedInvoiceTotalPrice(babyPersonType, pkgTypedIdList) * getValidCount(passengerList, babyPersonType, lastDepartDateTime) // 婴儿
        }
    }

    /**
     * Counts distinct prices among the contained types. Adult 100 and child 100 give one value, so
     * the result is false.
     */
    private fun hasMultiplePriceTypes(): Boolean {
        val priceSet = HashSet<Long>()
        if (isContainAdultPrice) {
            priceSet.add(totalAdultPrice)
        }
        if (isContainChildPrice) {
            priceSet.add(totalChildPrice)
        }
        if (isContainBabyPrice) {
            priceSet.add(totalBabyPrice)
        }

        return priceSet.size > 1
    }

    // 变量
    companion object {
        var PACKAGE_TYPE_VIP_LOUNGE = 10
        /**
         * These person type codes are what getValidCount and getNeedInvoiceTotalPrice compare
         * personType and psgType against.
         */
        val adultPersonType = 0
        var childPersonType = 1
        var babyPersonType = 2
    }

    /**
     * Values follow IEnum. setValue changes the shared enum constant for every user, and toString
     * joins value and name, e.g. ByOrder gives "2ByOrder".
     */
    enum class PkgAmountCalcType(private var value:Int):IEnum{
        BySequence(0),
        ByPassenger(1),
        ByOrder(2),
        ByDay(3);

        override fun getValue() = value
        override fun setValue(value: Int) { this.value = value }
        override fun toString(): String {
            return "${value}${name}"
        }
    }
}
