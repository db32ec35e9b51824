/*
 * Exercises MemberRightsHelper on its own FlightInlandMemberRightsModel, always attaching the
 * model with setMemberRightsModel before anything else. One test loads memberInterestDetail JSON
 * and checks that the member flag, package subtypes and member prices reach the go policy's bound
 * package, then that a non-member reload clears them. Another merges a locally updated package
 * discount into the service's price rows and checks that the computed total wins. The last feeds
 * results from the RN member page and checks which result types count as the member service being
 * finished.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightInlandMemberRightsModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemberRightsHelperTest {
    /**
     * JUnit makes a new test instance per method, so each test starts with a fresh model and
     * helper.
     */
    private final FlightInlandMemberRightsModel model = new FlightInlandMemberRightsModel();
    private final MemberRightsHelper helper = new MemberRightsHelper();

    @Test
    public void memberInterestPutsMemberPricesOnThePolicyPackagesOfTheSegment() throws Exception {
        helper.setMemberRightsModel(model);
        FlightDetailBaseCacheBean bean = XProductOrderInfoParserTest.memberOrder();
        FlightPackageViewModel lounge = bean.flightDetailViewModel4Order.selectedGoPolicyModel.bindingPackageModelList.get(0);
        // Template fields are segment number, price value and a tag for the extend string, so each
        // sharedXprd entry is recognisable in the asserts.
        String price = "{segmentNo:%d,passengerType:1,interestPlusPrice:{priceValue:%d},extendString:'X%d'}";
        // Three entries for packageType 3: segment 1 (100, X1), segment 2 (200, X2) and segment 0
        // (300, X3); the asserts show the lounge of this one-way order takes the segment-0 entry.
        helper.loadMemberInterest(new JSONObject("{memberInterestDetail:{isMember:true,packageList:[{packageSubType:3}],"
                + "sharedXprd:[{packageType:3,flag:2,packagePlusPriceInforList:[" + String.format(price, 1, 100, 1) + "]},"
                + "{packageType:3,flag:3,packagePlusPriceInforList:[" + String.format(price, 2, 200, 2) + "," + String.format(price, 0, 300, 3) + "]}]}}"), bean);

        assertTrue(helper.isMember());
        assertTrue(helper.getPackageSubTypes().contains(3));
        assertTrue(lounge.isSupportMemberPrice);
        assertEquals(300, lounge.memberAdultPrice.priceValue);
        assertEquals("X3", lounge.memberExtendString);

        // Reloading on the same bean with isMember false resets the same lounge object, so a load
        // both sets and clears member prices.
        helper.loadMemberInterest(new JSONObject("{memberInterestDetail:{isMember:false}}"), bean);
        assertFalse(lounge.isSupportMemberPrice);
        assertNull(lounge.memberAdultPrice);
    }

    @Test
    public void theMemberRowShowsTheComputedTotalWhenItDiffersFromTheService() throws Exception {
        helper.setMemberRightsModel(model);
        // The service reports a total of -30 from a priceNum of 3000, with one Lounge child row.
        helper.loadMemberInterest(new JSONObject("{memberInterestDetail:{isMember:true,memberInterest:'Member',"
                + "totalPrice:'-30',totalPriceNum:3000,priceDetail:[{name:'Lounge',price:'-30',priceNum:3000}]}}"),
                XProductOrderInfoParserTest.memberOrder());

        // Adds a discount of 1000 for package type 5; the computed total 3000 + 1000 = 4000 is
        // shown as "-¥40", which differs from the service's "-30", so the row takes the computed
        // value.
        FlightInlandMemberRightsModel.PackageDiscountInfo middle = new FlightInlandMemberRightsModel.PackageDiscountInfo();
        middle.packageType = 5;
        middle.discount = 1000L;
        middle.packageName = "Seat";
        helper.updateDiscountInfo(middle);
        List<FlightOrderPriceDetailModelVX> rows = helper.buildPriceDetailList();
        assertEquals("Member", rows.get(0).getGroupingTitle());
        assertEquals("-\u00a540", rows.get(0).getValueStr());
        // Two children: the service's Lounge row and the Seat row added through
        // updateDiscountInfo.
        assertEquals(2, rows.get(0).getChildrenList().size());
        // The additional detail list shows the same computed total as the grouped row.
        assertEquals("-\u00a540", helper.buildAdditionalDetailList().get(0).value);
    }

    @Test
    public void anOrderOrCancelFromTheMemberPageLeavesTheServiceUnfinished() throws Exception {
        helper.setMemberRightsModel(model);
        helper.handleRnMemberOrderResult(new JSONObject("{type:'Create'}"));
        assertFalse(helper.isRNMemberServiceFinish());
        assertFalse(helper.isOtherOrderType(new JSONObject("{type:'cancel'}")));
        // 'pay' marks the service finished, and a result with no type at all counts as an other
        // type.
        helper.handleRnMemberOrderResult(new JSONObject("{type:'pay'}"));
        assertTrue(helper.isRNMemberServiceFinish());
        assertTrue(helper.isOtherOrderType(new JSONObject("{}")));
    }
}
