/*
 * Tests the static helpers of FlightUseCarCouponUtil. The first test covers the times worked out
 * from a pipe-separated rule, with results on ten-minute marks. The second covers building coupon
 * keys and splitting them. The third covers handing out coupons from a list, which marks each one
 * used until the list is reset.
 */
package ctrip.android.flight.xproduct.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FlightUseCarCouponUtilTest {

    @Test
    public void dropOffTimesFollowTheTimeRuleRoundedUpToTenMinutes() {
        // Traced from the asserts: from 18:05 the latest booking time is 16:10 and the tip time
        // 17:10; from 18:00 the effective time is 15:00.
        String rule = "（2|1|3|30|0）";
        assertEquals("20300101161000", FlightUseCarCouponUtil.calcLatestBookTime("20300101180500", rule));
        assertEquals("20300101171000", FlightUseCarCouponUtil.calcTipTime("20300101180500", rule));
        assertEquals("20300101150000", FlightUseCarCouponUtil.calcEffectiveTime("20300101180000", rule));
        // This rule has no full-width brackets and ends in a pipe; for index 1 the expected offset
        // is 0.
        assertEquals(0, FlightUseCarCouponUtil.getPolicyOffset("2|1|3|30|", 1));
    }

    @Test
    public void couponKeysKeepEqualCodesApartAndSendThePlainCode() {
        // The suffix keeps two equal codes apart as different keys; splitKeyPrefix gives back the
        // plain code, and null gives an empty string rather than an exception.
        String key = FlightUseCarCouponUtil.joinKey("CODE", "3");
        assertEquals("CODE_3", key);
        assertEquals("CODE", FlightUseCarCouponUtil.splitKeyPrefix(key));
        assertEquals("", FlightUseCarCouponUtil.splitKeyPrefix(null));
    }

    @Test
    public void unusedCouponsAreHandedOutOnceInListOrder() {
        ArrayList<FlightUseCarCouponInfoModel> coupons = new ArrayList<>();
        for (String code : List.of("A", "B")) {
            FlightUseCarCouponInfoModel coupon = new FlightUseCarCouponInfoModel();
            coupon.couponCode = code;
            coupons.add(coupon);
        }
        // The first coupon is already used, so the first take must skip it and return B.
        coupons.get(0).isUsed = true;

        assertEquals("B", FlightUseCarCouponUtil.takeUnusedCoupon(coupons).couponCode);
        // With every coupon taken, the result is still an object, with an empty code, not null.
        assertEquals("", FlightUseCarCouponUtil.takeUnusedCoupon(coupons).couponCode);
        FlightUseCarCouponUtil.resetCouponUsed(coupons);
        assertTrue(!coupons.get(0).isUsed && !coupons.get(1).isUsed);
    }
}
