// Stand-in for the host's dispatch bus object (host "flightDispatch"): "goFlightInvoiceTitleListFrgt" opens the
// user's invoice-title list, kept open with the caller's request until the user picks a title for the caller.
package ctrip.android.flight.view.common.dispatch;

import android.content.Context;
import android.os.Bundle;

import ctrip.android.bus.BusObject;

import java.util.ArrayList;
import java.util.List;

public class FlightDispatchBusObject extends BusObject {
    /** The user's saved titles: title and tax number; a title's id is its place in the list, from 1. */
    public final List<String[]> titles = new ArrayList<>();
    /** The open list's request (show type, current title, title type), null when no list is open. */
    public Bundle request;
    private FlightDispatchProxyInterface.InvoiceTitleSelectInterface caller;

    public FlightDispatchBusObject() {
        super("flightDispatch");
    }

    public void addTitle(String title, String taxNo) {
        titles.add(new String[]{title, taxNo});
    }

    /** The user picks the list's index-th title: the list closes and its caller gets the title. */
    public void pick(int index) {
        FlightDispatchProxyInterface.InvoiceTitleSelectInterface answer = caller;
        request = null;
        caller = null;
        answer.onTitleSelected(titles.get(index)[0], titles.get(index)[1], index + 1);
    }

    @Override
    public void onBundleCreate() {
    }

    @Override
    public Object doURLJob(Context context, String name) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String name, AsyncCallResultListener listener) {
    }

    @Override
    public Object doDataJob(Context context, String name, Object... args) {
        if ("flightDispatch/goFlightInvoiceTitleListFrgt".equals(name)) {
            request = (Bundle) args[0];
            caller = (FlightDispatchProxyInterface.InvoiceTitleSelectInterface) args[1];
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String name, AsyncCallResultListener listener, Object... args) {
    }
}
