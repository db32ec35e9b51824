// Stand-in for the app's base activity: a support-library fragment activity.
package ctrip.android.basebusiness.activity;

import android.support.v4.app.FragmentActivity;

public class CtripBaseActivity extends FragmentActivity {
}
