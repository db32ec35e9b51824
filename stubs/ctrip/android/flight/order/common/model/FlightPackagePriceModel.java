// Stand-in for the app's package price of one passenger type.
package ctrip.android.flight.order.common.model;

import ctrip.android.flight.business.global.model.FlightPackagePriceBasicNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

public class FlightPackagePriceModel extends ViewModel {
    /** The value of the passenger's BasicPassengerTypeEnum (1 adult, 2 child, 3 baby). */
    public int passengerType = 0;
    public int minCount = 0;
    public int maxCount = 0;
    public int unitType = 0;
    public PriceType price = new PriceType();
    public String extendParams = "";
    public String descKey = "";

    /** Fills the price from a sale policy and one of its price items (note 1 desc key, note 2 extend params). */
    public void setPriceModelWithPackageModel(FlightPolicyPackageSaleInformationModel saleModel, FlightPolicyPackagePriceItemInformationModel priceModel) {
        passengerType = saleModel.passengerType.getValue();
        minCount = saleModel.minCount;
        maxCount = saleModel.maxCount;
        unitType = saleModel.unitType;
        price = priceModel.salePrice;
        for (FlightPackagePriceBasicNoteInformationModel note : priceModel.priceNoteList) {
            if (note == null) {
                continue;
            }
            if (note.noteType == 1) {
                descKey = note.noteContent;
            } else if (note.noteType == 2) {
                extendParams = note.noteContent;
            }
        }
    }

    /** Units given free (by day: free days). */
    public int promotionUnit = 0;
}
