/*
 * Declares two single-method callback types, usable as lambdas: one receives a changed package
 * model, the other a switcher state-change event.
 */
package ctrip.android.flight.xproduct.intl.orderpage.interfaces

import ctrip.android.flight.xproduct.common.model.FlightXPackageViewModelKT
import ctrip.android.flight.xproduct.intl.util.FlightSwitcherStatusChangeState

interface FlightIntlXProductListeners {

    fun interface PackageChangeListener {
        fun onPackageChanged(packageModel: FlightXPackageViewModelKT)
    }

    fun interface SwitcherStateListener {
        fun onStateChanged(state: FlightSwitcherStatusChangeState.StateChangeEvent)
    }
}
