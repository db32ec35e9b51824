// Stand-in for the app's RN page address, as handed to "reactnative/START_CRN_ACTIVITY".
package ctrip.android.reactnative;

public class CRNURL {
    private final String url;

    public CRNURL(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
