// Stand-in for the app's service fragment: a base fragment.
package ctrip.base.component;

public class CtripServiceFragment extends CtripBaseFragment {
}
