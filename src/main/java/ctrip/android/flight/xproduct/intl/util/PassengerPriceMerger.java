/*
 * Merges two lists of travel-ticket prices into a new list by passenger type, adding origin and
 * sale prices where both lists have the type. Example: list1 [adult 100/90] and list2 [adult
 * 50/40, child 30/20] give [adult 150/130, child 30/20].
 */
package ctrip.android.flight.xproduct.intl.util;

import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketPriceViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;
import java.util.Iterator;

public class PassengerPriceMerger {
    // Sums prices per passenger type; types found in only one list are copied as they are.
    public static ArrayList<FlightTravelTicketPriceViewModel> mergeTicketPrices(ArrayList<FlightTravelTicketPriceViewModel> ticketPrice1, ArrayList<FlightTravelTicketPriceViewModel> ticketPrice2) {
        boolean found;
        ArrayList<FlightTravelTicketPriceViewModel> result = new ArrayList<>();
        // Each list1 item yields exactly one result entry, in list1 order, so duplicate types in
        // list1 stay duplicated. Only the first list2 match is added to it.
        for (FlightTravelTicketPriceViewModel item1 : ticketPrice1) {
            FlightTravelTicketPriceViewModel temp = new FlightTravelTicketPriceViewModel();
            temp.passengerType = item1.passengerType;
            temp.originPrice = item1.originPrice;
            temp.salePrice = item1.salePrice;
            Iterator<FlightTravelTicketPriceViewModel> it = ticketPrice2.iterator();
            while (true) {
                if (it.hasNext()) {
                    FlightTravelTicketPriceViewModel item2 = it.next();
                    if (item1.passengerType == item2.passengerType) {
                        // The sums go into new PriceType objects, so the input prices are left
                        // unchanged. An unmatched item keeps references to its original PriceType
                        // objects.
                        temp.originPrice = new PriceType(item1.originPrice.priceValue + item2.originPrice.priceValue);
                        temp.salePrice = new PriceType(item1.salePrice.priceValue + item2.salePrice.priceValue);
                        break;
                    }
                } else {
                    break;
                }
            }
            result.add(temp);
        }
        // The second pass appends list2 types missing from the result. Each appended item joins
        // the result, so a later list2 item of the same type is skipped.
        for (FlightTravelTicketPriceViewModel extraItem : ticketPrice2) {
            Iterator<FlightTravelTicketPriceViewModel> it2 = result.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if (it2.next().passengerType == extraItem.passengerType) {
                        found = true;
                        break;
                    }
                } else {
                    found = false;
                    break;
                }
            }
            if (!found) {
                FlightTravelTicketPriceViewModel temp2 = new FlightTravelTicketPriceViewModel();
                temp2.passengerType = extraItem.passengerType;
                temp2.originPrice = extraItem.originPrice;
                temp2.salePrice = extraItem.salePrice;
                result.add(temp2);
            }
        }
        return result;
    }
}
