// Stand-in for the app's base fragment: a support-library fragment.
package ctrip.base.component;

import android.support.v4.app.Fragment;

public class CtripBaseFragment extends Fragment {
}
