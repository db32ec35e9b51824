/*
 * Holds a car-use promotion coupon filled from a service coupon model.
 * setViewModelFormServiceModel copies the coupon type, code, deduction amount and unit type. It
 * turns the unit type into one of three boolean flags and rebuilds each service policy entry as a
 * new policy model appended to policyInfo.
 */
package ctrip.android.flight.xproduct.common.model;

import ctrip.android.flight.business.common.model.FlightCouponPolicyInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductCouponPolicyInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;
import java.util.Iterator;

public class FlightUseCarPromotionInfoModel extends ViewModel {
    public int couponType = 0;
    public String couponCode = "";
    public PriceType deductionAmount = new PriceType();
    public int promotionType = 0;
    public boolean isFreePromotion = false;
    public boolean isDiscountPromotion = false;
    public boolean isFixedAmountPromotion = false;
    public ArrayList<FlightXProductCouponPolicyInformationModel> policyInfo = new ArrayList<>();

    /**
     * Flags are only ever set true and policyInfo is only appended to, so a second call keeps the
     * first call's flags and policies. deductionAmount becomes the same PriceType object as the
     * service model's.
     */
    public void setViewModelFormServiceModel(FlightXProductCouponInformationModel couponInfo) {
        this.couponType = couponInfo.type;
        this.couponCode = couponInfo.couponcode;
        this.deductionAmount = couponInfo.deductionamount;
        this.promotionType = couponInfo.unitType;
        // Unit type 1 means free, 2 discount and 3 fixed amount; any other value sets no flag.
        if (this.promotionType == 1) {
            this.isFreePromotion = true;
        } else if (this.promotionType == 2) {
            this.isDiscountPromotion = true;
        } else if (this.promotionType == 3) {
            this.isFixedAmountPromotion = true;
        }
        Iterator it = couponInfo.couponPolicyInfoList.iterator();
        while (it.hasNext()) {
            // Only segmentNo and xproductItemType are carried over into the new model.
            FlightCouponPolicyInformationModel policyInformationModel = (FlightCouponPolicyInformationModel) it.next();
            FlightXProductCouponPolicyInformationModel serverPolicyInformationModel = new FlightXProductCouponPolicyInformationModel();
            serverPolicyInformationModel.segmentNo = policyInformationModel.segmentNo;
            serverPolicyInformationModel.xproductItemType = policyInformationModel.xproductItemType;
            this.policyInfo.add(serverPolicyInformationModel);
        }
    }
}
