/*
 * Promise callback that sends the manager's init data once dataPromise resolves; it is set in
 * loadRNFragment.
 */
package ctrip.android.flight.xproduct.intl.orderpage.manager;

import ctrip.android.flight.xproduct.common.util.FlightPromiseState;

class SendInitDataCallback implements FlightPromiseState.PromiseCallback {
    final RNInsuranceManager owner;

    SendInitDataCallback(RNInsuranceManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResolved() {
        owner.sendInitData();
    }
}
