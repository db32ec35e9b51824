/*
 * Bridges the inland order page and the hybrid add-on product container. It forwards page events
 * to the hybrid manager: init, refresh, passenger changes, coupon state, sold-out removal and
 * dialog answers. It answers the page's queries about packages, prices, clauses and coupons from
 * the data connector and the member-rights helper taken from the argument bundle. applyPackageJson
 * is the inbound path: it parses container data, caches package switch states and pushes new
 * amounts to the order fragment. recordCreateOrderXProductInfo snapshots live state into the
 * create-order singleton, which the isCreateOrderInfo=true branches read back later. Collaborators
 * may be null, and most methods then fall back to empty lists, zero or false.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import android.os.Handler;
import android.util.Pair;

import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXCreateOrderInfoUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXLoadUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.model.FlightXProductCouponViewModel;
import ctrip.android.flight.order.inland.util.FlightInlandCouponUtil;
import ctrip.android.flight.util.FlightABTestUtilServer;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.common.util.FlightInsurancePopUtil;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.FlightInlandXProductOrderBuilder;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.InlandOrderProductHelper;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.MemberRightsHelper;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandHybridManager;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandH5XProductModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国内订单页附加产品（H5 容器）与订单页之间的数据交互
 */
public class PackageOrderPresenter extends BaseOrderPageInteractive {

    /**
     * These three collaborators stay null until initArguments runs, and stay null if the bundle
     * lacks them, so the methods below check them before use.
     */
    private FlightInlandHybridManager hybridManager;
    private InlandOrderProductHelper dataConnector;
    private MemberRightsHelper memberRightsConnector;

    /**
     * Armed by removeSoldOutProduct and consumed by the next applyPackageJson call. The sold-out
     * alert therefore appears when updated package data arrives, not at removal time.
     */
    private boolean soldOutAlertPending = false;
    private String soldOutProductMessage = "";

    //与配送方式冲突、需要取消选中的产品类型
    private ArrayList<Integer> dispatchConflictPackages = null;

    /**
     * The base class is initialised first so its shared fields exist. Each argument is then read
     * by a fixed key and cast, so a value of another type stored under one of these keys throws
     * ClassCastException here.
     */
    @Override
    public void initArguments(FlightXArgumentBundle bundle) {
        super.initArguments(bundle);
        hybridManager = (FlightInlandHybridManager)bundle.getArgument("hybridManager");
        dataConnector = (InlandOrderProductHelper)bundle.getArgument("hybridDataConnector");
        memberRightsConnector = (MemberRightsHelper)bundle.getArgument("memberRightsDataConnector");
    }

    @Override
    public void initPageData() {
        if(hybridManager != null) {
            hybridManager.createHybridFragment();
        }
    }

    /**
     * Setting the submit text is deferred until the product container is ready, because the text
     * depends on the connector's coupon selection. Without a hybrid manager the runnable is never
     * run.
     */
    @Override
    public void refreshPageData() {
        if(hybridManager != null) {
            hybridManager.showContainer();
            if(dataConnector != null) {
                hybridManager.setMessageToken(dataConnector.getMessageToken());
            }
        }
        promiseOnXProductInitFinish(new Runnable() {
            @Override
            public void run() {
                setSubmitViewDesc();
            }
        });
    }

    /**
     * Returns the connector's total priceValue, or 0 when there is no data connector.
     */
    @Override
    public long getPackageAmount() {
        return dataConnector != null ? dataConnector.getTotalPrice().priceValue : 0;
    }

    /**
     * Passes the order model's pkgTypeIdNeedInvoiceTitleList to the connector. If the model, that
     * list or the connector is missing, the invoiceable amount is 0.
     */
    @Override
    public long getNeedInvoicePackageAmount() {
        return (orderViewModel != null && orderViewModel.pkgTypeIdNeedInvoiceTitleList != null
                && dataConnector != null) ? dataConnector.getInvoiceableAmount(orderViewModel.pkgTypeIdNeedInvoiceTitleList)
                : 0;
    }

    /**
     * Acts at most once per stored conflict list. The list is cleared after sending, and it is
     * cleared even when there is no hybrid manager to send to. Later calls do nothing until
     * setDispatchConflictXProduct stores a new list.
     */
    @Override
    public void closeDispatchConflictXProduct() {
        if(orderViewModel != null
                && dispatchConflictPackages != null && dispatchConflictPackages.size() != 0) {
            if(hybridManager != null) {
                hybridManager.sendUnselectProducts(dispatchConflictPackages);
            }
            dispatchConflictPackages = null;
        }
    }

    /**
     * Stores the list for a later closeDispatchConflictXProduct call and returns the package names
     * joined with "、", skipping empty names. For example, types [3, 7] named "A" and "" give "A".
     * A null or empty list leaves the stored list untouched and returns "".
     */
    @Override
    public String setDispatchConflictXProduct(ArrayList<Integer> conflictPackages, Object msg) {
        String resultStr = "";
        StringBuilder sb = new StringBuilder();
        if(conflictPackages != null && conflictPackages.size() != 0) {
            dispatchConflictPackages = conflictPackages;
            for(Integer subType : conflictPackages) {
                String name = "";
                if(dataConnector != null) {
                    name = dataConnector.getPackageNameByType(subType);
                }
                if(!StringUtil.emptyOrNull(name)) {
                    if(sb.length() != 0) {
                        sb.append("、");
                    }
                    sb.append(name);
                }
            }
        }
        resultStr = sb.toString();
        return resultStr;
    }

    @Override
    public void notifyPassengerChange() {
        if(hybridManager != null) {
            hybridManager.onPassengerFinish();
        }
    }

    /**
     * Appends to the caller's list in place and creates a new list only when null is passed. With
     * isCreateOrderInfo set, rows come from the snapshot taken by recordCreateOrderXProductInfo
     * instead of live connector data. Even then, the connector must be non-null for anything to be
     * added.
     */
    @Override
    public ArrayList<FlightOrderPriceDetailModel> addOrderPackageDetail(ArrayList<FlightOrderPriceDetailModel> modelList, boolean isCreateOrderInfo) {
        ArrayList<FlightOrderPriceDetailModel> result = null;
        if(modelList == null) {
            result = new ArrayList<>();
        }else {
            result = modelList;
        }
        if(dataConnector != null) {
            if(isCreateOrderInfo) {
                result.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getPriceDetailList());
            }
            else {
                result.addAll(dataConnector.getPriceDetailList());
            }
        }
        return result;
    }

    /**
     * Same in-place append and snapshot-versus-live choice as addOrderPackageDetail, applied to
     * insurance promotion rows.
     */
    @Override
    public ArrayList<FlightOrderPriceDetailModel> addInsPromotionDetail(ArrayList<FlightOrderPriceDetailModel> modelList, boolean isCreateOrderInfo) {
        ArrayList<FlightOrderPriceDetailModel> result = null;
        if(modelList == null) {
            result = new ArrayList<>();
        }else {
            result = modelList;
        }
        if(dataConnector != null) {
            if(isCreateOrderInfo) {
                result.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getInsPromotionList());
            }else {
                result.addAll(dataConnector.getInsPromotionDetailList());
            }
        }
        return result;
    }

    /**
     * On the confirm-page path, the text is left unchanged when isBIForInlandUseCarCoupon is set.
     * Otherwise it shows the "next" text if an inland use-car coupon is selected, and the "pay"
     * text if not. Off that path it always shows the "pay" text.
     */
    @Override
    public void setSubmitViewDesc() {
        if(orderFragment != null && orderFragment.getSubmitViewInterface() != null) {
            if(detailBean != null && detailBean.isGoToConfirmPage) {
                if(!detailBean.isBIForInlandUseCarCoupon) {
                    if(dataConnector != null && dataConnector.hasInlandUseCarCouponSelected()) {
                        orderFragment.getSubmitViewInterface().setSubmitView(FlightCommonUtil.getSubmitStringOfToNext());
                    }
                    else {
                        orderFragment.getSubmitViewInterface().setSubmitView(FlightCommonUtil.getSubmitStringOfToPay());
                    }
                }
            }
            else {
                orderFragment.getSubmitViewInterface().setSubmitView(FlightCommonUtil.getSubmitStringOfToPay());
            }
        }
    }

    /**
     * Appends to model.subDetailInfoList, which must already be non-null. Snapshot rows are used
     * when isCreateOrderInfo is set and live connector rows otherwise.
     */
    @Override
    public void addPayPackageDetail(PayOrderAdditionalDetailInfoModel model, boolean isCreateOrderInfo) {
        if(model != null && dataConnector != null) {
            if(isCreateOrderInfo) {
                ArrayList<PayOrderAdditionalDetailInfoModel> listFromCreateOrder = FlightInlandXCreateOrderInfoUtil.getInstance().getPayDetailList();
                model.subDetailInfoList.addAll(listFromCreateOrder);
            }
            else {
                ArrayList<PayOrderAdditionalDetailInfoModel> myList = dataConnector.getPriceDetailAdditionalInfo();
                model.subDetailInfoList.addAll(myList);
            }
        }
    }

    @Override
    public void addPayInsPromotionDetail(PayOrderAdditionalDetailInfoModel model, boolean isCreateOrderInfo) {
        if(model != null && dataConnector != null) {
            if(isCreateOrderInfo) {
                ArrayList<PayOrderAdditionalDetailInfoModel> listFromCreateOrder = FlightInlandXCreateOrderInfoUtil.getInstance().getPayInsPromotionList();
                model.subDetailInfoList.addAll(listFromCreateOrder);
            }
            else {
                ArrayList<PayOrderAdditionalDetailInfoModel> myList = dataConnector.getInsPromotionAdditionalInfo();
                model.subDetailInfoList.addAll(myList);
            }
        }
    }

    /**
     * Resolves the removed types to (id, name) pairs. The names are joined with "，" for the alert
     * and the ids are sent to the container. For example, pairs (5,"A") and (9,"B") give "A，B" and
     * ids [5, 9]. The alert is armed only when a hybrid manager exists to send the removal.
     */
    @Override
    public void removeSoldOutProduct(String[] removedPackageTypes) {
        ArrayList<Pair<Integer, String>> packages = new ArrayList<>();
        if(dataConnector != null) {
            packages = dataConnector.getPackageNamesByTypes(removedPackageTypes);
        }

        ArrayList<Integer> packageIdList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int len = packages.size();
        for(int i = 0; i < len; i++) {
            Pair<Integer, String> pair = packages.get(i);
            if(sb.length() != 0) {
                sb.append("，");
            }
            sb.append(pair.second);
            packageIdList.add(pair.first);
        }

        if(this.hybridManager != null) {
            setSoldOutProductAlert(sb.toString());
            this.hybridManager.sendRemoveProducts(packageIdList);
        }
    }

    /**
     * The new empty list is only the fallback when there is no data connector.
     */
    @Override
    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        ArrayList<FlightProductClauseModel> result = new ArrayList<>();
        return dataConnector != null ? dataConnector.getSelectedProductClauses() : result;
    }

    @Override
    public ArrayList<Integer> getSelectedPackageList() {
        ArrayList<Integer> result = new ArrayList<>();
        return dataConnector != null ? dataConnector.getSelectedPackageSubTypes() : result;
    }

    @Override
    public ArrayList<FlightDispatchDetailXProductModel> getSelectedPackageList4DispatchDetail() {
        ArrayList<FlightDispatchDetailXProductModel> result = new ArrayList<>();
        return dataConnector != null ? dataConnector.getSelectedDispatchDetails() : result;
    }

    /**
     * Keeps the type id of each selected pair in the connector's order and drops its boolean.
     */
    @Override
    public ArrayList<Integer> getPackageTypeList() {
        ArrayList<Integer> packageTypes = new ArrayList<>();
        if(dataConnector != null) {
            ArrayList<Pair<Integer, Boolean>> pairs = dataConnector.getSelectedPackageTypePairs();
            for(Pair<Integer, Boolean> pair : pairs) {
                packageTypes.add(pair.first);
            }
        }
        return packageTypes;
    }

    @Override
    public boolean isHasBuyDelayInsurance() {
        return dataConnector != null ? dataConnector.hasDelayInsuranceSelected() : false;
    }

    @Override
    public boolean isHasBuyInlandUseCarCoupon() {
        return dataConnector != null ? dataConnector.hasInlandUseCarCouponSelected() : false;
    }

    @Override
    public void notifyLogInitState(String state){
        if(hybridManager != null){
            hybridManager.sendProductsInitState(state);
        }
    }

    /**
     * The runnable is dropped, not run, when there is no hybrid manager.
     */
    @Override
    public void promiseOnXProductInitFinish(Runnable runnable) {
        if(hybridManager != null) {
            hybridManager.runWhenReady(runnable);
        }
    }

    @Override
    public void notifyUsedUseCarCouponNum() {
        if(hybridManager != null) {
            hybridManager.sendProductRelatedInfoChange();
        }
    }

    /**
     * Returns true only when the product model asks for detention and checkInsurancePop(true)
     * passes; it returns false in every other case. Float-layer mode marks the policy selected in
     * the cache and opens a web mask over the order fragment's activity, which requires
     * orderFragment to be a CtripServiceFragment. In the other mode, it scrolls to the hybrid area
     * and then shows the hint.
     */
    @Override
    public boolean notifyInsuranceDetention() {
        if(dataConnector == null || hybridManager == null) {
            return false;
        }
        final FlightInlandH5XProductModel productModel = dataConnector.getProductModel();
        if(productModel == null || !productModel.isNeedInsuranceDetention
                || !FlightInsurancePopUtil.checkInsurancePop(true)) {
            return false;
        }

        if(productModel.isFloatLayerMode) {
            XProductCache.getInstance().markPolicySelected();
            FlightActionLogUtil.logTrace("o_flt_performInsuranceCheck", "flight_inland_order", "即将打开国内保险挽留浮层");
            FlightDynamicFloatUtil.getInstance().showWebMaskViewWithTag(((CtripServiceFragment) orderFragment).getActivity(),
                    FlightInlandHybridManager.getInsuranceDetentionUrl(), false, null, null, true, false);
        }
        else {
            // new Handler() binds to the calling thread's Looper, so this branch must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hybridManager.scrollToHybridArea();
                }
            });
            // Runs 300 ms after the scroll was posted. It clears the scroll listener before
            // showing the detention hint toast and highlighting the insurance item.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.setScrollViewListener(null);
                    hybridManager.showToast(productModel.insuranceDetentionHint);
                    hybridManager.sendInsuranceHighlight();
                }
            }, 300);
        }

        return true;
    }

    @Override
    public void onDoubleBtnDialogCallback(boolean isChoice1st, String key){
        if(hybridManager != null){
            hybridManager.sendExcuteDialogCallback(isChoice1st, key);
        }
    }

    /**
     * Copies live package amounts, price rows and pay rows into the create-order singleton, so
     * that later isCreateOrderInfo=true reads return this snapshot. The package list is the
     * builder's hybrid list with the binding list appended in place. The member-rights part runs
     * independently of the data connector.
     */
    @Override
    public void recordCreateOrderXProductInfo() {
        if(dataConnector != null) {
            FlightInlandXCreateOrderInfoUtil.getInstance().setPackageAmount(getPackageAmount());
            FlightInlandXCreateOrderInfoUtil.getInstance().setPriceDetailList(dataConnector.getPriceDetailList());
            FlightInlandXCreateOrderInfoUtil.getInstance().setInsPromotionList(dataConnector.getInsPromotionDetailList());
            FlightInlandXCreateOrderInfoUtil.getInstance().setPayDetailList(dataConnector.getPriceDetailAdditionalInfo());
            FlightInlandXCreateOrderInfoUtil.getInstance().setPayInsPromotionList(dataConnector.getInsPromotionAdditionalInfo());

            FlightInlandXProductOrderBuilder builder = new FlightInlandXProductOrderBuilder(detailBean);
            FlightInlandXCreateOrderInfoUtil.getInstance().setPackageStringList(builder.getPackageStrings(false));
            FlightInlandXCreateOrderInfoUtil.getInstance().setUseCarCouponAmount(builder.getSelectedPackageCount());
            //混合产品包
            ArrayList<FlightInlandPackageSettingModel> packageList = builder.getHybridPackageList();
            //绑定产品包
            packageList.addAll(builder.getBindingPackageList());
            FlightInlandXCreateOrderInfoUtil.getInstance().setPackageList(packageList);
            //产品包信息
            FlightInlandXCreateOrderInfoUtil.getInstance().setPackageSettingList(builder.getPackageSettingInfoList());
            FlightInlandXCreateOrderInfoUtil.getInstance().setUnSelectPackageList(builder.getUnselectPackageList());
            //extend
            FlightInlandXCreateOrderInfoUtil.getInstance().setExtendInfoList(builder.getExtendInfoList());
        }

        if(memberRightsConnector != null) {
            FlightInlandXCreateOrderInfoUtil.getInstance().setMemberPriceDetailListVX(memberRightsConnector.buildPriceDetailList());
            FlightInlandXCreateOrderInfoUtil.getInstance().setMemberPayDetailList(memberRightsConnector.buildAdditionalDetailList());
            FlightInlandXCreateOrderInfoUtil.getInstance().setIsMember(memberRightsConnector.isMember());
        }
    }

    @Override
    public HashMap<Integer, Long> getSelectedPackageAmount() {
        HashMap<Integer, Long> result = new HashMap<>();
        return dataConnector != null ? dataConnector.getPackagePriceMap() : result;
    }

    @Override
    public void bindCouponWithPackage(int packageType, FlightAdditionalCouponViewModel couponViewModel, boolean isAutoBind) {
        if(dataConnector != null) {
            dataConnector.bindCoupon(packageType, couponViewModel, isAutoBind);
        }
    }

    @Override
    public int calcCouponRefCountByPackage(FlightAdditionalCouponViewModel couponViewModel) {
        return dataConnector != null ? dataConnector.countCouponablePackages(couponViewModel, dataConnector.getPackagePriceMap())
                : 0;
    }

    @Override
    public void clearAllBindCoupon() {
        if(dataConnector != null) {
            dataConnector.unbindAllCoupons();
        }
    }

    /**
     * All terms must hold: type is not 20, the type is selected, its total price is positive, and
     * the connector reports no flag two. With no connector the selected list is empty, so the
     * result is false. Members cannot auto-bind a coupon to a package covered by their member
     * rights.
     */
    @Override
    public boolean isAutoBindCoupon(int packageType) {
        return packageType != 20
                && getSelectedPackageList().contains(packageType)
                && (dataConnector != null ? dataConnector.getPackageTotalPrice(packageType) : 0) > 0
                && (dataConnector != null ? !dataConnector.hasPackageFlagTwo() : true)
                //会员权益价无法绑定优惠券
                && (!isMember() || !isPackageInMemberRights(packageType));
    }

    @Override
    public boolean isMember() {
        return memberRightsConnector != null ? memberRightsConnector.isMember() : false;
    }

    @Override
    public void notifyCouponStateChange(FlightAdditionalCouponViewModel couponViewModel) {
        if(hybridManager != null) {
            hybridManager.sendCouponStateChange(couponViewModel);
        }
    }

    @Override
    public List<FlightOrderPriceDetailModelVX> addMemberRightsDetail(List<FlightOrderPriceDetailModelVX> modelList, boolean isCreateOrderInfo) {
        List<FlightOrderPriceDetailModelVX> result = null;
        if(modelList == null) {
            result = new ArrayList<>();
        }else {
            result = modelList;
        }
        if(memberRightsConnector != null) {
            if(isCreateOrderInfo) {
                result.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getMemberPriceDetailListV3());
            }
            else {
                result.addAll(memberRightsConnector.buildPriceDetailList());
            }
        }
        return result;
    }

    @Override
    public void addPayMemberRightsDetail(PayOrderAdditionalDetailInfoModel model, boolean isCreateOrderInfo) {
        if(model != null && memberRightsConnector != null) {
            if(isCreateOrderInfo) {
                List<PayOrderAdditionalDetailInfoModel> listFromCreateOrder = FlightInlandXCreateOrderInfoUtil.getInstance().getMemberPayDetailList();
                model.subDetailInfoList.addAll(listFromCreateOrder);
            }
            else {
                List<PayOrderAdditionalDetailInfoModel> myList = memberRightsConnector.buildAdditionalDetailList();
                model.subDetailInfoList.addAll(myList);
            }
        }
    }

    @Override
    public boolean hasShowBizView() {
        return hybridManager != null ? hybridManager.isLoadTimeLogged() : false;
    }

    @Override
    public boolean isRNMemberServiceFinish() {
        return memberRightsConnector != null ? memberRightsConnector.isRNMemberServiceFinish() : false;
    }

    public int getUsedUseCarCouponNum(){
        return XProductCache.getInstance().countCouponUsed();
    }

    /**
     * orderViewModel must be non-null whenever the member-rights helper exists, because it is used
     * without a check. The member flag is reset only when the business view has not been shown yet
     * and the order selects a member-rights free dispatch. The fragment then dismisses the
     * dispatch sub-view before being told about the member-status and rights change.
     */
    public void handleMemberRightsChange(JSONObject data) {
        if(memberRightsConnector != null) {
            memberRightsConnector.syncMemberRightsToOrder(data, orderViewModel, detailBean);
            if(!hasShowBizView() && orderViewModel.isSelectSpecificFreeDispatch4MemberRights()) {
                memberRightsConnector.resetOrderMemberFlag(orderViewModel);
            }
        }
        if(orderFragment != null) {
            orderFragment.notifyDispatchSubFragmentDismiss();
            orderFragment.notifyMemberStatusChanged4Dispatch();
            orderFragment.handleMemberRightsReduce();
        }
    }

    /**
     * Builds one JSON object per passenger in passengerListV2 and skips passengers without a
     * usable name. detailBean must be non-null, because its departDate decides child and baby
     * status.
     */
    public JSONArray buildPassengerArray() {
        JSONArray jsonArray = new JSONArray();
        if(orderViewModel != null) {
            int len = orderViewModel.passengerListV2.size();
            for(int i = 0; i < len; i++) {
                CtripPassengerModel passengerModel = orderViewModel.passengerListV2.get(i);
                String passengerName = FlightPersonUtil.getPassengerUseNameForInland(passengerModel);
                if(StringUtil.emptyOrNull(passengerName)) {
                    continue;
                }
                // The child check runs first, so the type is 2 for a child, 3 for a baby and 1
                // otherwise. A passenger matching both checks gets 2.
                int passengerType = FlightPersonUtil.isChildPerson(passengerModel, detailBean.departDate) ? 2
                        : (FlightPersonUtil.isBabyPerson(passengerModel, detailBean.departDate) ? 3 : 1);
                // Maps the stored ticket type: 1 becomes 2, 2 becomes 3, and any other value
                // becomes 1.
                int flightTicketType = passengerModel.passengerExtendModel.flightTicketType == 1 ? 2
                        : (passengerModel.passengerExtendModel.flightTicketType == 2 ? 3 : 1) ;
                String guid = FlightInlandXLoadUtil.getPassengerGUID(passengerModel);
                int idCardType = passengerModel.idCardChildModel.iDCardType;
                String idCardNo = passengerModel.idCardChildModel.iDCardNo;
                String policySupport = "";
                // The policy support string is looked up by the passenger's ID card type and is ""
                // when the map is null or has no entry for that type.
                if(passengerModel.passengerExtendModel.policySupportStringsMap != null
                        && passengerModel.passengerExtendModel.policySupportStringsMap.containsKey(idCardType)) {
                    policySupport = passengerModel.passengerExtendModel.policySupportStringsMap.get(idCardType);
                }
                String birthday = passengerModel.birthday;

                JSONObject o = new JSONObject();
                try {
                    o.put("guid", guid);
                    o.put("name", passengerName);
                    o.put("type", passengerType);
                    o.put("ticket", flightTicketType);
                    o.put("idCardType", idCardType);
                    o.put("idCardNo", idCardNo);
                    o.put("policySupportString", policySupport);
                    o.put("birthday", birthday);
                    // Uses the source index i, and org.json pads skipped positions with null. A
                    // skipped passenger followed by a kept one therefore leaves a null slot in the
                    // array.
                    jsonArray.put(i, o);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Returns an empty object unless the order model, detailBean and the data connector all exist.
     * A JSONException stops the remaining puts but keeps the keys already written.
     * flightMemberRightsModel must be non-null when this runs.
     */
    public JSONObject buildOrderRequestJson() {
        JSONObject jsonObject = new JSONObject();
        if(orderViewModel != null && detailBean != null && dataConnector != null) {
            try {
                //套餐
                JSONArray packageArray = dataConnector.getPackageList();
                //航段
                JSONArray segmentArray = dataConnector.getSegmentList();

                jsonObject.put("messageToken", dataConnector.getMessageToken());
                jsonObject.put("tripType", detailBean.tripType.getValue());
                jsonObject.put("packageNewList", packageArray);
                jsonObject.put("segmentList", segmentArray);
                //乘机人
                jsonObject.put("passengerList", buildPassengerArray());
                //免费产品包
                jsonObject.put("freeZoneList", dataConnector.getFreeZoneList());
                //旅行须知
                jsonObject.put("noteList", dataConnector.getNoteList());
                jsonObject.put("responseNoteList", dataConnector.getResponseNoteList());
                jsonObject.put("areaSettingList", dataConnector.getAreaSettingList());
                //国内用车券使用数量
                jsonObject.put("usedUseCarCouponNum", getUsedUseCarCouponNum());
                //权益 Flag
                jsonObject.put("memberFlag", orderViewModel.isMemberRights);
                //当前的会员权益包参数
                jsonObject.put("memberParamString", orderViewModel.memberRightsParamString);

                jsonObject.put("switchRecordFlag", XProductCache.getInstance().isCacheValid());
                jsonObject.put("switchList", XProductCache.getInstance().getPackageSwitchArray());
                jsonObject.put("middleSaleProductList", detailBean.parseMiddleSaleProductList());
                jsonObject.put("interestPackageList", orderViewModel.flightMemberRightsModel.getServiceModelList());

                //当前用户的有效实验及其版本信息
                jsonObject.put("abTestList", buildAbTestArray());
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            }
        }

        return jsonObject;
    }

    private void saveMemberRightsCache(JSONObject pkgJson, FlightDetailBaseCacheBean detailBean) {
        if(memberRightsConnector != null) {
            memberRightsConnector.loadMemberInterest(pkgJson, detailBean);
        }
    }

    /**
     * Shows any pending sold-out alert before parsing, so the alert from the previous
     * removeSoldOutProduct appears with this update. Parsing must come before the dispatch reset
     * and the amount refresh, because both read the connector's new selection.
     */
    public void applyPackageJson(JSONObject jsonData, boolean resetDispatch) {
        if(orderFragment != null && dataConnector != null) {
            //应用售罄产品提醒
            showSoldOutAlertIfPending();
            //解析数据
            dataConnector.updateFromJson(jsonData);

            //保存会员权益包数据
            saveMemberRightsCache(jsonData, detailBean);

            //配送方式与套餐冲突时重置配送方式
            if(resetDispatch) {
                orderFragment.resetDispatchTypeIfConflictWithPackage();
            }

            //缓存非免费套餐的开关状态
            ArrayList<Pair<Integer, Boolean>> pairList = dataConnector.getSelectedPackageTypePairs();
            HashSet<Integer> freeIdSet = dataConnector.getFreeZoneTypeIds();
            for(Pair<Integer, Boolean> pair : pairList) {
                if(!freeIdSet.contains(pair.first)) {
                    XProductCache.getInstance().saveSwitch(pair.first,  pair.second);
                }
            }

            resetPackageSwitch();
            orderFragment.notifyPassengerFragmentRefreshOrderAmount();
            orderFragment.amountChangeOnPackageSwitch(proxy.getPackageAmount(),
                    proxy.getNeedInvoicePackageAmount());
            orderFragment.setTravelNote();
        }
    }

    /**
     * Removes selected X-product coupons that apply to at least one package when no bound coupon
     * is found for them, or when the bound coupon was auto-bound to a member-rights package for a
     * member. The iterator's remove deletes entries while looping. Each removal clears every bound
     * coupon, and the coupon view is refreshed once at the end if anything changed.
     */
    public void refreshAdditionalCouponStates() {
        if(orderViewModel != null && orderViewModel.flightOrderCouponInfoModel != null
                && orderViewModel.flightOrderCouponInfoModel.selectedCouponList != null
                && orderViewModel.flightOrderCouponInfoModel.selectedCouponList.size() != 0
                && dataConnector != null) {
            boolean isCouponRefresh = false;

            for(Iterator<FlightAdditionalCouponViewModel> iter = orderViewModel.flightOrderCouponInfoModel.selectedCouponList.iterator();
                    iter.hasNext();) {
                FlightAdditionalCouponViewModel model = iter.next();
                if(model != null && model.isXProductCoupon()) {
                    int refCount = proxy.calcCouponRefCountByPackage(model);
                    if(refCount > 0) {
                        int bindType = FlightInlandCouponUtil.getXProductTypeByCouponType(proxy.getPackageTypeList(), model.couponType);
                        FlightXProductCouponViewModel bindCoupon = dataConnector.findBoundCoupon(model);
                        if(bindCoupon == null || (bindCoupon.isAutoBindCoupon && isMember() && isPackageInMemberRights(bindType))) {
                            iter.remove();
                            proxy.clearAllBindCoupon();
                            isCouponRefresh = true;
                        }
                    }
                }
            }

            if(orderFragment != null && isCouponRefresh) {
                //刷新优惠券标题区域显示
                orderFragment.refreshAdditionalCouponView();
            }
        }
    }

    /**
     * Emits one object per A/B container entry, holding its experiment number and version, in the
     * map's key iteration order. A null or empty container gives an empty array.
     */
    private JSONArray buildAbTestArray() {
        JSONArray jsonArray = new JSONArray();
        Map<String, String> abContainerObj = FlightABTestUtilServer.getInstance().getAbContainer();
        if(abContainerObj != null && abContainerObj.size() > 0) {
            for(String key : abContainerObj.keySet()) {
                JSONObject o = new JSONObject();
                try {
                    o.put("experimentNo", key);
                    o.put("version", abContainerObj.get(key));
                    jsonArray.put(o);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(this.getClass().getName(), e);
                }
            }
        }

        return jsonArray;
    }

    /**
     * False when there is no member-rights helper.
     */
    private boolean isPackageInMemberRights(int packageType) {
        return memberRightsConnector != null && memberRightsConnector.getPackageSubTypes().contains(packageType);
    }

    /**
     * The flag is cleared before showing the alert, so an armed alert is consumed once, and it is
     * lost if no order fragment exists at that moment.
     */
    private void showSoldOutAlertIfPending() {
        if(soldOutAlertPending) {
            soldOutAlertPending = false;
            if(orderFragment != null) {
                orderFragment.showAlertForSoldOutProduct(soldOutProductMessage);
            }
        }
    }

    private void resetPackageSwitch() {
        if(packageItemClickListener != null) {
            packageItemClickListener.onPackageItemSwitchClick(false, null);
        }
    }

    /**
     * A second call before the alert is shown replaces the earlier message instead of adding to
     * it.
     */
    private void setSoldOutProductAlert(String message) {
        soldOutAlertPending = true;
        soldOutProductMessage = message;
    }
}
