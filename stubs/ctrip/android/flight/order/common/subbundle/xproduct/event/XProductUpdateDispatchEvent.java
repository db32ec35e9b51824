// Stand-in for the app's EventBus event telling the order page to update its dispatch part: values in a bundle.
package ctrip.android.flight.order.common.subbundle.xproduct.event;

import android.os.Bundle;

public class XProductUpdateDispatchEvent {
    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }
}
