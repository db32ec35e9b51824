/*
 * Implements the extra-product order page by forwarding each hook to collaborators.
 * ProductJsonHelper answers prices, selections, clauses and coupon bindings;
 * FlightInlandHybridManager handles lifecycle, UI notifications and dialog results;
 * MemberRightsManager supplies member-rights prices. recordCreateOrderXProductInfo saves a
 * snapshot of package and member data in the FlightInlandXCreateOrderInfoUtil singleton, and the
 * price and pay detail methods read that snapshot instead of live data when
 * isFromSpecialPackagePay is true. When a manager is null, the matching methods fall back to 0,
 * false or empty results.
 */
package ctrip.android.flight.xproduct.inland.orderpage.host;

import android.os.Handler;
import android.util.Pair;

import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.sender.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.subbundle.xproduct.util.FlightInlandXCreateOrderInfoUtil;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.view.common.util.FlightCommonUtil;
import ctrip.android.flight.view.common.util.FlightDynamicFloatUtil;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.view.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.viewmodel.inland.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.viewmodel.inland.model.FlightProductClauseModel;
import ctrip.android.flight.xproduct.common.util.FlightInsurancePopController;
import ctrip.android.flight.xproduct.inland.cache.FlightInlandUseCarCache;
import ctrip.android.flight.xproduct.inland.orderpage.data.CreateOrderPackageBuilder;
import ctrip.android.flight.xproduct.inland.orderpage.data.MemberRightsManager;
import ctrip.android.flight.xproduct.inland.orderpage.data.ProductJsonHelper;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandHybridManager;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderPageInteractiveXProduct extends OrderPageInteractiveBase {
    /**
     * Injected by the factory; every method null-checks these managers before use.
     */
    private FlightInlandHybridManager hybridManager;
    private ProductJsonHelper packageManager;
    private MemberRightsManager memberManager;

    public void setPackageManager(ProductJsonHelper mgr) { this.packageManager = mgr; }

    public void setMemberManager(MemberRightsManager mgr) { this.memberManager = mgr; }

    /**
     * Holds the ids from the last non-empty setDispatchConflictXProduct until
     * closeDispatchConflictXProduct consumes them and resets the field to null.
     */
    private ArrayList<Integer> dispatchConflictPackageIds = null;

    public void setHybridManager(FlightInlandHybridManager manager) {
        this.hybridManager = manager;
    }

    /**
     * Lifecycle events are forwarded only after the factory has injected a hybrid manager.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hybridManager != null) {
            hybridManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hybridManager != null) {
            hybridManager.onPause();
        }
    }

    @Override
    public long getPackageAmount() {
        // Reads priceValue from the manager's total price, or returns 0 when there is no manager.
        return packageManager != null ? packageManager.getTotalPrice().priceValue : 0;
    }

    @Override
    public long getNeedInvoicePackageAmount() {
        // Both the view model and its invoice-type id list are needed, otherwise the result is 0;
        // the manager sums the price of only those package types.
        if (orderViewModel == null || orderViewModel.pkgTypeIdNeedInvoiceTitleList == null) {
            return 0;
        }
        return packageManager != null
                ? packageManager.sumInvoiceAmount(orderViewModel.pkgTypeIdNeedInvoiceTitleList)
                : 0;
    }


    @Override
    public void closeDispatchConflictXProduct() {
        // When the view model is missing, the stored ids are kept for a later call. When only the
        // hybrid manager is missing, the ids are still cleared.
        if (orderViewModel == null || dispatchConflictPackageIds == null || dispatchConflictPackageIds.size() == 0) {
            return;
        }
        if (hybridManager != null) {
            hybridManager.closeDispatchConflictProducts(dispatchConflictPackageIds);
        }
        dispatchConflictPackageIds = null;
    }

    @Override
    public String setDispatchConflictXProduct(ArrayList<Integer> packageIds, Object str) {
        // Example: ids with short names "A", "" and "B" give "A、B", because empty names are
        // skipped without leaving an extra separator. Null or empty input returns "" and leaves
        // previously stored ids untouched.
        StringBuilder sb = new StringBuilder();
        if (packageIds == null || packageIds.size() == 0) {
            return sb.toString();
        }
        // Keeps the caller's list itself, so later changes the caller makes to it affect what
        // closeDispatchConflictXProduct closes.
        this.dispatchConflictPackageIds = packageIds;
        for (Integer packageId : packageIds) {
            String itemStr = packageManager != null
                    ? packageManager.getPackageShortName(packageId)
                    : "";
            if (!StringUtil.emptyOrNull(itemStr)) {
                if (sb.length() != 0) {
                    sb.append("、");
                }
                sb.append(itemStr);
            }
        }

        return sb.toString();
    }

    @Override
    public void notifyPassengerChange() {
        if (hybridManager != null) {
            hybridManager.notifyPassengerChange();
        }
    }

    @Override
    public ArrayList<FlightOrderPriceDetailModel> addOrderPackageDetail(
            ArrayList<FlightOrderPriceDetailModel> modelList, boolean isFromSpecialPackagePay) {
        // A null list is replaced by a new one; otherwise rows are appended to the caller's list
        // in place.
        if (modelList == null) {
            modelList = new ArrayList<>();
        }
        if (packageManager != null) {
            // On the special-package pay path the rows come from the snapshot saved by
            // recordCreateOrderXProductInfo, but only when packageManager is non-null.
            if (isFromSpecialPackagePay) {
                modelList.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getPriceDetailList());
            } else {
                modelList.addAll(packageManager.getPriceDetailList());
            }
        }
        return modelList;
    }

    @Override
    public void setSubmitViewDesc() {
        // Without a page or its common order interface there is nowhere to set the text.
        if (pageInterface == null || pageInterface.getmOrderCommInterface() == null) {
            return;
        }
        // Going to the confirm page: text is left unchanged when isBIForInlandUseCarCoupon is set,
        // shows "to next" when a use-car coupon was chosen, and otherwise shows "to pay". All
        // other cases show "to pay".
        if (cacheBean != null && cacheBean.isGoToConfirmPage) {
            if (cacheBean.isBIForInlandUseCarCoupon) {
                // submit text stays as it is
            } else if (packageManager != null && packageManager.hasInlandUseCarCoupon()) {
                pageInterface.getmOrderCommInterface().setSubmitView(FlightCommonUtil.getSubmitStringOfToNext());
            } else {
                pageInterface.getmOrderCommInterface().setSubmitView(FlightCommonUtil.getSubmitStringOfToPay());
            }
        } else {
            pageInterface.getmOrderCommInterface().setSubmitView(FlightCommonUtil.getSubmitStringOfToPay());
        }
    }

    @Override
    public void addPayPackageDetail(PayOrderAdditionalDetailInfoModel payInfoModel, boolean isFromSpecialPackagePay) {
        // payInfoModel.subDetailInfoList must be non-null, because rows are appended to it
        // directly.
        if (payInfoModel == null) {
            return;
        }
        if (packageManager != null) {
            if (isFromSpecialPackagePay) {
                ArrayList<PayOrderAdditionalDetailInfoModel> cachedList =
                        FlightInlandXCreateOrderInfoUtil.getInstance().getPayDetailList();
                payInfoModel.subDetailInfoList.addAll(cachedList);
            } else {
                ArrayList<PayOrderAdditionalDetailInfoModel> modelList =
                        packageManager.getAdditionalDetailInfos();
                payInfoModel.subDetailInfoList.addAll(modelList);
            }
        }
    }

    @Override
    public void removeSoldOutProduct(String[] soldOutTypes) {
        // Example: pairs (k1,"A") and (k2,"B") give keys [k1,k2] and the text "A，B". Without a
        // package manager, an empty key list and "" are still sent to the hybrid manager.
        ArrayList<Pair<Integer, String>> savedCarList = new ArrayList<>();
        if (packageManager != null) {
            savedCarList = packageManager.getPackagePairsByTypes(soldOutTypes);
        }
        ArrayList<Integer> keys = new ArrayList<>();
        StringBuilder soldOutStr = new StringBuilder();
        int carListSize = savedCarList.size();
        for (int i = 0; i < carListSize; i++) {
            Pair<Integer, String> pair = savedCarList.get(i);
            if (soldOutStr.length() != 0) {
                soldOutStr.append("，");
            }
            soldOutStr.append(pair.second);
            keys.add(pair.first);
        }
        if(hybridManager != null) {
            hybridManager.removeSoldOutProducts(keys, soldOutStr.toString());
        }
    }

    @Override
    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        // The new list is only the fallback; with a manager, the manager's own list is returned.
        ArrayList<FlightProductClauseModel> modelList = new ArrayList<>();
        return packageManager != null ? packageManager.getProductClauses() : modelList;
    }

    @Override
    public ArrayList<Integer> getSelectedPackageList() {
        ArrayList<Integer> list = new ArrayList<>();
        return packageManager != null ? packageManager.getSelectedPackageSubTypes() : list;
    }

    @Override
    public ArrayList<FlightDispatchDetailXProductModel> getSelectedPackageList4DispatchDetail() {
        ArrayList<FlightDispatchDetailXProductModel> list = new ArrayList<>();
        return packageManager != null ? packageManager.getDispatchDetailModels() : list;
    }

    @Override
    public ArrayList<Integer> getPackageTypeList() {
        ArrayList<Integer> list = new ArrayList<>();
        if (packageManager != null) {
            // Keeps just the type key of each selected (type, price) pair, in the manager's order.
            for (Pair<Integer, Long> pair : packageManager.getSelectedPackagePairs()) {
                list.add(pair.first);
            }
        }
        return list;
    }

    @Override
    public boolean isHasBuyDelayInsurance() {
        return packageManager != null ? packageManager.hasDelayInsurance() : false;
    }

    @Override
    public boolean isHasBuyInlandUseCarCoupon() {
        return packageManager != null ? packageManager.hasInlandUseCarCoupon() : false;
    }

    @Override
    public void notifyLogInitState(String log) {
        if(hybridManager != null) {
            hybridManager.notifyLogInitState(log);
        }
    }

    @Override
    public void notifyLeaveCurrentOrderPage(String log) {
        super.notifyLeaveCurrentOrderPage(log);
    }

    @Override
    public void promiseOnXProductInitFinish(Runnable runnable) {
        if(hybridManager != null) {
            hybridManager.promiseOnInitFinish(runnable);
        }
    }

    @Override
    public void notifyUsedUseCarCouponNum() {
        if(hybridManager != null) {
            hybridManager.notifyUsedUseCarCouponNum();
        }
    }

    @Override
    public boolean notifyInsuranceDetention() {
        // Returns true only when a detention flow was started. That requires both managers, a
        // product model flagged isNeedInsuranceDetention, and FlightInsurancePopController
        // allowing the pop.
        if (packageManager == null || hybridManager == null) {
            return false;
        }
        final FlightInlandH5XProductModel productModel = packageManager.getProductModel();
        if (productModel == null || !productModel.isNeedInsuranceDetention ||
                !FlightInsurancePopController.shouldShowInsurancePop(true)) {
            return false;
        }
        if (productModel.isFloatLayerMode) {
            // Float-layer mode marks the policy as checked, logs a trace, and opens the web mask
            // on the page's activity. This cast requires pageInterface to be a
            // CtripServiceFragment.
            FlightInlandUseCarCache.getInstance().markPolicyChecked();
            FlightActionLogUtil.logTrace("o_flt_performInsuranceCheck", "flight_inland_order", "即将打开国内保险挽留浮层");
            FlightDynamicFloatUtil.getInstance().showWebMaskViewWithTag(
                    ((CtripServiceFragment) pageInterface).getActivity(),
                    FlightInlandHybridManager.getInsuranceDetentionTag(),
                    false,
                    null,
                    null,
                    true,
                    false);
        } else {
            // The Handler uses the calling thread's Looper, so this must run on a thread that has
            // one. prepareInsuranceDetention is queued first, and the second runnable runs 300 ms
            // later: it clears the scroll listener, then shows the hint and performs the
            // detention.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hybridManager.prepareInsuranceDetention();
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.setScrollViewListener(null);
                    hybridManager.showInsuranceDetentionHint(productModel.insuranceDetentionHint);
                    hybridManager.performInsuranceDetention();
                }
            }, 300L);

        }
        // True is returned at once, before the posted runnables have run.
        return true;
    }


    @Override
    public void onDoubleBtnDialogCallback(boolean cancel) {
        // Both dialog overloads call the no-op super first and then pass the result on to the
        // hybrid manager.
        super.onDoubleBtnDialogCallback(cancel);
        if(hybridManager != null) {
            hybridManager.onDoubleBtnDialogCallback(cancel);
        }
    }

    @Override
    public void onDoubleBtnDialogCallback(boolean cancel, String str) {
        super.onDoubleBtnDialogCallback(cancel, str);
        if(hybridManager != null) {
            hybridManager.onDoubleBtnDialogCallback(cancel, str);
        }
    }

    @Override
    public void recordCreateOrderXProductInfo() {
        // Saves package data into the singleton so the special-package pay path can rebuild prices
        // later. This must run before those paths read the snapshot, or they see whatever the
        // singleton held before.
        if (packageManager != null) {

            FlightInlandXCreateOrderInfoUtil.getInstance().setPackageAmount(getPackageAmount());

            FlightInlandXCreateOrderInfoUtil.getInstance().setPriceDetailList(packageManager.getPriceDetailList());

            FlightInlandXCreateOrderInfoUtil.getInstance().setPayDetailList(packageManager.getAdditionalDetailInfos());

            // The builder derives the package strings, count, setting lists and extend info from
            // cacheBean.
            CreateOrderPackageBuilder builder = new CreateOrderPackageBuilder(cacheBean);

            FlightInlandXCreateOrderInfoUtil.getInstance().setPackageStringList(builder.getPackageStringList2(false));

            FlightInlandXCreateOrderInfoUtil.getInstance().setUseCarCouponAmount(builder.getPackageCount());

            ArrayList<FlightInlandPackageSettingModel> packageList = builder.getPackageSettingList();

            // Appends the selected settings to the builder's setting list, so the singleton
            // receives both sets in one list.
            packageList.addAll(builder.getSelectedPackageSettingList());
            FlightInlandXCreateOrderInfoUtil.getInstance().setPackageList(packageList);

            FlightInlandXCreateOrderInfoUtil.getInstance().setPackageSettingList(builder.getPackageSettingInfoList());

            FlightInlandXCreateOrderInfoUtil.getInstance().setUnSelectPackageList(builder.getUnselectPackageList());

            FlightInlandXCreateOrderInfoUtil.getInstance().setExtendInfoList(builder.getExtendInfoList());
        }

        // Member data is saved independently of packageManager, so it is recorded even when no
        // package manager exists.
        if (memberManager != null) {
            FlightInlandXCreateOrderInfoUtil.getInstance().setMemberPriceDetailListVX(memberManager.getPriceDetailList());
            FlightInlandXCreateOrderInfoUtil.getInstance().setMemberPayDetailList(memberManager.getAdditionalDetailList());
            FlightInlandXCreateOrderInfoUtil.getInstance().setIsMember(memberManager.isMember());
        }
    }

    @Override
    public HashMap<Integer, Long> getSelectedPackageAmount() {
        HashMap<Integer, Long> map = new HashMap<>();
        return packageManager != null ? packageManager.getSelectedPackagePrices() : map;
    }

    @Override
    public void bindCouponWithPackage(int pkgSubType, FlightAdditionalCouponViewModel coupon, boolean isBind) {
        if (packageManager != null) {
            packageManager.bindCoupon(pkgSubType, coupon, isBind);
        }
    }

    @Override
    public int calcCouponRefCountByPackage(FlightAdditionalCouponViewModel coupon) {
        // Counts against the current selected-package prices, taken from the same manager.
        return packageManager != null
                ? packageManager.countAvailableCoupons(coupon, packageManager.getSelectedPackagePrices())
                : 0;
    }

    @Override
    public void clearAllBindCoupon() {
        if (packageManager != null) {
            packageManager.clearCouponBindings();
        }
    }

    @Override
    public boolean isAutoBindCoupon(final int pkgSubType) {
        // Subtype 20 is never auto-bound.
        if (pkgSubType == 20) {
            return false;
        }
        // Without a package manager, the selected list is empty, so this returns false.
        if (!getSelectedPackageList().contains(pkgSubType)) {
            return false;
        }
        long amount = packageManager != null ? packageManager.sumPackagePrice(pkgSubType) : 0;
        // Example: a selected subtype whose summed price is 0 is not auto-bound.
        if (amount <= 0) {
            return false;
        }
        if (packageManager != null && packageManager.hasSpecialPackageFlag()) {
            return false;
        }
        // Blocked only when manual binding is active and this particular subtype was bound by
        // hand.
        if (hybridManager != null && hybridManager.hasManualCouponBinding() && hybridManager.isCouponManuallyBound(pkgSubType)) {
            return false;
        }
        return true;
    }

    @Override
    public long getTempPackageAmount(ArrayList<CtripPassengerModel> addedPassengers) {
        // The passenger list is not used; this gives the same value as getPackageAmount.
        return packageManager != null ? packageManager.getTotalPrice().priceValue : 0;
    }

    @Override
    public boolean isMember() {
        return memberManager != null ? memberManager.isMember() : false;
    }

    @Override
    public void notifyCouponStateChange(final FlightAdditionalCouponViewModel target) {
        if(hybridManager != null) {
            hybridManager.notifyCouponStateChange(target);
        }
    }

    @Override
    public List<FlightOrderPriceDetailModelVX> addMemberRightsDetail(
            List<FlightOrderPriceDetailModelVX> modelList, boolean isFromSpecialPackagePay) {
        // Works like addOrderPackageDetail for member rights: a null list is replaced, and rows
        // are appended in place. The snapshot is used on the special-package path, and only when
        // memberManager is non-null.
        if (modelList == null) {
            modelList = new ArrayList<>();
        }
        if (memberManager != null) {
            if (isFromSpecialPackagePay) {
                modelList.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getMemberPriceDetailListV3());
            } else {
                modelList.addAll(memberManager.getPriceDetailList());
            }
        }
        return modelList;
    }

    @Override
    public void addPayMemberRightsDetail(PayOrderAdditionalDetailInfoModel payInfoModel, boolean isFromSpecialPackagePay) {
        // Like addPayPackageDetail, this appends directly to subDetailInfoList, which must be
        // non-null.
        if (payInfoModel == null) {
            return;
        }
        if (memberManager != null) {
            if (isFromSpecialPackagePay) {
                List<PayOrderAdditionalDetailInfoModel> cachedList =
                        FlightInlandXCreateOrderInfoUtil.getInstance().getMemberPayDetailList();
                payInfoModel.subDetailInfoList.addAll(cachedList);
            } else {
                List<PayOrderAdditionalDetailInfoModel> modelList =
                        memberManager.getAdditionalDetailList();
                payInfoModel.subDetailInfoList.addAll(modelList);
            }
        }
    }

}
