// Stand-in for the app's H5 plugin of a container: runs no JS; it keeps the JS jobs it is asked to
// run, in order, so that a test can play the page.
package ctrip.android.flight.component.hybrid.h5.plugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FlightH5Plugin {

    /** One JS job: its name and its JSON parameters. */
    public static class JSJob {
        public final String name;
        public final JSONObject params;

        JSJob(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    private final List<JSJob> jsJobs = new ArrayList<>();
    private FlightH5PageEventListener pageEventListener;

    public void doFlightJSJob(String name, JSONObject params, Object callback) {
        jsJobs.add(new JSJob(name, params));
    }

    public void setPageEventListener(FlightH5PageEventListener listener) {
        this.pageEventListener = listener;
    }

    public List<JSJob> getJSJobs() {
        return jsJobs;
    }
}
