// Stand-in for the app's base of the flight pages with invoice dispatch: page code and trace code for
// the action log, the page's action trace, leaving the page and going home.
package ctrip.android.flight.view.common.dispatch;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.business.ubt.CtripActionLogUtil;

public class FlightBaseFragmentWithDispatch extends FlightBaseServiceFragment {
    protected String PageCode = "";
    protected String PageDescription = "";
    /** The action-log name the page's trace goes under. */
    protected String actionTraceCode = "";

    /** The page's trace; a page with one to give overrides it. */
    public JSONObject getActionTrace(TraceLogTriggerType triggerType) {
        return new JSONObject();
    }

    public void logActionTrace() {
        CtripActionLogUtil.logTrace(actionTraceCode, getActionTrace(TraceLogTriggerType.ENTER));
    }

    /** The page leaves its fragment manager. */
    public void dismissSelf() {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }

    /** The app's home page lies outside the flight pages: the page's activity closes to reach it. */
    public void goHome(int tabIndex) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
