/*
 * Combines two lists of per-passenger-type ticket prices into a new list. Prices are added for
 * types that appear in both lists, and entries for the other types are copied.
 */
package ctrip.android.flight.xproduct.intl.util;

import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketPriceViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightTicketPriceMerger {
    /**
     * Result order follows list 1, then the types found only in list 2. Example as origin/sale:
     * list 1 adult 100/80 and list 2 adult 50/40 plus child 30/20 give adult 150/120, then child
     * 30/20.
     */
    public static ArrayList<FlightTravelTicketPriceViewModel> merge(ArrayList<FlightTravelTicketPriceViewModel> viewModels1, ArrayList<FlightTravelTicketPriceViewModel> viewModels2) {
        ArrayList<FlightTravelTicketPriceViewModel> result = new ArrayList<>();
        for (FlightTravelTicketPriceViewModel viewModel1 : viewModels1) {
            FlightTravelTicketPriceViewModel vm = new FlightTravelTicketPriceViewModel();
            vm.passengerType = viewModel1.passengerType;
            // Without a match, the copy shares list 1's PriceType objects rather than copying
            // them.
            vm.originPrice = viewModel1.originPrice;
            vm.salePrice = viewModel1.salePrice;
            // isFree and the age range always come from list 1, even when prices are summed.
            vm.isFree = viewModel1.isFree;
            vm.ageMin = viewModel1.ageMin;
            vm.ageMax = viewModel1.ageMax;
            for (FlightTravelTicketPriceViewModel viewModel2 : viewModels2) {
                // Only the first list-2 entry of a type is added. If list 1 repeats a type, each
                // copy gets the same sum.
                if (viewModel1.passengerType == viewModel2.passengerType) {
                    long originPriceValue = 0;
                    long salePriceValue = 0;
                    originPriceValue = viewModel1.originPrice.priceValue;
                    originPriceValue += viewModel2.originPrice.priceValue;
                    // New PriceType objects hold the sums, so the input prices are left unaltered.
                    vm.originPrice = new PriceType(originPriceValue);

                    salePriceValue = viewModel1.salePrice.priceValue;
                    salePriceValue += viewModel2.salePrice.priceValue;
                    vm.salePrice = new PriceType(salePriceValue);
                    break;
                }
            }
            result.add(vm);
        }
        for (FlightTravelTicketPriceViewModel viewModel2 : viewModels2) {
            boolean isEntryExisted = false;
            // Checks the result built so far, which also stops a type repeated in list 2 from
            // being added twice.
            for (FlightTravelTicketPriceViewModel viewModel1 : result) {
                if (viewModel1.passengerType == viewModel2.passengerType) {
                    isEntryExisted = true;
                    break;
                }
            }
            if (!isEntryExisted) {
                FlightTravelTicketPriceViewModel vm = new FlightTravelTicketPriceViewModel();
                vm.passengerType = viewModel2.passengerType;
                // An unmatched list-2 entry's copy shares its PriceType objects.
                vm.originPrice = viewModel2.originPrice;
                vm.salePrice = viewModel2.salePrice;
                vm.isFree = viewModel2.isFree;
                vm.ageMin = viewModel2.ageMin;
                vm.ageMax = viewModel2.ageMax;
                result.add(vm);
            }
        }
        return result;
    }
}
