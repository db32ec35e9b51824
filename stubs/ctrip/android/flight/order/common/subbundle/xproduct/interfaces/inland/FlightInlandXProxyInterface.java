// Stand-in for the host's interface of the inland order-page X proxy: what the order page asks of it.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland;

import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface FlightInlandXProxyInterface {

    interface FlightPackageDynamicItemClick {
        void onPackageItemSwitchClick(boolean isChecked, FlightPackageViewModel packageModel);
    }

    FlightInlandXLogInterface getLogManager();

    void notifyPassengerChange();

    void removeSoldOutProduct(String[] packageTypes);

    void notifyLogInitState(String trigger);

    void promiseOnXProductInitFinish(Runnable runnable);

    void notifyUsedUseCarCouponNum();

    void recordCreateOrderXProductInfo();

    boolean notifyInsuranceDetention();

    boolean notifyGotoCreateOrder();

    void notifyChangeCheckState(int state);

    void closeDispatchConflictXProduct();

    String setDispatchConflictXProduct(ArrayList<Integer> packageTypes, Object dispatchInfo);

    long getPackageAmount();

    long getNeedInvoicePackageAmount();

    ArrayList<FlightOrderPriceDetailModel> addOrderPackageDetail(ArrayList<FlightOrderPriceDetailModel> list, boolean fromCreateOrder);

    ArrayList<FlightOrderPriceDetailModel> addInsPromotionDetail(ArrayList<FlightOrderPriceDetailModel> list, boolean fromCreateOrder);

    void setSubmitViewDesc();

    void addPayPackageDetail(PayOrderAdditionalDetailInfoModel model, boolean fromCreateOrder);

    void addPayInsPromotionDetail(PayOrderAdditionalDetailInfoModel model, boolean fromCreateOrder);

    ArrayList<FlightProductClauseModel> parseSelectProductClause();

    ArrayList<Integer> getSelectedPackageList4Dispatch();

    ArrayList<Integer> getSelectedPackageList();

    ArrayList<FlightDispatchDetailXProductModel> getSelectedPackageList4DispatchDetail();

    ArrayList<Integer> getPackageTypeList();

    boolean isHasBuyDelayInsurance();

    boolean isHasBuyInlandUseCarCoupon();

    boolean isHasBuyUseCarProduct();

    HashMap<Integer, Long> getSelectedPackageAmount();

    void clearAllBindCoupon();

    void bindCouponWithPackage(int packageType, FlightAdditionalCouponViewModel coupon, boolean isAutoBind);

    int calcCouponRefCountByPackage(FlightAdditionalCouponViewModel coupon);

    boolean isAutoBindCoupon(int packageType);

    boolean isMember();

    void notifyCouponStateChange(FlightAdditionalCouponViewModel coupon);

    List<FlightOrderPriceDetailModelVX> addMemberRightsDetail(List<FlightOrderPriceDetailModelVX> list, boolean fromCreateOrder);

    void addPayMemberRightsDetail(PayOrderAdditionalDetailInfoModel model, boolean fromCreateOrder);

    void onDoubleBtnDialogCallback(boolean isPositive, String tag);

    void onSingleBtnDialogCallback();

    boolean hasShowBizView();

    boolean isRNMemberServiceFinish();
}
