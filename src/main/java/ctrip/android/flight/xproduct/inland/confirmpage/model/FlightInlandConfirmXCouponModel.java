/*
 * Holds two JSON array wrappers, coupon info and extend info, both created empty, plus a constant
 * TAG name.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.model;

import ctrip.android.flight.model.common.JArrayViewModel;
import ctrip.business.ViewModel;

public class FlightInlandConfirmXCouponModel extends ViewModel {

    public static final String TAG = "FlightInlandConfirmXCouponModel";
    public JArrayViewModel mCouponInfoListNew = new JArrayViewModel();
    public JArrayViewModel mExtendInfoList = new JArrayViewModel();
}
