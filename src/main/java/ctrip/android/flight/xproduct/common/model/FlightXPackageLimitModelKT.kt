/*
 * Reads purchase limits, a start and an end value each with a type code, from a server JSON array
 * string. Only the first array element is used. A missing type keeps its previous value, while a
 * missing limit becomes "". JSON errors are logged and not rethrown, so fields set before the
 * error keep their new values.
 */
package ctrip.android.flight.xproduct.common.model

import ctrip.android.flight.util.FlightExceptionLogUtil
import ctrip.android.flight.util.FlightJsonParser
import ctrip.business.ViewModel
import org.json.JSONArray
import org.json.JSONException

class FlightXPackageLimitModelKT : ViewModel() {
    var startLimitType = 0
    var endLimitType = 0
    var startLimit: String = ""
    var endLimit: String = ""
    /** 从服务端字段中解析目标数据  */
    fun setModelFromJsonString(jsonListString: String?) {
        try {
            // Text that is not a JSON array throws JSONException, which the catch below handles.
            val jsonList = JSONArray(jsonListString)
            // An empty array leaves all four fields unchanged.
            if (jsonList.length() == 0) return
            // This throws JSONException if the first element is not an object.
            val jsonItem = jsonList.getJSONObject(0)
            (FlightJsonParser.getFromJSON(jsonItem, "StartLimitType", Int::class.javaObjectType) as Int?)?.let { startLimitType = it }
            // A null result falls back to "", unlike the type fields, which are only assigned when
            // a value is present.
            startLimit = FlightJsonParser.getFromJSON(jsonItem, "StartLimit", String::class.java) as String? ?: ""
            (FlightJsonParser.getFromJSON(jsonItem, "EndLimitType", Int::class.javaObjectType) as Int?)?.let { endLimitType = it }
            endLimit = FlightJsonParser.getFromJSON(jsonItem, "EndLimit", String::class.java) as String? ?: ""
        } catch (e: JSONException) {
            FlightExceptionLogUtil.logException(javaClass.name, e)
        }
    }
}
