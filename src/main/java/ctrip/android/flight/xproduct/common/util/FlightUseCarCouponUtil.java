/*
 * Helpers for the car-use add-on. The coupon methods change each coupon's isUsed flag in place to
 * track which codes the items hold. The time methods read hour and minute offsets from a
 * pipe-separated policy string through getPolicyOffset and round results up to ten minutes. The
 * rest build and split underscore keys, re-match vehicles and map cabin types to codes.
 */
package ctrip.android.flight.xproduct.common.util;

import ctrip.android.flight.order.common.model.FlightVehicleInfoModel;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandUseCarItemViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarItemViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class FlightUseCarCouponUtil {
    /**
     * Marks each coupon whose code matches any item's coupon code as used. Flags are never cleared
     * here, so earlier marks stay until resetCouponUsed.
     */
    public static void markIntlCouponsUsed(ArrayList<FlightIntlUseCarItemViewModel> itemList, ArrayList<FlightUseCarCouponInfoModel> couponInfoList) {
        for (FlightUseCarCouponInfoModel couponInfoModel : couponInfoList) {
            for (FlightIntlUseCarItemViewModel model : itemList) {
                if (model.couponInfoModel.couponCode.equals(couponInfoModel.couponCode)) {
                    couponInfoModel.isUsed = true;
                }
            }
        }
    }

    /**
     * Inland counterpart of markIntlCouponsUsed.
     */
    public static void markInlandCouponsUsed(ArrayList<FlightInlandUseCarItemViewModel> itemList, ArrayList<FlightUseCarCouponInfoModel> couponInfoList) {
        for (FlightUseCarCouponInfoModel couponInfoModel : couponInfoList) {
            for (FlightInlandUseCarItemViewModel model : itemList) {
                if (model.couponInfoModel.couponCode.equals(couponInfoModel.couponCode)) {
                    couponInfoModel.isUsed = true;
                }
            }
        }
    }

    /**
     * Under the list's lock, marks the first unused coupon as used and returns it. When none is
     * unused, it returns a new blank coupon that is not added to the list.
     */
    public static FlightUseCarCouponInfoModel takeUnusedCoupon(ArrayList<FlightUseCarCouponInfoModel> couponInfoList) {
        synchronized (couponInfoList) {
            Iterator<FlightUseCarCouponInfoModel> it = couponInfoList.iterator();
            while (it.hasNext()) {
                FlightUseCarCouponInfoModel couponInfoModel = it.next();
                if (!couponInfoModel.isUsed) {
                    couponInfoModel.isUsed = true;
                    return couponInfoModel;
                }
            }
            return new FlightUseCarCouponInfoModel();
        }
    }

    /**
     * Every coupon with this code is changed, so duplicate codes change together.
     */
    public static void setCouponUsed(ArrayList<FlightUseCarCouponInfoModel> couponInfoList, String couponCode, boolean isUsed) {
        synchronized (couponInfoList) {
            for (FlightUseCarCouponInfoModel couponInfoModel : couponInfoList) {
                if (couponInfoModel.couponCode.equals(couponCode)) {
                    couponInfoModel.isUsed = isUsed;
                }
            }
        }
    }

    /**
     * Strips full-width parentheses and splits on '|', needing exactly five parts, else it returns
     * 0. For "2|4|6|30|0", type 1 gives 2, type 3 gives 4, type 2 gives 6 and type 4 gives 30. A
     * trailing '|' drops an empty part and fails the count, and a non-numeric part throws
     * NumberFormatException.
     */
    public static int getPolicyOffset(String policies, int type) {
        String replaceStr = policies.replace("（", "").replace("）", "");
        String[] split = replaceStr.split("\\|");
        if (split.length != 5) {
            return 0;
        }
        switch (type) {
            case 1:
                return Integer.parseInt(split[0]);
            case 2:
                return Integer.parseInt(split[2]);
            case 3:
                return Integer.parseInt(split[1]);
            case 4:
                return Integer.parseInt(split[3]);
            default:
                return 0;
        }
    }

    private static Calendar roundUpToTenMinutes(Calendar calendar) {
        // Field 12 is Calendar.MINUTE: minute 23 becomes 30, and minute 58 rolls to the next hour
        // at 00. The passed calendar is changed and returned.
        int currentMinute = calendar.get(12);
        if (currentMinute % 10 != 0) {
            calendar.add(12, 10 - (currentMinute % 10));
        }
        return calendar;
    }

    /**
     * Field 10 is Calendar.HOUR: start 14:05 minus a type 1 offset of 2 hours is 12:05, rounded up
     * to 12:10.
     */
    public static String calcLatestBookTime(String startTime, String policies) {
        Calendar calendar = DateUtil.getCalendarByDateTimeStr(startTime);
        calendar.add(10, -getPolicyOffset(policies, 1));
        return DateUtil.getCalendarStrBySimpleDateFormat(roundUpToTenMinutes(calendar), 1);
    }

    /**
     * Returns the later of two times, now plus the type 4 minutes or start minus the type 2 hours,
     * rounded up. With "2|4|6|30|0", start 20:00 and now 13:45, 14:15 beats 14:00.
     */
    public static String calcEffectiveTime(String startTime, String policies) {
        Calendar calendar_byFlightStartTime = DateUtil.getCurrentCalendar();
        calendar_byFlightStartTime.add(12, getPolicyOffset(policies, 4));
        Calendar calendar_byServer_miniTime = DateUtil.getCalendarByDateTimeStr(startTime);
        calendar_byServer_miniTime.add(10, -getPolicyOffset(policies, 2));
        if (calendar_byFlightStartTime.compareTo(calendar_byServer_miniTime) > 0) {
            return DateUtil.getCalendarStrBySimpleDateFormat(roundUpToTenMinutes(calendar_byFlightStartTime), 1);
        }
        return DateUtil.getCalendarStrBySimpleDateFormat(roundUpToTenMinutes(calendar_byServer_miniTime), 1);
    }

    /**
     * Start minus the type 3 offset in hours, rounded up to ten minutes.
     */
    public static String calcTipTime(String startTime, String policies) {
        Calendar calendar = DateUtil.getCalendarByDateTimeStr(startTime);
        calendar.add(10, -getPolicyOffset(policies, 3));
        return DateUtil.getCalendarStrBySimpleDateFormat(roundUpToTenMinutes(calendar), 1);
    }

    /**
     * Joins the runs of digits, so "A12-3b" gives "123".
     */
    public static String extractDigits(String str) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.emptyOrNull(str)) {
            String[] strArr = str.split("[^0-9]");
            if (strArr != null) {
                for (String s : strArr) {
                    sb.append(s);
                }
            }
            str = sb.toString();
        } else {
            str = "";
        }
        return str;
    }

    public static String joinKey(String key1, String key2) {
        return key1 + "_" + key2;
    }

    /**
     * Returns the text before the first underscore, else the whole key. "a_b_c" gives "a", but
     * "a_" stays "a_" because split drops the trailing empty part.
     */
    public static String splitKeyPrefix(String key) {
        if (key == null) {
            return "";
        }
        String[] split = key.split("_");
        if (split.length >= 2) {
            return split[0];
        }
        return key;
    }

    /**
     * Clears every coupon's flag, undoing earlier mark, take and set calls.
     */
    public static void resetCouponUsed(ArrayList<FlightUseCarCouponInfoModel> couponInfoList) {
        Iterator<FlightUseCarCouponInfoModel> it = couponInfoList.iterator();
        while (it.hasNext()) {
            it.next().isUsed = false;
        }
    }

    /**
     * Swaps in the first vehicleInfoList entry that has the current vehicle's vehicleType and
     * returns true. With no match, the current vehicle stays and false is returned.
     */
    public static boolean matchInlandVehicle(FlightInlandUseCarItemViewModel itemViewModel) {
        for (FlightVehicleInfoModel vehicleInfoModel : itemViewModel.vehicleInfoList) {
            if (vehicleInfoModel.vehicleType == itemViewModel.vehicleInfoModel.vehicleType) {
                itemViewModel.vehicleInfoModel = vehicleInfoModel;
                return true;
            }
        }
        return false;
    }

    /**
     * International counterpart of matchInlandVehicle.
     */
    public static boolean matchIntlVehicle(FlightIntlUseCarItemViewModel itemViewModel) {
        for (FlightVehicleInfoModel vehicleInfoModel : itemViewModel.vehicleInfoList) {
            if (vehicleInfoModel.vehicleType == itemViewModel.vehicleInfoModel.vehicleType) {
                itemViewModel.vehicleInfoModel = vehicleInfoModel;
                return true;
            }
        }
        return false;
    }

    /**
     * Types other than 0 to 4 and 9 return the literal text "NULL", not a null reference.
     */
    public static String cabinCodeOf(int cabinType) {
        switch (cabinType) {
            case 0:
                return "Y";
            case 1:
                return "S";
            case 2:
                return "C";
            case 3:
                return "F";
            case 4:
                return "YS";
            case 9:
                return "CF";
            default:
                return "NULL";
        }
    }
}
