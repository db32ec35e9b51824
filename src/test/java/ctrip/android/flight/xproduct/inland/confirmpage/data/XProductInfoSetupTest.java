/*
 * Tests how XProductInfoSetup sets isXValid and fills the confirm X model from the fixture's beans
 * and setting. xValid flips the flag before each run, so a result equal to the old value shows
 * that setup wrote it rather than left it. The second test checks each passenger's place, type and
 * ticket in the X model's JSON.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNewPackageDetailInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.xproduct.inland.confirmpage.InlandConfirmFixture;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XProductInfoSetupTest {
    /**
     * A fresh fixture per test instance, so the settings added in one test do not carry over.
     */
    private final InlandConfirmFixture page = new InlandConfirmFixture();

    private boolean xValid() {
        page.confirmBean.isXValid = !page.confirmBean.isXValid;
        new XProductInfoSetup(page.setting, page.detailBean, page.confirmBean).setupXProductInfo();
        return page.confirmBean.isXValid;
    }

    @Test
    public void xIsValidWithAnInsurancePriceElseWithAPackageDetail() {
        FlightXProductConfirmPageItemInformationModel emptyItem = new FlightXProductConfirmPageItemInformationModel();
        // A null price entry and a null package detail must not count as an offer.
        emptyItem.xProductPriceList.add(null);
        page.setting.flightXProductSetingList.add(emptyItem);
        FlightInlandPackageNewInformationModel packageNew = new FlightInlandPackageNewInformationModel();
        packageNew.packageDetailInfoList.add(null);
        page.setting.packageNewList.add(packageNew);
        assertFalse(xValid());

        packageNew.packageDetailInfoList.add(new FlightInlandNewPackageDetailInformationModel());
        // One non-null package detail is enough to make X valid.
        assertTrue(xValid());

        page.setting.packageNewList.clear();
        // With the packages gone, a use-car price item alone makes X valid.
        page.offerUseCar(1, 1, 9900);
        assertTrue(xValid());
    }

    @Test
    public void theConfirmModelTakesThePassengersByTypeAndTheMainPushType() throws Exception {
        CtripPassengerModel child = new CtripPassengerModel();
        child.nameCN = "小明";
        child.birthday = "20250101";
        child.passengerExtendModel.flightTicketType = 1;
        CtripPassengerModel unnamed = new CtripPassengerModel();
        // The unnamed passenger sits between the fixture's adult and the child, at index 1.
        page.confirmBean.passengerList.add(unnamed);
        page.confirmBean.passengerList.add(child);
        page.setting.mainPushType = 2;

        new XProductInfoSetup(page.setting, page.detailBean, page.confirmBean).setupXProductInfo();

        FlightInlandConfirmXModel model = (FlightInlandConfirmXModel) page.confirmBean.xModel;
        assertEquals(2, model.mMianPushType);
        JSONArray passengers = model.mPassengerList.getJSONArray();
        assertEquals(1, passengers.getJSONObject(0).getInt("type"));
        // The unnamed passenger's slot stays as null, so later passengers keep their list
        // positions.
        assertTrue(passengers.isNull(1));
        // The child at index 2 gets guid "2" from its position, type 2, and ticket 2, though its
        // flightTicketType is 1.
        assertEquals("2", passengers.getJSONObject(2).getString("guid"));
        assertEquals(2, passengers.getJSONObject(2).getInt("type"));
        assertEquals(2, passengers.getJSONObject(2).getInt("ticket"));
    }
}
