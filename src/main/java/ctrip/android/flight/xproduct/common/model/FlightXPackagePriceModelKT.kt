/*
 * Holds one passenger type's sale rules for a package: the purchase count bounds, the unit type
 * and the unit price. It is filled from server sale and price models by
 * setPriceModelWithPackageModel. Price notes of type 1 set descKey and those of type 2 set
 * extendParams. Other note types are ignored.
 */
package ctrip.android.flight.xproduct.common.model

import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum
import ctrip.business.ViewModel
import ctrip.business.handle.PriceType

public class FlightXPackagePriceModelKT: ViewModel() {
    /** 乘客类型  */
    var passengerType = BasicPassengerTypeEnum.NULL
    /** 起购量  */
    var minCount = 0
    /** 最大购买量  */
    var maxCount = 0
    /** 单位类型  */
    var unitType = 0
    /** 商品单价  */
    var price = PriceType()
    var extendParams = ""
    var descKey = ""

    /** 从服务端字段设置目标数据  */
    fun setPriceModelWithPackageModel(saleModel: FlightPolicyPackageSaleInformationModel?, priceModel: FlightPolicyPackagePriceItemInformationModel?) {
        // Returns unchanged when either model is null.
        if (saleModel == null || priceModel == null) return
        passengerType = saleModel.passengerType
        minCount = saleModel.minCount
        maxCount = saleModel.maxCount
        unitType = saleModel.unitType
        price = priceModel.salePrice
        // If several notes share a type, the last one wins. descKey and extendParams are not
        // cleared first, so a call with no matching note keeps the earlier values.
        for (noteModel in priceModel.priceNoteList) {
            // Null entries in the note list are skipped.
            if (noteModel == null) continue
            if (noteModel.noteType == 1) {
                descKey = noteModel.noteContent
            } else if (noteModel.noteType == 2) {
                extendParams = noteModel.noteContent
            }
        }
    }
}
