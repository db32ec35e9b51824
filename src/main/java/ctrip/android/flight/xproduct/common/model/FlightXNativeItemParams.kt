/*
 * Builds the parameters for one package item by pairing a FlightXNativeGroupParams with one
 * FlightXPackageViewModelKT. The group values are read once, at construction, so reassigning a
 * group property later does not change them here, though a list is still the same object. The
 * mutable listener and keep flags are left out of equals and hashCode. Two params that differ only
 * in those fields therefore compare equal.
 */
package ctrip.android.flight.xproduct.common.model

import ctrip.android.flight.xproduct.intl.orderpage.interfaces.FlightIntlXProductListeners
import ctrip.android.flight.xproduct.intl.orderpage.view.FlightPackageDynamicGroupKT
import ctrip.base.component.CtripBaseFragment

class FlightXNativeItemParams(
    private val flightXNativeGroupParamsKT: FlightXNativeGroupParams,
    private val flightXPackageViewModelKT: FlightXPackageViewModelKT
) {

    /**
     * Reading a lateinit group property that was never assigned throws
     * UninitializedPropertyAccessException, so the group must be filled before this object is
     * built.
     */
    val targetFragment: CtripBaseFragment = flightXNativeGroupParamsKT.targetFragment
    val packageGroupView: FlightPackageDynamicGroupKT = flightXNativeGroupParamsKT.packageGroupView
    val viewModel: FlightXPackageViewModelKT = flightXPackageViewModelKT
    val passengerList = flightXNativeGroupParamsKT.passengerList
    val firstDepartDateTime = flightXNativeGroupParamsKT.firstDepartDateTime
    val lastDepartDateTime = flightXNativeGroupParamsKT.lastDepartDateTime
    val pkgTypedIdList = flightXNativeGroupParamsKT.pkgTypedIdList
    val flightPackageDynamicItemClick: FlightIntlXProductListeners.PackageChangeListener = flightXNativeGroupParamsKT.flightPackageDynamicItemClick
    val actionTraceModel = flightXNativeGroupParamsKT.actionTraceModel
    /**
     * The value is captured at construction, so a later change to the view model's switch flag is
     * not seen here.
     */
    val useDefaultSwitch: Boolean = flightXPackageViewModelKT.isUseDefaultSwitch
    var listener: FlightIntlXProductListeners.SwitcherStateListener? = null
    var keepState: Boolean = false
    var keepScroll: Boolean = false
    var keepSelection: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightXNativeItemParams) return false

        // FlightXNativeGroupParams does not override equals, so this compares group identity.
        if (flightXNativeGroupParamsKT != other.flightXNativeGroupParamsKT) return false
        if (flightXPackageViewModelKT != other.flightXPackageViewModelKT) return false

        return true
    }

    override fun hashCode(): Int {
        var result = flightXNativeGroupParamsKT.hashCode()
        // Combines the two hashes with the multiplier 31, in line with the two fields equals
        // compares.
        result = 31 * result + flightXPackageViewModelKT.hashCode()
        return result
    }

    override fun toString(): String {
        return "FlightXNativeItemParamsKT(flightXNativeGroupParamsKT=$flightXNativeGroupParamsKT, flightXPackageViewModelKT=$flightXPackageViewModelKT)"
    }
}
