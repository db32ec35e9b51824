// Stand-in for the service's use-car price search response.
package ctrip.android.flight.business.common;

import ctrip.android.flight.business.common.model.CarPriceQueryResultInformationModel;
import ctrip.business.CtripBusinessBean;

public class FlightUseCarPriceSearchResponse extends CtripBusinessBean {
    public CarPriceQueryResultInformationModel queryResultModel = new CarPriceQueryResultInformationModel();
}
