/*
 * Answers the inland order page's queries about extra products (prices, invoice amounts,
 * selections, clauses and pay details) from the RnProductHelper, and drives the
 * FlightInlandRnXManager for loading, unselecting, sold-out marking and order checks.
 * initArguments must run before anything else, since most methods dereference rnManager and
 * dataConnector without a null check. State comes back through onLogUpdate, which reloads the
 * helper from JSON, shows any pending sold-out alert and posts EventBus update events.
 * recordCreateOrderXProductInfo copies the current figures into the
 * FlightInlandXCreateOrderInfoUtil singleton, which the fromCreateOrder branches read back later.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import android.os.Handler;
import android.util.Pair;

import ctrip.android.flight.order.common.model.FlightDispatchDetailXProductModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightProductClauseModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.event.XProductUpdateDispatchEvent;
import ctrip.android.flight.order.common.subbundle.xproduct.event.XProductUpdateOrderPageEvent;
import ctrip.android.flight.order.common.subbundle.xproduct.event.XProductUpdatePriceEvent;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXCreateOrderInfoUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.util.FlightABTestUtilServer;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.common.util.FlightInsurancePopUtil;
import ctrip.android.flight.xproduct.inland.launch.XProductCache;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.RnProductHelper;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.XProductOrderInfoParser;
import ctrip.android.flight.xproduct.inland.orderpage.log.LogSource;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandRnXManager;
import ctrip.android.flight.xproduct.inland.orderpage.model.FlightInlandDetentionLayerModel;
import ctrip.android.flight.xproduct.intl.util.FlightInlandCheckOrderHelper;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the LogSource the RN side reads. getLogKey, getLogValue, getLogData and
 * getLogList supply the trace code, the message token, the request JSON and the passenger list.
 */
public class InlandXProductPresenter extends BaseOrderPageInteractive implements LogSource {

    protected RnProductHelper dataConnector;
    protected FlightInlandRnXManager rnManager;
    /**
     * Set together with soldOutProductNames by removeSoldOutProduct and consumed by
     * showSoldOutAlertIfNeeded on the next onLogUpdate, so the alert is deferred until the RN side
     * reports back.
     */
    private boolean soldOutAlertPending = false;
    private String soldOutProductNames = "";
    /**
     * Set by setDispatchConflictXProduct; closeDispatchConflictXProduct unselects these ids and
     * resets the field to null.
     */
    private ArrayList<Integer> conflictProductIds;

    @Override
    public void initArguments(FlightXArgumentBundle bundle) {
        super.initArguments(bundle);
        // These bundle keys must match what the factory and its caller put in; every later call on
        // rnManager or dataConnector depends on them.
        rnManager = (FlightInlandRnXManager) bundle.getArgument("rnManager");
        dataConnector = (RnProductHelper) bundle.getArgument("rnDataConnector");
    }

    @Override
    public void initPageData() {
        rnManager.loadRnFragment();
    }

    @Override
    public void refreshPageData() {
        //刷新页面数据
        rnManager.showRnContainer();
        // The submit text depends on whether a car coupon is selected, so it is set only once the
        // RN side reports ready, through runWhenReady.
        promiseOnXProductInitFinish(new Runnable() {
            @Override
            public void run() {
                setSubmitViewDesc();
            }
        });
    }

    @Override
    public long getPackageAmount() {
        return dataConnector.getTotalPriceValue();
    }

    @Override
    public long getNeedInvoicePackageAmount() {
        // Returns 0 when there is no list of package types needing an invoice title; otherwise the
        // helper sums the price for those types.
        if (orderViewModel.pkgTypeIdNeedInvoiceTitleList != null) {
            return dataConnector.sumInvoiceablePrice(orderViewModel.pkgTypeIdNeedInvoiceTitleList);
        }
        return 0;
    }

    @Override
    public void closeDispatchConflictXProduct() {
        if (conflictProductIds != null && conflictProductIds.size() != 0) {
            // Resetting to null after unselecting makes a second call a no-op until new conflicts
            // are set.
            rnManager.unselectProducts(conflictProductIds);
            conflictProductIds = null;
        }
    }

    @Override
    public String setDispatchConflictXProduct(ArrayList<Integer> packageTypes, Object dispatchInfo) {
        StringBuilder conflictProductNames = new StringBuilder();
        if (packageTypes != null && packageTypes.size() != 0) {
            // The ids are kept even when none of them has a name, so a later close still unselects
            // them.
            conflictProductIds = packageTypes;
            // Example: ids [5, 7] with short names "A" and "B" give "A、B". If id 7's name is empty
            // the result is just "A", with no trailing separator. Null or empty input gives "" and
            // leaves the stored ids unchanged.
            for (int id : packageTypes) {
                String title = dataConnector.getPackageShortName(id);
                if (!StringUtil.emptyOrNull(title)) {
                    if (conflictProductNames.length() != 0) {
                        conflictProductNames.append("、");
                    }
                    conflictProductNames.append(title);
                }
            }
        }
        return conflictProductNames.toString();
    }

    @Override
    public void notifyPassengerChange() {
        rnManager.notifyPassengerDataFinish();
    }

    @Override
    public ArrayList<FlightOrderPriceDetailModel> addOrderPackageDetail(ArrayList<FlightOrderPriceDetailModel> list, boolean fromCreateOrder) {
        // A null list is replaced by a new one, so callers must use the returned list. With
        // fromCreateOrder set, the snapshot saved by recordCreateOrderXProductInfo is appended
        // instead of live helper data.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (fromCreateOrder) {
            list.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getPriceDetailList());
        } else {
            list.addAll(dataConnector.getPriceDetailList());
        }
        return list;
    }

    @Override
    public ArrayList<FlightOrderPriceDetailModel> addInsPromotionDetail(ArrayList<FlightOrderPriceDetailModel> list, boolean fromCreateOrder) {
        // Same pattern as addOrderPackageDetail, for insurance promotion lines.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (fromCreateOrder) {
            list.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getInsPromotionList());
        } else {
            list.addAll(dataConnector.getPromotionDetailList());
        }
        return list;
    }

    @Override
    public void setSubmitViewDesc() {
        // Nothing changes without a submit view. When going to a confirm page with the car-coupon
        // BI flag false, the text is "to next" if a car coupon is selected and "to pay" otherwise.
        // When that flag is true the text is left as it is. With no confirm page the text is
        // always "to pay".
        if (orderFragment.getSubmitViewInterface() != null) {
            if (detailBean.isGoToConfirmPage) {
                if (!detailBean.isBIForInlandUseCarCoupon) {
                    if (dataConnector != null && dataConnector.hasSelectedCarCoupon()) {
                        orderFragment.getSubmitViewInterface().setSubmitView(FlightCommonUtil.getSubmitStringOfToNext());
                    } else {
                        orderFragment.getSubmitViewInterface().setSubmitView(FlightCommonUtil.getSubmitStringOfToPay());
                    }
                }
            } else {
                orderFragment.getSubmitViewInterface().setSubmitView(FlightCommonUtil.getSubmitStringOfToPay());
            }
        }
    }

    @Override
    public void addPayPackageDetail(PayOrderAdditionalDetailInfoModel baseInfoModel, boolean fromCreateOrder) {
        // A null model is ignored. Otherwise lines are appended to its subDetailInfoList, either
        // from the create-order snapshot or from live helper data.
        if (baseInfoModel != null) {
            if (fromCreateOrder) {
                ArrayList<PayOrderAdditionalDetailInfoModel> infoModelArrayList = FlightInlandXCreateOrderInfoUtil.getInstance().getPayDetailList();
                baseInfoModel.subDetailInfoList.addAll(infoModelArrayList);
            } else {
                ArrayList<PayOrderAdditionalDetailInfoModel> models = dataConnector.getPriceDetailAdditionalInfo();
                baseInfoModel.subDetailInfoList.addAll(models);
            }
        }
    }

    @Override
    public void addPayInsPromotionDetail(PayOrderAdditionalDetailInfoModel baseInfoModel, boolean fromCreateOrder) {
        if (baseInfoModel != null) {
            if (fromCreateOrder) {
                ArrayList<PayOrderAdditionalDetailInfoModel> infoModelArrayList = FlightInlandXCreateOrderInfoUtil.getInstance().getPayInsPromotionList();
                baseInfoModel.subDetailInfoList.addAll(infoModelArrayList);
            } else {
                ArrayList<PayOrderAdditionalDetailInfoModel> models = dataConnector.getPromotionAdditionalInfo();
                baseInfoModel.subDetailInfoList.addAll(models);
            }
        }
    }

    @Override
    public void removeSoldOutProduct(String[] soldOutProductTypes) {
        // Example: if the types resolve to pairs (3, "X") and (8, "Y"), the ids become [3, 8] and
        // the names "X，Y", joined with a full-width comma. If nothing matches, no state changes.
        ArrayList<Pair<Integer, String>> soldOutIdAndName = dataConnector.getPackagesByTypes(soldOutProductTypes);

        int num = soldOutIdAndName.size();
        if (num > 0) {
            ArrayList<Integer> ids = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < num; ++i) {
                Pair<Integer, String> productInfo = soldOutIdAndName.get(i);
                if (sb.length() != 0) {
                    sb.append("，");
                }
                sb.append(productInfo.second);

                ids.add(productInfo.first);
            }

            // The alert is not shown here. It waits for refreshXProductState, after the RN side
            // sends its updated state.
            soldOutAlertPending = true;
            soldOutProductNames = sb.toString();
            rnManager.setSoldOutProducts(ids);
        }
    }

    @Override
    public ArrayList<FlightProductClauseModel> parseSelectProductClause() {
        return dataConnector.getProductClauses();
    }

    @Override
    public ArrayList<Integer> getSelectedPackageList() {
        return dataConnector.getSelectedPackageTypes();
    }

    @Override
    public ArrayList<FlightDispatchDetailXProductModel> getSelectedPackageList4DispatchDetail() {
        return dataConnector.getSelectedDispatchDetails();
    }

    @Override
    public ArrayList<Integer> getPackageTypeList() {
        return dataConnector.getSelectedPackageIds();
    }

    @Override
    public boolean isHasBuyDelayInsurance() {
        return dataConnector.hasDelayInsuranceSelected();
    }

    @Override
    public boolean isHasBuyInlandUseCarCoupon() {
        return dataConnector.hasSelectedCarCoupon();
    }

    @Override
    public void notifyLogInitState(String msg) {
        rnManager.setOrderTip(msg);
    }

    @Override
    public void promiseOnXProductInitFinish(Runnable runnable) {
        rnManager.runWhenReady(runnable);
    }

    @Override
    public boolean notifyInsuranceDetention() {
        boolean detained = false;
        // Detention needs all of these: the check helper allows an insurance check, the layer
        // model asks for detention, the insurance pop check passes, and the RN container is taller
        // than 20.
        if (rnManager.checkOrderHelper.isInsuranceCheckNeeded()) {
            final FlightInlandDetentionLayerModel detentionLayerModel = dataConnector.getDetentionLayerModel();
            if (detentionLayerModel.isNeedInsuranceDetention && FlightInsurancePopUtil.checkInsurancePop(true) && rnManager.getContainerHeight() > 20) {
                // In float-layer mode the policy is marked as selected in the cache and the order
                // is submitted through the RN side at once.
                if (detentionLayerModel.isFloatLayerMode) {//挽留浮层模式
                    XProductCache.getInstance().markPolicySelected();
                    rnManager.submitOrder();
                } else {
                    // A no-argument Handler binds to the calling thread's Looper, so this branch
                    // must run on a thread that has one. The scroll is posted first; the hint and
                    // the order check follow 300 ms later.
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rnManager.scrollToContainer();
                        }
                    });
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rnManager.showTipToast(detentionLayerModel.insuranceDetentionHint);
                            rnManager.checkOrder();
                        }
                    }, 300);
                }
                // Returning true tells the caller the flow was taken over here.
                detained = true;
            }
        }
        return detained;
    }

    @Override
    public boolean notifyGotoCreateOrder() {
        boolean intercepted = false;
        // Trace code checks run only when no data provider is bound or its log key is non-empty.
        // When this presenter is the provider, that key is the trace code.
        if (rnManager.dataProvider == null || !StringUtil.emptyOrNull(rnManager.dataProvider.getLogKey())) {
            // If a trace code check is allowed and the RN area is expanded, the check starts, the
            // order is refreshed and the flow is intercepted. If the area is not expanded, only a
            // trace is logged and the order goes ahead. A check already running shows a too-fast
            // toast and intercepts.
            if (rnManager.checkOrderHelper.isTraceCodeCheckAllowed()) {
                if (rnManager.isContainerExpanded()) {
                    CtripActionLogUtil.logTrace("dev_xn_toCheckTraceCode", "将要验证TraceCode");
                    rnManager.checkOrderHelper.dispatchEvent(FlightInlandCheckOrderHelper.StateChangeEvent.TO_CHECK_TRACECODE);
                    rnManager.refreshOrder();
                    intercepted = true;
                } else {
                    CtripActionLogUtil.logTrace("dev_xn_hasShowBizView", "RN区域未展开");
                }
            } else if (rnManager.checkOrderHelper.isCheckingTraceCode()) {
                CtripActionLogUtil.logTrace("dev_xn_checkingTraceCode", "正在验证TraceCode");
                rnManager.showTooFastToast();
                intercepted = true;
            }
        }
        return intercepted;
    }

    @Override
    public void notifyChangeCheckState(int state) {
        // Only states 0 and 4 map to check-helper events; any other value is ignored.
        switch (state) {
            case 0:
                rnManager.checkOrderHelper.dispatchEvent(FlightInlandCheckOrderHelper.StateChangeEvent.INIT);
                break;
            case 4:
                rnManager.checkOrderHelper.dispatchEvent(FlightInlandCheckOrderHelper.StateChangeEvent.NOT_CHECK_ANY);
                break;
            default:
                break;
        }
    }

    @Override
    public void recordCreateOrderXProductInfo() {
        // Snapshots live values into the singleton for the later fromCreateOrder branches. If this
        // has not run, those branches read whatever the singleton held before.
        FlightInlandXCreateOrderInfoUtil.getInstance().setPackageAmount(getPackageAmount());
        FlightInlandXCreateOrderInfoUtil.getInstance().setPriceDetailList(dataConnector.getPriceDetailList());
        FlightInlandXCreateOrderInfoUtil.getInstance().setInsPromotionList(dataConnector.getPromotionDetailList());
        FlightInlandXCreateOrderInfoUtil.getInstance().setPayDetailList(dataConnector.getPriceDetailAdditionalInfo());
        FlightInlandXCreateOrderInfoUtil.getInstance().setPayInsPromotionList(dataConnector.getPromotionAdditionalInfo());

        // The package strings and the setting, unselect and extend lists come from detailBean
        // through the parser, not from the helper.
        XProductOrderInfoParser util = new XProductOrderInfoParser(detailBean);
        FlightInlandXCreateOrderInfoUtil.getInstance().setPackageStringList(util.getSelectedProductPackageStrings());
        FlightInlandXCreateOrderInfoUtil.getInstance().setUseCarCouponAmount(util.getType23PackageCount());
        FlightInlandXCreateOrderInfoUtil.getInstance().setPackageList(util.buildPackageSettingList());
        FlightInlandXCreateOrderInfoUtil.getInstance().setPackageSettingList(util.buildPackageSettingInformationList());
        FlightInlandXCreateOrderInfoUtil.getInstance().setUnSelectPackageList(util.buildPackageUnselectList());
        FlightInlandXCreateOrderInfoUtil.getInstance().setExtendInfoList(util.buildExtendInfoList());
    }

    @Override
    public HashMap<Integer, Long> getSelectedPackageAmount() {
        return dataConnector.getSelectedPackagePrices();
    }

    @Override
    public String getLogKey() {
        return dataConnector.getTraceCode();
    }

    @Override
    public String getLogValue() {
        return dataConnector.getMessageToken();
    }

    @Override
    public JSONObject getLogData() {
        // A JSONException stops filling at the failing key. It is logged and the partly filled
        // object is returned.
        JSONObject changeTypeParam = new JSONObject();
        try {
            changeTypeParam.put("messageToken", dataConnector.getMessageToken());
            changeTypeParam.put("tripType", detailBean.tripType.getValue());
            changeTypeParam.put("packageNewList", dataConnector.getPackageNewList());
            changeTypeParam.put("segmentList", dataConnector.getSegmentList());
            changeTypeParam.put("passengerList", getLogList());
            changeTypeParam.put("freeZoneList", dataConnector.getFreeZoneList());
            changeTypeParam.put("noteList", dataConnector.getNoteList());
            changeTypeParam.put("responseNoteList", dataConnector.getResponseNoteList());
            changeTypeParam.put("areaSettingList", dataConnector.getAreaSettingList());
            changeTypeParam.put("memberFlag", orderViewModel.isMemberRights);
            changeTypeParam.put("memberParamString", orderViewModel.memberRightsParamString);
            changeTypeParam.put("switchRecordFlag", XProductCache.getInstance().isCacheValid());
            changeTypeParam.put("switchList", XProductCache.getInstance().getPackageSwitchArray());
            changeTypeParam.put("middleSaleProductList", detailBean.parseMiddleSaleProductList());
            changeTypeParam.put("interestPackageList", orderViewModel.flightMemberRightsModel.getServiceModelList());
            changeTypeParam.put("abTestList", getLogSummary());
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        return changeTypeParam;
    }

    @Override
    public JSONArray getLogList() {
        JSONArray passengerListJson = new JSONArray();
        // Passengers with no usable name are skipped, but entries are placed by list index. With
        // three passengers where the second has no name, entries land at 0 and 2, and
        // JSONArray.put(int, Object) pads index 1 with null.
        int numOfPassengers = orderViewModel.passengerListV2.size();
        for (int i = 0; i < numOfPassengers; i++) {
            CtripPassengerModel passenger = orderViewModel.passengerListV2.get(i);
            String name = FlightPersonUtil.getPassengerUseNameForInland(passenger);
            if (StringUtil.emptyOrNull(name)) {
                continue;
            }

            // passengerType is 1 by default, 2 for a child and 3 for a baby, both judged at the
            // depart date; the child test comes first.
            int type = 1;
            if (FlightPersonUtil.isChildPerson(passenger, detailBean.departDate)) {
                type = 2;
            } else if (FlightPersonUtil.isBabyPerson(passenger, detailBean.departDate)) {
                type = 3;
            }

            // type maps ticket type 1 to 2 and ticket type 2 to 3; any other value gives 1.
            int personType = 1;
            if (passenger.passengerExtendModel.flightTicketType == 1) {
                personType = 2;
            } else if (passenger.passengerExtendModel.flightTicketType == 2) {
                personType = 3;
            }

            String guid = buildPassengerGuid(passenger, i);
            int cardType = passenger.idCardChildModel.iDCardType;
            String cardNumber = passenger.idCardChildModel.iDCardNo;
            String policyType = "";
            // The policy support string is looked up by card type and stays empty when the map is
            // null or has no entry.
            if (passenger.passengerExtendModel.policySupportStringsMap != null
                    && passenger.passengerExtendModel.policySupportStringsMap.containsKey(cardType)) {
                policyType = passenger.passengerExtendModel.policySupportStringsMap.get(cardType);
            }
            String birthday = passenger.birthday;
            JSONObject passengerJson = new JSONObject();
            try {
                passengerJson.put("guid", guid);
                passengerJson.put("nameCN", name);
                passengerJson.put("passengerType", type);
                passengerJson.put("type", personType);
                passengerJson.put("idCardType", cardType);
                passengerJson.put("idCardNo", cardNumber);
                passengerJson.put("policySupportString", policyType);
                passengerJson.put("birthday", birthday);
                passengerListJson.put(i, passengerJson);
            } catch (JSONException e) {
                FlightExceptionLogUtil.logException(getClass().getName(), e);
            }
        }
        return passengerListJson;
    }

    @Override
    public void onLogUpdate(JSONObject newLog, boolean isInitFinished) {
        // The helper is reloaded first, so the sold-out alert and the update events below read the
        // new state.
        putJsonToDataConnector(newLog);
        refreshXProductState(isInitFinished);
    }

    @Override
    public boolean hasShowBizView() {
        // Unlike most methods here, this tolerates a missing rnManager and then reports false.
        return rnManager != null && rnManager.isContainerExpanded();
    }

    protected void putJsonToDataConnector(JSONObject state) {
        dataConnector.loadFromJson(state);
    }

    /**
     * 把部分变化的状态同步到原界面组件等
     *
     * @param isInitFinished
     */
    protected void refreshXProductState(boolean isInitFinished) {
        showSoldOutAlertIfNeeded();
        postUpdateEvents(isInitFinished);
    }

    /**
     * EventBus 通知Native更新界面
     */
    private void postUpdateEvents(boolean isXInitFinished) {
        XProductUpdateDispatchEvent updateDispatchEvent = new XProductUpdateDispatchEvent();
        XProductUpdateOrderPageEvent updateOrderPageEvent = new XProductUpdateOrderPageEvent();
        XProductUpdatePriceEvent updatePriceEvent = new XProductUpdatePriceEvent();

        // The price event carries the package amount and the invoice amount, both recomputed from
        // the helper just reloaded in onLogUpdate.
        updateDispatchEvent.getBundle().putBoolean("isXInitDataFinish", isXInitFinished);
        updatePriceEvent.getBundle().putLong("packageAmount", getPackageAmount());
        updatePriceEvent.getBundle().putLong("invoiceAmount", getNeedInvoicePackageAmount());

        // Dispatch, order-page and price events are posted in that order on the default bus.
        EventBus.getDefault().post(updateDispatchEvent);
        EventBus.getDefault().post(updateOrderPageEvent);
        EventBus.getDefault().post(updatePriceEvent);
    }

    private String buildPassengerGuid(CtripPassengerModel passenger, int index) {
        String guid = "";
        // Logged-in members use the passenger's inforID. Otherwise the list index is used, e.g.
        // "2" for the third passenger.
        if (CtripLoginManager.isMemberLogin()) {
            guid = guid + passenger.inforID;
        } else {
            guid = guid + index;
        }
        return guid;
    }

    private JSONArray getLogSummary() {
        JSONArray result = new JSONArray();
        Map abContainer = FlightABTestUtilServer.getInstance().getAbContainer();
        // Each A/B entry becomes {experimentNo: key, version: value}. A null or empty container
        // gives an empty array. The raw Map's keys are cast to String.
        if (abContainer != null && abContainer.size() > 0) {
            for (String key : (Set<String>) abContainer.keySet()) {
                JSONObject ab = new JSONObject();
                try {
                    ab.put("experimentNo", key);
                    ab.put("version", abContainer.get(key));
                    result.put(ab);
                } catch (JSONException e) {
                    FlightExceptionLogUtil.logException(getClass().getName(), e);
                }
            }
        }
        return result;
    }

    private void showSoldOutAlertIfNeeded() {
        if (soldOutAlertPending) {
            // The flag is cleared before showing, so a later refresh does not repeat the same
            // alert.
            soldOutAlertPending = false;
            orderFragment.showAlertForSoldOutProduct(soldOutProductNames);
        }
    }
}
