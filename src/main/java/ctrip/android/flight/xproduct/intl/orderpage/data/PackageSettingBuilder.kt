/*
 * Turns the packages held in the cached native x-product model into order-submission parameters.
 * The constructor copies the package list once, so packages added to the model afterwards are not
 * seen. A missing or other-typed model leaves the list empty, and then both collectors add
 * nothing. collectBasicPackages appends price-level settings and lets valid lounge and check-in
 * models write their own entries. collectPackageSettings appends one passenger-detail setting per
 * selected package. Both append to the caller's list without clearing it.
 */
package ctrip.android.flight.xproduct.intl.orderpage.data

import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel
import ctrip.android.flight.business.global.model.FlightPackageSettingModel
import ctrip.android.flight.business.global.model.PackageSettingInformationModel
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean
import ctrip.android.flight.xproduct.common.model.FlightXPackagePriceModelKT
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT
import ctrip.business.login.CtripLoginManager

/**
 * 服务包 下单参数准备类 KT版
 */
class PackageSettingBuilder(private val orderCacheBean: IntFlightOrderCacheBean) {

    /**
     * Only the list is copied; the package view models are the same objects the cached model
     * holds.
     */
    private val packageList = ArrayList<FlightXPackageViewModelKT>()


    init {
        when (orderCacheBean.flightIntlNativeXProductModelKT) {
            is FlightIntlNativeXProductModelKT -> {
                packageList.addAll((orderCacheBean.flightIntlNativeXProductModelKT as FlightIntlNativeXProductModelKT).packageList)
            }
        }
    }


    // -----------------------------------------------------------
    // 公共方法
    // -----------------------------------------------------------

    /**
     * 收集已选服务包的基础下单参数
     */
    fun collectBasicPackages(result: ArrayList<FlightBasicPackageSettingModel>) {
        for (packageModel in packageList) {
            // Branches are tried in order. Lounge and check-in packages with valid models are
            // passed to those models, and this method itself does not check isSelectBuy for them.
            // An invalid lounge or check-in model falls through to the generic per-price path.
            when {
                packageModel.isGlobalLounge && packageModel.flightIntlMultiLoungeModel.isValid -> {
                    packageModel.flightIntlMultiLoungeModel.addRequestPackageListKT(result, packageModel)
                }
                packageModel.isGlobalCheckIn && packageModel.flightIntlCheckInModel.isValid -> {
                    packageModel.flightIntlCheckInModel.addRequestPackageListKT(result, packageModel)
                }
                else -> {
                    // Each passenger type that has a price adds its own entry. For example, a
                    // selected package with adult and child prices adds two settings.
                    if (packageModel.isSelectBuy) {
                        /**
                         * 成人价格信息不为空
                         */
                        if (packageModel.isContainAdultPrice) {
                            val mSingleServiceSetting = createBasicPackageSetting(packageModel)
                            copyExtendParams(mSingleServiceSetting, packageModel.adultPrice)
                            mSingleServiceSetting.passengerType = packageModel.adultPrice.passengerType
                            mSingleServiceSetting.price = packageModel.adultPrice.price
                            // The count sent is the price model's minCount, not the number of
                            // passengers of that type.
                            mSingleServiceSetting.count = packageModel.adultPrice.minCount
                            result.add(mSingleServiceSetting)
                        }

                        /**
                         * 儿童价格信息不为空
                         */
                        if (packageModel.isContainChildPrice) {
                            val mSingleServiceSetting = createBasicPackageSetting(packageModel)
                            copyExtendParams(mSingleServiceSetting, packageModel.childPrice)
                            mSingleServiceSetting.passengerType = packageModel.childPrice.passengerType
                            mSingleServiceSetting.price = packageModel.childPrice.price
                            mSingleServiceSetting.count = packageModel.childPrice.minCount
                            result.add(mSingleServiceSetting)
                        }

                        /**
                         * 婴儿价格信息不为空
                         */
                        if (packageModel.isContainBabyPrice) {
                            val mSingleServiceSetting = createBasicPackageSetting(packageModel)
                            copyExtendParams(mSingleServiceSetting, packageModel.babyPrice)
                            mSingleServiceSetting.passengerType = packageModel.babyPrice.passengerType
                            mSingleServiceSetting.price = packageModel.babyPrice.price
                            mSingleServiceSetting.count = packageModel.babyPrice.minCount
                            result.add(mSingleServiceSetting)
                        }
                    }
                }
            }
        }
    }


    /**
     * 收集已选服务包的乘客下单参数
     */
    fun collectPackageSettings(result: ArrayList<FlightPackageSettingModel>) {
        // Lounge and check-in packages are included here like any other, unlike
        // collectBasicPackages, which passes those to their own models.
        for (packageModel in packageList) {
            if (packageModel.isSelectBuy) {
                val singlePackageSetting = FlightPackageSettingModel()
                fillPassengerDetails(singlePackageSetting, packageModel, orderCacheBean)
                result.add(singlePackageSetting)
            }
        }
    }


    // -----------------------------------------------------------
    // private method
    // -----------------------------------------------------------

    private fun createBasicPackageSetting(packageModel: FlightXPackageViewModelKT): FlightBasicPackageSettingModel {
        // Copies only the package identity fields. The caller sets passenger type, price, count
        // and extendParams.
        val model = FlightBasicPackageSettingModel()
        model.packageTypeId = packageModel.packageType
        model.pageType = packageModel.pageType
        model.packageSubType = packageModel.packageSubType
        model.packageName = packageModel.packageName
        model.packageID = packageModel.packageID
        model.packageCode = packageModel.packageCode
        return model
    }

    private fun copyExtendParams(model: FlightBasicPackageSettingModel, priceModel: FlightXPackagePriceModelKT) {
        model.extendParams = priceModel.extendParams
    }

    /**
     * Adds one detail entry per passenger in list order. For package type 12, passengers that
     * FlightPersonUtil judges as babies at the last segment's departure date are skipped. For
     * example, two adults and one baby give two entries.
     */
    private fun fillPassengerDetails(model: FlightPackageSettingModel, packageModel: FlightXPackageViewModelKT, orderCacheBean: IntFlightOrderCacheBean) {
        model.packageTypeId = packageModel.packageType
        for (passengerModel in orderCacheBean.passengerList) {
            if (model.packageTypeId == 12) {
                if (FlightPersonUtil.isBabyPerson(passengerModel, orderCacheBean.lastSegmentDepartDate)) {
                    continue
                }
            }
            val infoModel = PackageSettingInformationModel()
            // Member login and the fallback case both use the passenger's inforID. Only a
            // non-member login uses the passenger's position in passengerList instead.
            if (CtripLoginManager.isMemberLogin()) {
                infoModel.detailinfo = passengerModel.inforID.toString()
            } else if (CtripLoginManager.isNonMemberLogin()) {
                // The index is taken from the full list, so skipped babies still count. For
                // example, a passenger after a skipped baby at index 1 gets "2". With equal
                // entries, indexOf returns the first match.
                infoModel.detailinfo = orderCacheBean.passengerList.indexOf(passengerModel).toString()
            } else {
                infoModel.detailinfo = passengerModel.inforID.toString()
            }
            model.settingDetailList.add(infoModel)
        }
    }

}
