// Stand-in for the app's RN float-layer activity: it runs no JS; it keeps the page URL (extra "CRN_URL").
package ctrip.android.flight.component.hybrid.rn.container;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public class FlightRNFloatLayerActivity extends CtripBaseActivity {

    public String getCRNUrl() {
        return getIntent() == null ? null : getIntent().getStringExtra("CRN_URL");
    }
}
