// Stand-in for the host's inland page helper: the app's switches for the invoice's tax-number inputs,
// strings, the travellers used last, the complete page's data, and the ways back to the flight search.
package ctrip.android.flight.view.inland.fragment;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FlightUtil {
    /** The broadcast that tells the H5 page which opened the booking to refresh. */
    public static final String ACTION_H5_REFRESH = "ctrip.android.flight.H5_REFRESH";
    /** The travellers of the last bookings, last used first. */
    public static final List<CtripPassengerModel> recentPassengers = new ArrayList<>();

    public static boolean isShowPersonalTaxNOEdit() {
        return true;
    }

    public static boolean isShowCompanyTaxNOEdit() {
        return true;
    }

    public static String getString(int resId) {
        return CtripBaseApplication.getInstance().getString(resId);
    }

    public static void moveSelectPersonToFront(List<CtripPassengerModel> passengers) {
        recentPassengers.removeAll(passengers);
        recentPassengers.addAll(0, passengers);
    }

    /** What the complete page is given: the order, its parameters and the booking's trace. */
    public static JSONObject getJsonForInlandRNCompletePage(com.alibaba.fastjson.JSONObject actionTrace, FlightDetailBaseCacheBean orderBean) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderBean.flightOrderResultInfoModel.mainOrderID);
            json.put("orderParamString", orderBean.flightOrderResultInfoModel.orderParamString);
            json.put("actionTrace", new JSONObject(actionTrace.toJSONString()));
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Back to the flight search, which lies under the booking pages: the booking's activity closes. */
    public static void returnGoFlightList(Activity activity, boolean refresh, boolean firstTrip) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void sendH5FreshBroadcast(Activity activity) {
        activity.sendBroadcast(new Intent(ACTION_H5_REFRESH));
    }
}
