/*
 * Checks how many times FlightInsurancePopUtil allows the inland insurance popup in the new popup
 * style when no user history is stored, first with default settings and then with a setting from
 * the static data table.
 */
package ctrip.android.flight.xproduct.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The inland insurance retention popup: shown a set number of times within a time window. */
public class FlightInsurancePopUtilTest {
    @Before
    public void newPopupStyle() {
        // The new popup style together with an emptied stored user record makes each test count
        // showings from zero.
        FlightInlandXLoadUtil.setIsNewInsurancePopType(true);
        CTStorage.getInstance().remove("flight_hybrid_domain_inland_x_insurance", "flight_hybrid_key_inland_x_insurance_user_config_data");
    }

    @After
    public void defaultSetting() {
        // The flag and the static setting are process-wide, so both are reset for the tests that
        // follow.
        FlightInlandXLoadUtil.setIsNewInsurancePopType(false);
        IncrementDBUtil.saveTableFlightStaticData("InlandInsurancePopSetting", null);
    }

    @Test
    public void aSignedOutUserSeesThePopupThreeTimesADay() {
        // With no setting stored, the fourth call is refused, so the default allows three
        // showings.
        assertTrue(FlightInsurancePopUtil.checkInsurancePop(true));
        assertTrue(FlightInsurancePopUtil.checkInsurancePop(true));
        assertTrue(FlightInsurancePopUtil.checkInsurancePop(true));
        assertFalse(FlightInsurancePopUtil.checkInsurancePop(true));
    }

    @Test
    public void aSettingWithoutTheDateRangeKeepsTheDefaultWindow() {
        // Only DisplayCount is given, so one showing is allowed and the second refused.
        IncrementDBUtil.saveTableFlightStaticData("InlandInsurancePopSetting", "{\"DisplayCount\":1}");

        assertTrue(FlightInsurancePopUtil.checkInsurancePop(true));
        assertFalse(FlightInsurancePopUtil.checkInsurancePop(true));
    }
}
