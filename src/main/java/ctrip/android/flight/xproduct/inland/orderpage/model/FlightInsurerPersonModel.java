/*
 * Holds an insurer-person detention flag taken from JSON, plus a counter and a maximum count read
 * from static data; setUp fills the flag and maximum, while clean resets the flag and counter but
 * keeps the maximum.
 */
package ctrip.android.flight.xproduct.inland.orderpage.model;

import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class FlightInsurerPersonModel extends ViewModel {

    public boolean isNeedInsurerPersonDetention = false;
    public int count = 0;
    public int maxCount = 3;

    public void setUp(JSONObject jsonData) {
        // The maximum comes from the "InsurerRetainTimes" static entry, with 3 passed as the
        // fallback.
        maxCount = StringUtil.toInt(IncrementDBUtil.getTableFlightStaticDataByKey("InsurerRetainTimes"), 3);
        final Boolean isNeedInsurerPersonDetention = (Boolean) FlightJsonParser.getFromJSON(jsonData, "isNeedInsurerPersonDetention", Boolean.class);
        // A missing key leaves the current flag unchanged instead of forcing it to false.
        if (isNeedInsurerPersonDetention != null) {
            this.isNeedInsurerPersonDetention = isNeedInsurerPersonDetention;
        }
    }

    @Override
    public void clean() {
        super.clean();
        isNeedInsurerPersonDetention = false;
        count = 0;
    }
}
