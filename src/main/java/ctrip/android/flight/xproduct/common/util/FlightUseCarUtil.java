/*
 * Helper routines for the car-use add-on. They track which car coupons are claimed by flipping an
 * isUsed flag on shared coupon lists. They turn a five-part "|" setting string into pick-up,
 * drop-off and earliest-use times counted from a departure time. They also build and split
 * underscore keys, and re-point an item's chosen vehicle to the matching entry in its vehicle
 * list. The time methods all parse the setting through getPriceDetail and round up through
 * getTenMinutesToDataString before formatting with DateUtil style 1. getUnusedCoupon and
 * resetCouponUsedState lock on the coupon list itself, so callers sharing one list take turns
 * claiming and releasing coupons on it.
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

public class FlightUseCarUtil {
    /**
     * Marks each coupon whose code appears on any international item as used. It only sets the
     * flag and never clears it, so unmatched coupons keep their current flag; call resetCoupons
     * first for a fresh tally. Each item must carry a coupon model with a non-null code.
     */
    public static void setCoupnesUsedState(ArrayList<FlightIntlUseCarItemViewModel> intlUseCarItemViewModels, ArrayList<FlightUseCarCouponInfoModel> mIntlCouponInfoModels) {
        for (FlightUseCarCouponInfoModel couponInfoModel : mIntlCouponInfoModels) {
            for (FlightIntlUseCarItemViewModel viewModel : intlUseCarItemViewModels) {
                if (viewModel.couponInfoModel.couponCode.equals(couponInfoModel.couponCode)) {
                    couponInfoModel.isUsed = true;
                }
            }
        }
    }

    /**
     * Same marking as setCoupnesUsedState, applied to inland items.
     */
    public static void setInLandCoupnesUsedState(ArrayList<FlightInlandUseCarItemViewModel> inLandUseCarItemViewModels, ArrayList<FlightUseCarCouponInfoModel> mInLandCouponInfoModels) {
        for (FlightUseCarCouponInfoModel couponInfoModel : mInLandCouponInfoModels) {
            for (FlightInlandUseCarItemViewModel viewModel : inLandUseCarItemViewModels) {
                if (viewModel.couponInfoModel.couponCode.equals(couponInfoModel.couponCode)) {
                    couponInfoModel.isUsed = true;
                }
            }
        }
    }

    /**
     * Claims the first coupon with isUsed false by setting it to true inside the list lock, so two
     * callers holding the same list never get the same coupon. When no coupon is free, the result
     * is the new empty model made here, not null.
     */
    public static FlightUseCarCouponInfoModel getUnusedCoupon(ArrayList<FlightUseCarCouponInfoModel> couponList) {
        FlightUseCarCouponInfoModel coupon = new FlightUseCarCouponInfoModel();
        synchronized (couponList) {
            for (FlightUseCarCouponInfoModel couponInfoModel : couponList) {
                if (!couponInfoModel.isUsed) {
                    couponInfoModel.isUsed = true;
                    coupon = couponInfoModel;
                    break;
                }
            }
            return coupon;
        }
    }

    /**
     * Sets the flag on every coupon whose code matches, so duplicate codes all change; a code that
     * is not in the list changes nothing.
     */
    public static void resetCouponUsedState(ArrayList<FlightUseCarCouponInfoModel> couponList, String couponCode, boolean isUsed) {
        synchronized (couponList) {
            for (FlightUseCarCouponInfoModel couponInfoModel : couponList) {
                if (couponInfoModel.couponCode.equals(couponCode)) {
                    couponInfoModel.isUsed = isUsed;
                }
            }
        }
    }

    public static void resetCoupons(ArrayList<FlightUseCarCouponInfoModel> ubCouponInfoModels) {
        for (FlightUseCarCouponInfoModel couponInfoModel : ubCouponInfoModels) {
            couponInfoModel.isUsed = false;
        }
    }

    /**
     * 获取字符中的数字
     *
     * @param str 字符串
     * @return 字符
     */
    public static String  getNumStr(String str) {
        String string = "";
        String temp = "";
        StringBuilder line = new StringBuilder();
        if (!StringUtil.emptyOrNull(str)) {
            string = str;
        }
        // Splitting on each non-digit and joining the pieces keeps only the digits, in order:
        // "A12-3b" splits into pieces including "12" and "3" and gives "123". Null or empty input
        // gives "".
        String[] array = string.split("[^0-9]");
        if (array != null) {
            for (String s : array) {
                line.append(s);
            }
            temp = line.toString();
        }
        return temp;
    }

    /**
     * 解析以 | 分隔的 5 段时间值，按 flag 取出对应的一段
     *
     * @param priceValue 时间配置字符串
     * @param flag       取值类型
     */
    public static int getPriceDetail(String priceValue, int flag) {
        // Full-width parentheses are stripped before splitting. Flag 1 reads part 0, flag 3 part
        // 1, flag 2 part 2 and flag 4 part 3. Any other flag, or a part count other than five,
        // returns 0. A non-numeric part that is read makes Integer.parseInt throw
        // NumberFormatException.
        String[] array = priceValue.replace("（", "").replace("）", "").split("\\|");
        int time = 0;
        if (array.length == 5) {
            switch (flag) {
                case 1:
                    time = Integer.parseInt(array[0]);
                    break;
                case 2:
                    time = Integer.parseInt(array[2]);
                    break;
                case 3:
                    time = Integer.parseInt(array[1]);
                    break;
                case 4:
                    time = Integer.parseInt(array[3]);
                    break;
                default:
                    break;

            }
        }
        return time;
    }

    /**
     * 时间进一到下一个10分钟数
     *
     * @param calendar
     * @return
     */
    private static Calendar getTenMinutesToDataString(Calendar calendar) {
        int minutes = calendar.get(Calendar.MINUTE);
        // Rounds up to the next multiple of ten minutes and changes the passed calendar itself:
        // 14:23 leaves 3, so 7 minutes are added for 14:30, while 14:20 stays as it is. Seconds
        // are not touched.
        if (minutes % 10 != 0) {
            minutes %= 10;
            minutes = 10 - minutes;
            calendar.add(Calendar.MINUTE, minutes);
        }
        return calendar;
    }

    /**
     * 获取上车时间
     *
     * @param priceValue
     * @return
     */
    public static String getPickUpTimeStr(String departureCityTime, String priceValue) {
        Calendar calendar = DateUtil.getCalendarByDateTimeStr(departureCityTime);
        // Pick-up time is the departure time minus part 0 of the setting in hours: 14:05 minus 2
        // gives 12:05, which rounds up to 12:10.
        calendar.add(Calendar.HOUR, getPriceDetail(priceValue, 1) * -1);
        return DateUtil.getCalendarStrBySimpleDateFormat(getTenMinutesToDataString(calendar), 1);
    }

    /**
     * 获取最早用车时间
     *
     * @param departureCityTime
     * @param priceValue
     * @return
     */
    public static String getEarliestTimeStr(String departureCityTime, String priceValue) {
        // The result is the later of two times: now plus part 3 in minutes, and departure minus
        // part 2 in hours. For example, now 10:05 plus 30 gives 10:35, and departure 14:00 minus 2
        // gives 12:00; 12:00 is later, so it is returned. On a tie the departure-based time is
        // used.
        Calendar earliestCalendar = DateUtil.getCurrentCalendar();
        int time = getPriceDetail(priceValue, 4);
        earliestCalendar.add(Calendar.MINUTE, time);
        Calendar dptCalendar = DateUtil.getCalendarByDateTimeStr(departureCityTime);
        time = getPriceDetail(priceValue, 2);
        dptCalendar.add(Calendar.HOUR, time * -1);
        String temp = "";
        if (earliestCalendar.compareTo(dptCalendar) > 0) {
            temp = DateUtil.getCalendarStrBySimpleDateFormat(getTenMinutesToDataString(earliestCalendar), 1);
        } else {
            temp = DateUtil.getCalendarStrBySimpleDateFormat(getTenMinutesToDataString(dptCalendar), 1);
        }
        return temp;

    }

    /**
     * 获取下车时间
     *
     * @param departureCityTime
     * @param priceValue
     * @return
     */
    public static String getDropOffTimeStr(String departureCityTime, String priceValue) {
        Calendar calendar = DateUtil.getCalendarByDateTimeStr(departureCityTime);
        // Drop-off time is the departure time minus part 1 of the setting in hours, rounded up the
        // same way.
        calendar.add(Calendar.HOUR, getPriceDetail(priceValue, 3) * -1);

        return DateUtil.getCalendarStrBySimpleDateFormat(getTenMinutesToDataString(calendar), 1);
    }

    /**
     * 拼接 key = num_dptFlightId
     *
     * @param num
     * @param dptFlightId
     * @return
     */
    public static String getIntlPackageKey(String num, String dptFlightId) {
        return num + "_" + dptFlightId;
    }

    /**
     * 获取packageKey，不含 _ 时返回原字符串
     *
     * @param num
     * @return
     */
    public static String processKey(String num) {
        // Keeps the text before the first underscore when there is one, so "3_CA123" from
        // getIntlPackageKey gives "3". A key with no underscore comes back unchanged.
        String str = num;
        String[] temp = num.split("_");
        if (temp.length >= 2) {
            str = temp[0];
        }
        return str;
    }

    public static boolean updateVehicleInfoModel(FlightInlandUseCarItemViewModel viewModel) {
        boolean success = false;
        // Replaces the item's selected vehicle with the first list entry of the same vehicleType,
        // so later reads see the list's instance. Returns false and leaves the selection as it is
        // when no entry matches or the list is empty.
        for (FlightVehicleInfoModel vehicleInfoModel : viewModel.vehicleInfoList) {
            if (vehicleInfoModel.vehicleType == viewModel.vehicleInfoModel.vehicleType) {
                viewModel.vehicleInfoModel = vehicleInfoModel;
                success = true;
                break;
            }
        }
        return success;
    }

    /**
     * Same lookup as the inland overload, for international items.
     */
    public static boolean updateVehicleInfoModel(FlightIntlUseCarItemViewModel viewModel) {
        boolean success = false;
        for (FlightVehicleInfoModel vehicleInfoModel : viewModel.vehicleInfoList) {
            if (vehicleInfoModel.vehicleType == viewModel.vehicleInfoModel.vehicleType) {
                viewModel.vehicleInfoModel = vehicleInfoModel;
                success = true;
                break;
            }
        }
        return success;
    }
}
