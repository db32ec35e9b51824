// Stand-in for the app's inland coupon helper: which X-product package a coupon applies to. In this
// stand-in a coupon's type is the package type it applies to.
package ctrip.android.flight.order.inland.util;

import java.util.ArrayList;
import java.util.Map;

public class FlightInlandCouponUtil {

    public static boolean checkPackageTypeAndCouponType(int packageType, int couponType) {
        return packageType == couponType;
    }

    /** The first package type of the list that the coupon applies to; 0 when none. */
    public static int getXProductTypeByCouponType(ArrayList<Integer> packageTypes, int couponType) {
        if (packageTypes != null) {
            for (Integer packageType : packageTypes) {
                if (packageType != null && checkPackageTypeAndCouponType(packageType, couponType)) {
                    return packageType;
                }
            }
        }
        return 0;
    }

    /** Whether the selected package has no price (or none at all) in the map. */
    public static boolean isSelectedPackagePriceZero(Map<Integer, Long> packagePriceMap, int packageType) {
        Long price = packagePriceMap == null ? null : packagePriceMap.get(packageType);
        return price == null || price == 0L;
    }
}
