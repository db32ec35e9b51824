/*
 * Holds one seat class of a run: its display name, ticket count and price policies. It also sums
 * the discount those policies give to a list of passengers.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.model;

import ctrip.android.flight.business.global.model.FlightCarShipPriceInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSeatInformationModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightTravelTicketClassViewModel extends ViewModel {

    public String className="";
    public int ticketNum=0;
    public boolean isDefault = false;
    public ArrayList<FlightTravelTicketPriceViewModel> priceList = new ArrayList<>();

    /**
     * For each price policy, counts the passengers whose age falls in the policy's range and adds
     * origin minus sale price times that count. For example, prices 100 and 80 with two matching
     * passengers add 40. A negative total is reported as zero.
     */
    public PriceType getTotalDiscountPrice(ArrayList<CtripPassengerModel> psgList, String flightDate)
    {
        int discountTotal = 0;
        for(FlightTravelTicketPriceViewModel item : priceList)
        {
            //计算旅游票每个价格政策对应人数
            int num = item.getPsgNumInPricePolicy(psgList,flightDate);
            discountTotal += ((item.originPrice.priceValue - item.salePrice.priceValue) * num);
        }
        if(discountTotal<0)
        {
            discountTotal=0;
        }
        return new PriceType(discountTotal);
    }

    public void setViewModel(FlightCarShipSeatInformationModel seatModel)
    {
        className = seatModel.seatRankTitle;
        ticketNum = seatModel.ticketNum;
        // Appends to priceList rather than replacing it, so calling this twice on one instance
        // doubles the policies.
        for(FlightCarShipPriceInformationModel priceModel : seatModel.priceList)
        {
            FlightTravelTicketPriceViewModel model = new FlightTravelTicketPriceViewModel();
            model.setViewModel(priceModel);
            priceList.add(model);
        }
    }
}
