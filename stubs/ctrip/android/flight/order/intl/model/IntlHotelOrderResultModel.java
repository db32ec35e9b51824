// Stand-in for the host's hotel part of an intl order: the price and rooms sold on the confirm page.
package ctrip.android.flight.order.intl.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

public class IntlHotelOrderResultModel extends ViewModel {
    public PriceType originalHotelPriceConfirmSale = new PriceType();
    public int roomCountConfirmSale = 0;
}
