// Stand-in for the host's add-on coupon page: it offers the coupons of the coupon model it is given; the
// user's choice becomes the chosen coupon, the page that opened it is told, and it closes.
package ctrip.android.flight.view.common.view;

import android.os.Bundle;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.base.component.CtripBaseFragment;

public class UseAdditionalCouponFragment extends CtripBaseFragment {

    public interface UseCouponFragmentCallBack {
        void refreshCouponView(boolean isRefresh);
    }

    private UseCouponFragmentCallBack callBack;

    public static UseAdditionalCouponFragment getNewInstance(Bundle arguments) {
        UseAdditionalCouponFragment fragment = new UseAdditionalCouponFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setUseCouponFragmentCallBack(UseCouponFragmentCallBack callBack) {
        this.callBack = callBack;
    }

    public String getTagName() {
        return UseAdditionalCouponFragment.class.getName();
    }

    public FlightOrderViewModel.FlightOrderCouponInfoModel getCouponInfo() {
        return (FlightOrderViewModel.FlightOrderCouponInfoModel) getArguments().getSerializable("COUPON_INFO_KEY");
    }

    /** The user takes the offer at the index: it becomes the one chosen coupon. */
    public void chooseCoupon(int index) {
        FlightOrderViewModel.FlightOrderCouponInfoModel couponInfo = getCouponInfo();
        FlightAdditionalCouponViewModel coupon = couponInfo.additionalCouponList.get(index);
        for (FlightAdditionalCouponViewModel chosen : couponInfo.selectedCouponList) {
            chosen.isUse = false;
        }
        couponInfo.selectedCouponList.clear();
        coupon.isUse = true;
        couponInfo.selectedCouponList.add(coupon);
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
        if (callBack != null) {
            callBack.refreshCouponView(true);
        }
    }
}
