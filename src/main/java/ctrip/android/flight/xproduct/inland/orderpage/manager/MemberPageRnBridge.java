/*
 * Connects the order page to the RN member page. bindArguments takes the RN bridge from the
 * argument bundle and registers two native methods under the module name "flight_rn_10004". Each
 * of the two methods passes its parameter to the LogHandler presenter, then replies with a message
 * carrying the presenter's log value and a timestamp. setMemberPresenter must be called before RN
 * invokes either method, because both dereference memberPresenter without a null check.
 */
package ctrip.android.flight.xproduct.inland.orderpage.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Callback;

import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethodInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.inland.orderpage.bridge2.FlightInlandXProxyImpl;
import ctrip.android.flight.xproduct.inland.orderpage.log.LogHandler;
import ctrip.crn.utils.ReactNativeJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberPageRnBridge {
    public LogHandler memberPresenter;
    protected RNFlightNativeMethodInterface rnBridge;
    public FlightInlandXProxyImpl orderPage;
    /**
     * Invoked by RN under "member_page_close". It forwards the parameters to onLogEvent, then
     * replies with an empty message.
     */
    private RNFlightNativeMethod memberCloseMethod = new RNFlightNativeMethod() {
        public void execute(JSONObject param, Callback callback) {
            MemberPageRnBridge.this.memberPresenter.onLogEvent(param);
            MemberPageRnBridge.this.replyToRn(callback, null);
        }
    };
    /**
     * Invoked by RN under "notify_if_member_service_changed". It forwards the parameters to
     * onLogChange, then sends the same kind of reply.
     */
    private RNFlightNativeMethod notifyServiceChangedMethod = new RNFlightNativeMethod() {
        public void execute(JSONObject param, Callback callback) {
            MemberPageRnBridge.this.memberPresenter.onLogChange(param);
            MemberPageRnBridge.this.replyToRn(callback, null);
        }
    };

    public MemberPageRnBridge(FlightInlandXProxyImpl page) {
        this.orderPage = page;
    }

    public void bindArguments(FlightXArgumentBundle argumentBundle) {
        this.rnBridge = (RNFlightNativeMethodInterface)argumentBundle.getArgument("inlandOrderPage/rnBridge");
        this.registerMethods();
    }

    /**
     * If the bundle has no bridge, nothing is registered, and RN calls to these method names go
     * unanswered.
     */
    private void registerMethods() {
        if (this.rnBridge != null) {
            this.rnBridge.registerNativeMethod4RN("flight_rn_10004", this.buildMethodMap());
        }

    }

    public void setMemberPresenter(@NonNull LogHandler presenter) {
        this.memberPresenter = presenter;
    }

    /**
     * A new map is built on each call, but the method instances in it are the same across calls,
     * because they are fields of this bridge.
     */
    private Map<String, RNFlightNativeMethod> buildMethodMap() {
        HashMap<String, RNFlightNativeMethod> methodMap = new HashMap();
        methodMap.put("member_page_close", this.memberCloseMethod);
        methodMap.put("notify_if_member_service_changed", this.notifyServiceChangedMethod);
        return methodMap;
    }

    /**
     * Every reply carries messageToken and timeStamp, and a null message starts empty.
     * getLogValue is called even when callback is null; the invoke is then skipped.
     */
    private void replyToRn(@NonNull Callback callback, @Nullable JSONObject message) {
        if (message == null) {
            message = new JSONObject();
        }

        FlightJsonParser.putToJSON(message, "messageToken", this.memberPresenter.getLogValue());
        FlightJsonParser.putToJSON(message, "timeStamp", System.currentTimeMillis());
        if (callback != null) {
            callback.invoke(new Object[]{ReactNativeJson.convertJsonToMap(message)});
        }

    }
}
