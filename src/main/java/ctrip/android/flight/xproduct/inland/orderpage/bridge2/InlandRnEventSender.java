/*
 * Connects the native inland order page and its React Native container in both directions. The get
 * methods build a JSONObject from rnXManager's data, broadcast it through CtripEventCenter under a
 * "flight_rn_inland_x_order/..." message name, and return that same object. The on methods take
 * JSON sent back from the container and drive rnXManager: promise events, data updates, container
 * height, float layers and resuming order submission. getInitData also writes its payload and the
 * member summary into CTStorage. Both close paths share closeFloatLayerActivity, which finishes
 * the current activity only when it is a FlightRNFloatLayerActivity.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import android.content.Intent;
import android.support.annotation.NonNull;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;
import ctrip.android.flight.order.inland.model.FlightInlandMemberRightsModel;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.orderpage.log.LogInterface;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandRnXManager;
import ctrip.android.flight.xproduct.inland.orderpage.manager.MemberPageRnBridge;
import ctrip.android.flight.xproduct.intl.util.FlightInlandCheckOrderHelper;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InlandRnEventSender implements LogInterface {

    /**
     * Supplies dataProvider, orderFragment, checkOrderHelper and the promise events, and is
     * dereferenced without null checks in every method.
     */
    private FlightInlandRnXManager rnXManager;
    /**
     * getInitData writes the member summary to storage only when this is non-null.
     */
    private MemberPageRnBridge memberManager;

    public InlandRnEventSender(@NonNull FlightInlandRnXManager rnXManager, @NonNull MemberPageRnBridge memberManager) {
        this.rnXManager = rnXManager;
        this.memberManager = memberManager;
    }

    @Override
    public JSONObject getInitData() {
        JSONObject jsonObject = rnXManager.dataProvider.getLogData();
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_order/init_data", jsonObject);
        // Persists the string form of the payload just broadcast under this domain and key, next
        // to the member summary written below under a second key.
        CTStorage.getInstance().set("domain_rn_flight_member_rights",
                "10400202",
                jsonObject.toString(),
                -1L);
        if (memberManager != null) {
            JSONObject memberJson = memberManager.memberPresenter.getLogSummary();
            CTStorage.getInstance().set("domain_rn_flight_member_rights",
                    "13016801",
                    memberJson.toString(),
                    -1L);
        }
        return jsonObject;
    }

    @Override
    public JSONObject getPassengerChange() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only logged, so the message still goes out carrying an empty
            // object.
            jsonObject.put("passengerList", rnXManager.dataProvider.getLogList());
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_order/passenger_change", jsonObject);
        return jsonObject;
    }

    @Override
    public JSONObject getUnselectProduct(ArrayList<Integer> unselectedPkgList) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // Wraps each id in its own object, keeping input order: [3, 5] becomes
            // {"unselectProductList":[{"packageTypeId":3},{"packageTypeId":5}]}, and an empty list
            // gives an empty array.
            int length = unselectedPkgList.size();
            for (int i = 0; i < length; i++) {
                int type = unselectedPkgList.get(i);
                JSONObject obj = new JSONObject();
                obj.put("packageTypeId", type);
                array.put(i, obj);
            }
            jsonObject.put("unselectProductList", array);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_order/unselect_product", jsonObject);
        return jsonObject;
    }

    @Override
    public JSONObject getProductSoldOut(ArrayList<Integer> soldOutList) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            int length = soldOutList.size();
            // Builds the same shape as getUnselectProduct, but under "soldOutProductList".
            for (int i = 0; i < length; i++) {
                int type = soldOutList.get(i);
                JSONObject obj = new JSONObject();
                obj.put("packageTypeId", type);
                array.put(i, obj);
            }
            jsonObject.put("soldOutProductList", array);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_order/product_sold_out", jsonObject);
        return jsonObject;
    }

    @Override
    public JSONObject getXTrace(String tag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("triggerTag", tag);

            JSONObject subJson = new JSONObject();
            // Reads a static flag and sends 1 if it is set and 0 if not.
            subJson.put("plusPriceDetail", FlightInlandMemberRightsModel.sIsClickPriceDetail ? 1 : 0);
            jsonObject.put("memberInterest", subJson);
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_order/log_x_trace", jsonObject);
        return jsonObject;
    }

    @Override
    public JSONObject getInsuranceHighlight() {
        JSONObject jsonObject = new JSONObject();
        // The payload is empty, so the message name alone is the signal; getNextStep works the
        // same way.
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_order/x_insurance_highLight", jsonObject);
        return jsonObject;
    }

    @Override
    public JSONObject getNextStep() {
        JSONObject jsonObject = new JSONObject();
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_order/x_onclick_nextStep", jsonObject);
        return jsonObject;
    }

    @Override
    public JSONObject getGotoOrder() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If this fails, the error goes to LogUtil and the message is still sent without a
            // traceCode.
            jsonObject.put("traceCode", rnXManager.dataProvider.getLogKey());
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        CtripEventCenter.getInstance().sendMessage("flight_rn_inland_x_order/notify_goto_order", jsonObject);
        return jsonObject;
    }

    @Override
    public void onPageLoadFinish(JSONObject obj) {
        // Reports to rnXManager that the container has finished loading, as a promise event.
        rnXManager.onPromiseEvent(FlightInlandRnXManager.PromiseEvent.RnContainerFinish);
    }

    @Override
    public void onInitDataFinish(JSONObject obj) {
        // Passes true here, whereas onSelectProductChange passes false for the same kind of
        // update. The data is stored before the promise event fires, and pending tasks are flushed
        // last, so queued work sees both the new data and the finished state.
        rnXManager.dataProvider.onLogUpdate(obj, true);
        rnXManager.onPromiseEvent(FlightInlandRnXManager.PromiseEvent.PassengerReceiverFinish);

        rnXManager.flushPendingTasks();
    }

    @Override
    public void onSelectProductChange(JSONObject obj) {
        rnXManager.dataProvider.onLogUpdate(obj, false);
    }

    @Override
    public void onResetContainerHeight(JSONObject obj) {
        // A missing or unparsable "height" yields null and leaves the container height unchanged.
        Float rawHeight = (Float) FlightJsonParser.getFromJSON(obj, "height", Float.class);
        if (rawHeight != null) {
            rnXManager.setContainerHeight(rawHeight);
        }
    }

    @Override
    public void onOpenFloatLayer(JSONObject obj) {
        String url = (String) FlightJsonParser.getFromJSON(obj, "url", String.class);
        String key = (String) FlightJsonParser.getFromJSON(obj, "key", String.class);
        // Both url and key must be present. Empty strings pass this check, unlike
        // onOpenRnFloatLayer, which rejects them through emptyOrNull.
        if (key != null && url != null) {
            FlightDynamicFloatModel model = new FlightDynamicFloatModel.Builder()
                    .setSourceType(1)
                    .setDefaultUrl(url)
                    .setScriptKey(key)
                    .build();
            // If the fragment has no activity, no layer is shown and the request is dropped.
            if (rnXManager.orderFragment.getActivity() != null) {
                FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer(rnXManager.orderFragment.getActivity(), model);
            }
        }

    }

    @Override
    public void onOpenRnFloatLayer(JSONObject obj) {
        String url = (String) FlightJsonParser.getFromJSON(obj, "url", String.class);
        if (!StringUtil.emptyOrNull(url)) {
            if (rnXManager.orderFragment.getActivity() != null) {
                Intent intent = new Intent(rnXManager.orderFragment.getActivity(), FlightRNFloatLayerActivity.class);
                // The RN page url reaches FlightRNFloatLayerActivity through the "CRN_URL" extra.
                intent.putExtra("CRN_URL", url);
                rnXManager.orderFragment.getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onCloseRnFloatLayer(JSONObject obj) {
        closeFloatLayerActivity();
    }

    @Override
    public void onNotifyContinueOrder(JSONObject obj) {
        // Closes the float layer first, then tells checkOrderHelper to skip the insurance check.
        // When isSelectDetentionInsurance is true the page scrolls to the container; a false or
        // missing value resubmits step 2 instead.
        closeFloatLayerActivity();
        rnXManager.checkOrderHelper.dispatchEvent(FlightInlandCheckOrderHelper.StateChangeEvent.NOT_CHECK_INSURANCE);

        Boolean isSelectDetentionInsurance = (Boolean) FlightJsonParser.getFromJSON(obj, "isSelectDetentionInsurance", Boolean.class);
        if (isSelectDetentionInsurance != null && isSelectDetentionInsurance) {
            rnXManager.scrollToContainer();
        } else {
            rnXManager.orderFragment.reGoSubmitOrderStep2();
        }
    }

    @Override
    public void onNotifyTraceCodeEqual(JSONObject obj) {
        // A true flag skips the trace-code check and resubmits. A false or missing flag counts one
        // more check in checkTimes and shows the too-fast toast without submitting.
        Boolean flag = (Boolean) FlightJsonParser.getFromJSON(obj, "flag", Boolean.class);
        if (flag != null && flag) {
            rnXManager.checkOrderHelper.dispatchEvent(FlightInlandCheckOrderHelper.StateChangeEvent.NOT_CHECK_TRACECODE);
            rnXManager.orderFragment.reGoSubmitOrderStep2();
        } else {
            rnXManager.checkOrderHelper.checkTimes += 1;
            rnXManager.showTooFastToast();
        }
    }

    private void closeFloatLayerActivity() {
        // Uses the application's current activity rather than the fragment's, and finishes it only
        // if it is the float layer, so the order page itself stays open.
        CtripBaseActivity activity = CtripBaseApplication.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof FlightRNFloatLayerActivity) {
            activity.finish();
        }
    }
}
