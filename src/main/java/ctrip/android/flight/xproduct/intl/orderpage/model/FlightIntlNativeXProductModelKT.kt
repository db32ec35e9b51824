/*
 * Holds the native extra-product packages for the international order page and writes a trace
 * entry for each into a JSON array for logging. addLogTraceInfo walks packageList in order. A
 * package with a valid multi-lounge model contributes the entries built by its own trace method.
 * Every other package adds one JSONObject with its code, name, display price, default and free
 * flags, selection state and main order ID, plus a Detail object for shopping-coupon, car-coupon
 * and check-in packages. Logging has side effects: per-package click counters are reset and the
 * shopping-coupon log info is cleared.
 */
package ctrip.android.flight.xproduct.intl.orderpage.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlNativeXProductLogInterface
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXProxyInterface
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean
import ctrip.android.flight.util.FlightJsonParser
import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT
import ctrip.business.ViewModel

class FlightIntlNativeXProductModelKT : ViewModel(), FlightIntlNativeXProductLogInterface {
    var packageList: ArrayList<FlightXPackageViewModelKT> = ArrayList()

    /**
     * True as soon as packageList holds at least one package.
     */
    fun hasNativeXProduct() = packageList.isNotEmpty()

    override fun addLogTraceInfo(xMoreProduct: JSONArray, orderCacheBean: IntFlightOrderCacheBean, xProxy: FlightIntlXProxyInterface) {
        for (packageModel in packageList) {
            // 多候机室产品
            if (packageModel.flightIntlMultiLoungeModel?.isValid() == true) {
                // The continue skips the generic entry and the counter reset below, so
                // multi-lounge packages keep their click counts across calls.
                xMoreProduct.addAll(packageModel.flightIntlMultiLoungeModel.generageMultiLoungeTraceKT(packageModel))
                continue
            }

            val moreProduct = JSONObject().apply {
                put("ID", packageModel.packageCode)
                put("Title", packageModel.packageName)
                put("Price", packageModel.adultPrice.price.priceValueForDisplay)
                put("Default",
                    if (xProxy.logManager.isNativeProductDefaultSelected(packageModel.packageType)) "1" else "0")
                put("Freeflag", if (packageModel.isFreePackage) 1 else 0)

                // 购物Y券
                if (packageModel.isGlobalShoppingCoupon) {
                    val detail = JSONObject().apply {
                        put("info", packageModel.floatLayerClickTimes.toString())
                        put("btn", packageModel.switchClickTimes.toString())
                        put("isclick", if (packageModel.isSelectBuy) "1" else "0")
                        // floatpage is read as an org.json array and re-parsed from its string
                        // form, so the value stored is a fastjson array; when it is absent, the
                        // key is left out of Detail.
                        val floatPageArray = FlightJsonParser.getFromJSON(xProxy.logManager.shoppingCouponLogInfo,
                            "floatpage", org.json.JSONArray::class.java) as org.json.JSONArray?
                        if (floatPageArray != null) {
                            put("floatpage",
                                JSON.parseArray(floatPageArray.toString()))
                        }

                    }
                    put("Detail", detail)
                    // clear shopping coupon log cache
                    xProxy.logManager.clearShoppingCouponLogInfo()
                } else if (packageModel.isGlobalUseCarCoupon) { // 用车Y券
                    val detail = JSONObject().apply {
                        put("info", packageModel.floatLayerClickTimes.toString())
                        put("btn", packageModel.switchClickTimes.toString())
                        put("isclick", if (packageModel.isSelectBuy) "1" else "0")
                    }
                    put("Detail", detail)
                } else if (packageModel.isGlobalCheckIn) { // 值机服务
                    val detail = JSONObject().apply {
                        // The check-in model writes its own fields into this Detail object.
                        packageModel.flightIntlCheckInModel.addCheckInTrace(this)
                    }
                    put("Detail", detail)
                }
                put("Choose", if (packageModel.isSelectBuy) "1" else "0")
                put("Orderid", orderCacheBean.flightOrderResultInfoModel.mainOrderID)

                // Counters are zeroed once logged, so the next call reports only clicks made after
                // this one.
                packageModel.floatLayerClickTimes = 0
                packageModel.switchClickTimes = 0

            }
            xMoreProduct.add(moreProduct)
        }

    }
}
