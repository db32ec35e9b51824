// Stand-in for the app's H5 business job: the type of the listener a page's call may answer through.
package ctrip.android.view.h5.plugin;

public class H5BusinessJob {
    public interface BusinessResultListener {
    }
}
