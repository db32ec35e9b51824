// Stand-in for the support library's FragmentManager: fragments are added and removed at once on
// commit, their views placed in the container found by id in the parent fragment or the activity.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        // With two fragments under one tag this returns the one added first, where the support
        // library searches from the one added last.
        for (Fragment fragment : fragments) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    public boolean executePendingTransactions() {
        // Always false here, since commits run at once; the support library runs queued
        // transactions and returns whether any ran.
        return false;
    }

    void add(final int containerId, final Fragment fragment, final String tag) {
        if (containerId != 0 && parent != null && parent.creatingView) {
            // A child added while its parent makes its view waits for that view, as the support
            // library's commit, which runs later, would.
            pending.add(() -> add(containerId, fragment, tag));
            return;
        }
        FragmentActivity host = activity != null ? activity : parent.activity;
        ViewGroup container = null;
        if (containerId != 0) {
            View root = parent != null && parent.view != null ? parent.view : null;
            View found = root != null ? root.findViewById(containerId) : null;
            if (found == null && host != null) {
                found = host.findViewById(containerId);
            }
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId));
            }
            container = (ViewGroup) found;
        }
        fragment.activity = host;
        fragment.fragmentManager = this;
        fragment.tag = tag;
        fragment.added = true;
        fragments.add(fragment);
        fragment.onAttach(host);
        fragment.onCreate(null);
        fragment.creatingView = true;
        fragment.view = fragment.onCreateView(LayoutInflater.from(host), container, null);
        fragment.creatingView = false;
        if (fragment.view != null) {
            if (container != null) {
                container.addView(fragment.view);
            }
            fragment.onViewCreated(fragment.view, null);
        }
        if (fragment.childFragmentManager != null) {
            fragment.childFragmentManager.runPending();
        }
        // onResume follows onViewCreated directly; the support library calls onActivityCreated and
        // onStart in between.
        fragment.onResume();
    }

    private void runPending() {
        List<Runnable> operations = new ArrayList<>(pending);
        pending.clear();
        for (Runnable operation : operations) {
            operation.run();
        }
    }

    void remove(Fragment fragment) {
        if (!fragments.remove(fragment)) {
            return;
        }
        fragment.onStop();
        fragment.onDestroyView();
        if (fragment.view != null && fragment.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
        }
        fragment.view = null;
        fragment.onDestroy();
        fragment.onDetach();
        fragment.added = false;
        fragment.fragmentManager = null;
    }
}
