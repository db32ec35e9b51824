/*
 * Builds the list of service packages for the international order page inside the native x-product
 * model held by the order cache bean. clearPackages empties that list. addPackage turns one
 * package detail into a view model and appends it only when it has at least one passenger-type
 * price.
 */
package ctrip.android.flight.xproduct.intl.orderpage.data

import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean
import ctrip.android.flight.order.intl.model.FlightIntlXOrderServiceProtoModel
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT

/**
 * 填充 产品服务包列表 KT版
 */
class PackageListInitializer(private var orderCacheBean: IntFlightOrderCacheBean) {

    private var nativeModel: FlightIntlNativeXProductModelKT


    init {
        // The is-check also rejects null. A null or other-typed value selects a new model, and
        // that model is not written back to the bean.
        nativeModel = if (orderCacheBean.flightIntlNativeXProductModelKT is FlightIntlNativeXProductModelKT) {
            orderCacheBean.flightIntlNativeXProductModelKT as FlightIntlNativeXProductModelKT
        } else {
            FlightIntlNativeXProductModelKT()
        }
    }


    // -----------------------------------------------------------
    // 基础功能方法
    // -----------------------------------------------------------

    /**
     * 清空已存在的产品包列表
     */
    fun clearPackages() {
        nativeModel.packageList.clear()
    }


    /**
     * 添加 服务包
     */
    fun addPackage(packageType: Int, mOrderServiceProtoModel: FlightIntlXOrderServiceProtoModel, infoModel: FlightPolicyPackageDetailInformationModel) {
        val xPackageViewModel = FlightXPackageViewModelKT()
        // Packages of sub-type 21 get the free-zone service list and trip-type info before the
        // common setup from infoModel runs.
        if (infoModel.packageSubType == 21) {
            xPackageViewModel.flightIntlCheckInModel.setupFreeZoneServiceList(mOrderServiceProtoModel.freeList)
            xPackageViewModel.flightIntlCheckInModel.parseTripTypeInfo(orderCacheBean)
        }
        xPackageViewModel.setViewModelFromServiceModel(packageType, infoModel)
        // A package with none of the adult, child or baby prices is dropped. For example, all
        // three flags false means the list is left unchanged.
        if (xPackageViewModel.isContainAdultPrice || xPackageViewModel.isContainChildPrice ||
                xPackageViewModel.isContainBabyPrice) {
            nativeModel.packageList.add(xPackageViewModel)
        }
    }
}
