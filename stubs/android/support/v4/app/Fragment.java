// Stand-in for the support library's Fragment: arguments, host activity, own view and a child
// fragment manager, driven by FragmentManager below.
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Bundle arguments;
    FragmentActivity activity;
    FragmentManager fragmentManager;
    FragmentManager childFragmentManager;
    View view;
    String tag;
    boolean added;
    boolean creatingView;

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Resources getResources() {
        // A fragment that is not attached gives a NullPointerException here, unlike the support
        // library, which throws IllegalStateException.
        return activity.getResources();
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(activity, this);
        }
        return childFragmentManager;
    }

    public View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    public boolean isAdded() {
        return added;
    }

    /** Added, with its view shown. */
    public boolean isVisible() {
        // Unlike the support library, this does not check hidden state or the view's window token.
        return added && view != null && view.getVisibility() == View.VISIBLE;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
