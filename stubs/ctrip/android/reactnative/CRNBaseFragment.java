// Stand-in for the app's React Native container fragment: it runs no JS; it keeps the page URL
// it was given (argument "CRNURLKey") and the load-error listener, so a test can play the page.
package ctrip.android.reactnative;

import ctrip.base.component.CtripBaseFragment;

public class CRNBaseFragment extends CtripBaseFragment {

    public interface OnLoadRNErrorListener {
        void onErrorBrokeCallback(int errorCode, String message);
    }

    private OnLoadRNErrorListener loadRNErrorListener;

    public void setLoadRNErrorListener(OnLoadRNErrorListener listener) {
        this.loadRNErrorListener = listener;
    }

    public OnLoadRNErrorListener getLoadRNErrorListener() {
        return loadRNErrorListener;
    }

    public String getCRNUrl() {
        return getArguments() == null ? null : getArguments().getString("CRNURLKey");
    }
}
