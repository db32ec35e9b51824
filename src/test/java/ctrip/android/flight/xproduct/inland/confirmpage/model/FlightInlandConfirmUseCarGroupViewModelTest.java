/*
 * Tests the use-car group view model alone, over an InlandConfirmFixture order with car offers at
 * both ends and four coupons. Each case runs setup on a fresh view model. It then checks what the
 * model takes from the order and what it writes into a modify-order request and into price rows.
 * The last case checks how a saved selection comes back on a later setup.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.business.common.model.FlightSuperBusInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.inland.FlightOrderCreateV2Request;
import ctrip.android.flight.business.inland.model.FlightValetDriverInformationModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.inland.model.FlightSegmentBaseViewModel;
import ctrip.android.flight.xproduct.inland.confirmpage.InlandConfirmFixture;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.business.handle.PriceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlightInlandConfirmUseCarGroupViewModelTest {
    private InlandConfirmFixture page;

    @Before
    public void offerCarsAtBothEnds() {
        // XProductCache is a singleton, so its city list is cleared first to keep selections from
        // an earlier case out of this one.
        XProductCache.getInstance().clearUseCarCityList();
        page = new InlandConfirmFixture();
        page.offerUseCar(1, 1, 9900);
        page.offerUseCar(1, 2, 8800);
        // Coupon types 1, 2, 2 and 3 give codes C1, C2, C2 and C3, each deducting 1000 fen, so two
        // coupons share one code.
        for (int type : new int[]{1, 2, 2, 3}) {
            FlightXProductCouponInformationModel coupon = new FlightXProductCouponInformationModel();
            coupon.type = type;
            coupon.couponcode = "C" + type;
            coupon.deductionamount = new PriceType(1000);
            page.setting.couponInfoList.add(coupon);
        }
    }

    /**
     * Builds a new view model from the current page data. Cases that change the page data call it
     * again to see the change.
     */
    private FlightInlandConfirmUseCarGroupViewModel setUp() {
        FlightInlandConfirmUseCarGroupViewModel viewModel = new FlightInlandConfirmUseCarGroupViewModel();
        viewModel.setup(page.setting, page.detailBean, page.confirmBean);
        return viewModel;
    }

    @Test
    public void setupTakesCarCouponsAndPutsPickUpAtArrivalAndDropOffAtDeparture() {
        FlightInlandConfirmUseCarGroupViewModel viewModel = setUp();

        assertTrue(page.confirmBean.isXValid);
        // Three of the four coupons are kept, and the second kept one's code reads C2_1 although
        // its source code was C2.
        assertEquals(3, viewModel.useCarCouponList.size());
        assertEquals("C1", viewModel.useCarCouponList.get(0).couponCode);
        assertEquals("C2_1", viewModel.useCarCouponList.get(1).couponCode);
        // At the departure city the drop-off is valid and the pick-up is not, and at the arrival
        // city the pick-up is valid.
        assertTrue(viewModel.departCityUseCarViewModel.dropOffUseCarProduct.isValid);
        assertFalse(viewModel.departCityUseCarViewModel.pickUpUseCarProduct.isValid);
        assertEquals("SHA", viewModel.departCityUseCarViewModel.dropOffUseCarProduct.segmentModel.departureAirportCode);
        assertTrue(viewModel.arriveCityUseCarViewModel.pickUpUseCarProduct.isValid);
        assertEquals("北京接机", viewModel.arriveCityUseCarViewModel.getProductName());
        assertEquals("20300101103000", viewModel.arriveCityUseCarViewModel.pickUpUseCarProduct.useCarDateTime);
    }

    @Test
    public void theModifyOrderRequestCarriesEachSelectedCarWithItsCouponCode() {
        FlightInlandConfirmUseCarGroupViewModel viewModel = setUp();
        FlightInlandUseCarItemViewModel pickUp = viewModel.arriveCityUseCarViewModel.pickUpUseCarProduct;
        pickUp.isSelected = true;
        pickUp.priceMark = "PM";
        pickUp.vehicleInfoModel.vehicleType = 2;
        // The pick-up gets the list entry whose code reads C2_1, and the request below carries it
        // as C2.
        pickUp.couponInfoModel = viewModel.useCarCouponList.get(1);
        FlightInlandUseCarItemViewModel dropOff = viewModel.departCityUseCarViewModel.dropOffUseCarProduct;
        dropOff.isSelected = true;
        // Vehicle type 8 with a default super-bus line makes the drop-off go out as service type
        // 2, with the line code and begin time as its extend info.
        dropOff.vehicleInfoModel.vehicleType = 8;
        FlightSuperBusInformationModel line = new FlightSuperBusInformationModel();
        line.lineSkuCode = "L2";
        line.beginTime = "1000";
        line.isDefault = true;
        dropOff.vehicleInfoModel.superBusInfoList.add(line);
        FlightOrderCreateV2Request request = new FlightOrderCreateV2Request();

        viewModel.fillModifyOrderRequest(request);

        // The drop-off comes first in the list and the pick-up second.
        assertEquals(2, request.valetDriverInforList.size());
        FlightValetDriverInformationModel bus = request.valetDriverInforList.get(0);
        assertEquals(2, bus.serviceType);
        assertEquals("L2", bus.extendInfoList.get(0).extendContent);
        assertEquals("1000", bus.extendInfoList.get(1).extendContent);
        FlightValetDriverInformationModel car = request.valetDriverInforList.get(1);
        assertEquals(1, car.serviceType);
        assertEquals("PM", car.priceRemark);
        assertEquals(1, car.carCouponInforList.size());
        assertEquals("C2", car.carCouponInforList.get(0).couponCode);
        assertTrue(car.extendInfoList.isEmpty());
    }

    @Test
    public void aFreePromotionShowsFreeInThePriceRows() {
        FlightInlandConfirmUseCarGroupViewModel viewModel = setUp();
        FlightInlandUseCarItemViewModel pickUp = viewModel.arriveCityUseCarViewModel.pickUpUseCarProduct;
        pickUp.isSelected = true;
        // With promotion type 1 the chosen pick-up's row reads 免费. Once its sale price is set to
        // 12000 fen, the row reads ¥120 and the total is 12000.
        pickUp.promotionModel.promotionType = 1;
        List<FlightOrderPriceDetailModelVX> rows = new ArrayList<>();

        viewModel.fillOrderPriceDetail(rows);

        assertEquals("北京接机", rows.get(0).getGroupingTitle());
        assertEquals("免费", rows.get(0).getValueStr());
        pickUp.vehicleInfoModel.salePrice = new PriceType(12000);
        rows.clear();
        viewModel.fillOrderPriceDetail(rows);
        assertEquals("¥120", rows.get(0).getValueStr());
        assertEquals(12000, viewModel.getProductTotalPrice());
    }

    @Test
    public void aSavedSelectionComesBackOnTheSameFlight() {
        FlightInlandConfirmUseCarGroupViewModel first = setUp();
        FlightInlandUseCarItemViewModel pickUp = first.arriveCityUseCarViewModel.pickUpUseCarProduct;
        pickUp.isSelected = true;
        first.saveHistory();

        // After saveHistory, a new setup for the same flight gets back the very same pick-up
        // object and reports a product bought.
        FlightInlandConfirmUseCarGroupViewModel again = setUp();
        assertSame(pickUp, again.arriveCityUseCarViewModel.pickUpUseCarProduct);
        assertTrue(again.hasProductBought());

        // A clone with another flight number replaces the first outbound segment, which leaves the
        // original segment object untouched. Setup then sees a different flight and brings no
        // bought product back.
        FlightSegmentBaseViewModel otherFlight = (FlightSegmentBaseViewModel) page.detailBean.flightDetailViewModel4Order.flightSegmentListForGo.get(0).clone();
        otherFlight.flightNo = "MU5102";
        page.detailBean.flightDetailViewModel4Order.flightSegmentListForGo.set(0, otherFlight);
        assertFalse(setUp().hasProductBought());
    }
}
