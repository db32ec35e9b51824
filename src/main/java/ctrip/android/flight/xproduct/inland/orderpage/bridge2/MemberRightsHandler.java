/*
 * Member-rights presenter layered on InlandXProductPresenter. It takes memberManager and
 * memberRightsDataConnector from the argument bundle and hands member status and price or pay
 * detail building to that helper. It answers member log events by syncing rights into
 * orderViewModel and posting an XProductUpdateMemberEvent on the default EventBus. initArguments
 * must run first, because both fields are used without null checks. The isNeedFake flag chooses
 * between lists from the FlightInlandXCreateOrderInfoUtil singleton and lists built fresh by the
 * helper.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.order.common.subbundle.xproduct.event.XProductUpdateMemberEvent;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightInlandXCreateOrderInfoUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.xproduct.inland.orderpage.bridge.MemberRightsHelper;
import ctrip.android.flight.xproduct.inland.orderpage.log.LogHandler;
import ctrip.android.flight.xproduct.inland.orderpage.manager.MemberPageRnBridge;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberRightsHandler extends InlandXProductPresenter implements LogHandler {
    protected MemberRightsHelper memberRightsDataConnector;
    protected MemberPageRnBridge memberManager;

    @Override
    public void initArguments(FlightXArgumentBundle arguments) {
        super.initArguments(arguments);
        // Both values are cast from the bundle, so an argument of another type throws
        // ClassCastException here.
        memberManager = (MemberPageRnBridge) arguments.getArgument("memberManager");
        memberRightsDataConnector = (MemberRightsHelper) arguments.getArgument("memberRightsDataConnector");
    }

    @Override
    protected void putJsonToDataConnector(JSONObject jsonObject) {
        super.putJsonToDataConnector(jsonObject);
        // The base presenter handles the JSON first; member interest is then loaded into the
        // inherited detailBean.
        memberRightsDataConnector.loadMemberInterest(jsonObject, detailBean);
    }

    @Override
    protected void refreshXProductState(boolean isUnselectOprodouct) {
        // The SelectProductChange event is posted before the base refresh runs.
        postUpdateEvent(XProductUpdateMemberEvent.SubType.SelectProductChange);
        super.refreshXProductState(isUnselectOprodouct);
    }

    @Override
    public boolean isMember() {
        return memberRightsDataConnector.isMember();
    }

    @Override
    public List<FlightOrderPriceDetailModelVX> addMemberRightsDetail(
            List<FlightOrderPriceDetailModelVX> priceDetailList, boolean isNeedFake) {
        // A null list is replaced with a new one; otherwise the caller's own list is appended to
        // and returned.
        if (priceDetailList == null) {
            priceDetailList = new ArrayList<>();
        }
        if (isNeedFake) {
            priceDetailList.addAll(FlightInlandXCreateOrderInfoUtil.getInstance().getMemberPriceDetailListV3());
        } else {
            priceDetailList.addAll(memberRightsDataConnector.buildPriceDetailList());
        }
        return priceDetailList;
    }

    @Override
    public void addPayMemberRightsDetail(PayOrderAdditionalDetailInfoModel model, boolean isNeedFake) {
        // A null model is ignored; otherwise the member pay details are appended to its existing
        // subDetailInfoList.
        if (model != null) {
            if (isNeedFake) {
                List<PayOrderAdditionalDetailInfoModel> detailInfoList = FlightInlandXCreateOrderInfoUtil.getInstance().getMemberPayDetailList();
                model.subDetailInfoList.addAll(detailInfoList);
            } else {
                List<PayOrderAdditionalDetailInfoModel> modelList = memberRightsDataConnector.buildAdditionalDetailList();
                model.subDetailInfoList.addAll(modelList);
            }
        }
    }

    @Override
    public void recordCreateOrderXProductInfo() {
        super.recordCreateOrderXProductInfo();
        // Runs after the base record, storing member status, price details and pay details into
        // the singleton in that order, each taken from the helper.
        FlightInlandXCreateOrderInfoUtil.getInstance().setIsMember(memberRightsDataConnector.isMember());
        FlightInlandXCreateOrderInfoUtil.getInstance().setMemberPriceDetailListVX(memberRightsDataConnector.buildPriceDetailList());
        FlightInlandXCreateOrderInfoUtil.getInstance().setMemberPayDetailList(memberRightsDataConnector.buildAdditionalDetailList());
    }

    @Override
    public boolean isRNMemberServiceFinish() {
        return memberRightsDataConnector.isRNMemberServiceFinish();
    }

    @Override
    public JSONObject getLogSummary() {
        JSONObject summaryObj = new JSONObject();
        try {
            // If put fails, the error is logged and an empty summary object is returned.
            summaryObj.put("interestPackageList", orderViewModel.flightMemberRightsModel.getServiceModelList());
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        return summaryObj;
    }

    @Override
    public void onLogEvent(JSONObject obj) {
        // Syncs rights from the member page result, then announces MemberPageClose. The event is
        // posted even when obj is null.
        handleMemberRights(obj);
        postUpdateEvent(XProductUpdateMemberEvent.SubType.MemberPageClose);
    }

    @Override
    public void onLogChange(JSONObject obj) {
        // Every change is passed to the helper, but syncing and the MemberServiceFinish event
        // happen only when isOtherOrderType accepts the JSON.
        memberRightsDataConnector.handleRnMemberOrderResult(obj);

        if (memberRightsDataConnector.isOtherOrderType(obj)) {
            handleMemberRights(obj);
            postUpdateEvent(XProductUpdateMemberEvent.SubType.MemberServiceFinish);
        }
    }

    private void handleMemberRights(JSONObject json) {
        // A null json skips syncing entirely, while callers still post their event.
        if (json != null) {
            memberRightsDataConnector.syncMemberRightsToOrder(json, orderViewModel, detailBean);
            // When the biz view has not been shown and the specific free dispatch is selected, the
            // member flag is cleared and an "o_member_order_abandon" trace is logged with the raw
            // JSON.
            if (!memberManager.orderPage.hasShowBizView()) {
                if (orderViewModel.isSelectSpecificFreeDispatch4MemberRights()) {
                    memberRightsDataConnector.resetOrderMemberFlag(orderViewModel);
                    FlightActionLogUtil.logTraceForCommonAction("o_member_order_abandon", json.toString());
                }
            }
        }
    }

    private void postUpdateEvent(XProductUpdateMemberEvent.SubType subType) {
        // A new event is created on each call, carrying only the given subType.
        XProductUpdateMemberEvent event = new XProductUpdateMemberEvent();
        event.subType = subType;
        EventBus.getDefault().post(event);
    }
}
