// Stand-in for the app's airline member-register helper: whether a chosen policy offers airline
// member registration.
package ctrip.android.flight.order.inland.util;

import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightPolicyInfoViewModel;

public class FlightMbrRegV2Util {

    public static boolean isAirlineMbrRegPolicy4View(FlightDetailBaseCacheBean cacheBean) {
        return hasMbrRegPackages(cacheBean.flightDetailViewModel4Order.selectedGoPolicyModel)
                || (cacheBean.tripType == TripTypeEnum.RT && hasMbrRegPackages(cacheBean.flightDetailViewModel4Order.selectedReturnPolicyModel));
    }

    private static boolean hasMbrRegPackages(FlightPolicyInfoViewModel policy) {
        return policy != null && policy.airlineMbrRegViewModelV2 != null && !policy.airlineMbrRegViewModelV2.getPackageList().isEmpty();
    }
}
