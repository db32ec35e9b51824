/*
 * Holds the inputs shared by one group of package items on the order page: the host fragment, the
 * group view, the product model, passengers, first and last departure date-times, package ids, the
 * change listener, the trace model and the manager. Every field is lateinit, so it must be
 * assigned before it is read. FlightXNativeItemParams reads all of them except
 * flightIntlNativeXProductModel and manager in its constructor.
 */
package ctrip.android.flight.xproduct.common.model

import ctrip.android.flight.model.common.FlightActionTraceModel
import ctrip.android.flight.xproduct.intl.orderpage.interfaces.FlightIntlXProductListeners
import ctrip.android.flight.xproduct.intl.orderpage.manager.IntlOrderPackageManager
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT
import ctrip.android.flight.xproduct.intl.orderpage.view.FlightPackageDynamicGroupKT
import ctrip.android.personinfo.passenger.model.CtripPassengerModel
import ctrip.base.component.CtripBaseFragment
import java.util.ArrayList

class FlightXNativeGroupParams {

    lateinit var targetFragment: CtripBaseFragment
    lateinit var packageGroupView: FlightPackageDynamicGroupKT
    lateinit var flightIntlNativeXProductModel: FlightIntlNativeXProductModelKT
    /**
     * The element type allows null entries, so readers must skip or handle null passengers.
     */
    lateinit var passengerList: ArrayList<CtripPassengerModel?>
    lateinit var firstDepartDateTime: String
    lateinit var lastDepartDateTime: String
    lateinit var pkgTypedIdList: ArrayList<String>
    lateinit var flightPackageDynamicItemClick: FlightIntlXProductListeners.PackageChangeListener
    lateinit var actionTraceModel: FlightActionTraceModel
    lateinit var manager: IntlOrderPackageManager
}
