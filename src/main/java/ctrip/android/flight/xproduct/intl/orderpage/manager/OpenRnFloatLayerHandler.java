/*
 * Handles the RN request to open a floating RN layer. It reads "url" from the parameters and, if
 * the value is not empty, starts FlightRNFloatLayerActivity from the order fragment's host
 * activity with that URL under the extra "CRN_URL". The callback is answered only while an order
 * fragment is attached, whether or not a URL was given.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import android.content.Intent;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

/**
 * 打开RN浮层
 */
class OpenRnFloatLayerHandler extends RNInsuranceManager.NativeMethodHandler {

    private final RNInsuranceManager manager;

    OpenRnFloatLayerHandler(RNInsuranceManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public void handleInvoke(JSONObject params, final Callback callback) {
        manager.logAction("open_rn_float_layer");
        if (manager.orderFragment != null) {
            String url = (String) FlightJsonParser.getFromJSON(params, "url", String.class);
            if (!StringUtil.emptyOrNull(url)) {
                FlightActionLogUtil.logTrace("o_flt_performInsuranceCheck", "flight_intl_order", "RN打开了一个浮层");
                // The order fragment is cast to CtripBaseFragment to reach its host activity, so a
                // fragment of another type would throw ClassCastException here.
                Intent intent = new Intent(((CtripBaseFragment) manager.orderFragment).getActivity(), FlightRNFloatLayerActivity.class);
                intent.putExtra("CRN_URL", url);
                ((CtripBaseFragment) manager.orderFragment).getActivity().startActivity(intent);
            }
            manager.sendCallbackResult(callback, null);
        }
    }

}
