// Stand-in for androidx.fragment (not served here as a jar): keeps the fragments added to an activity or to a parent fragment.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    // One of the two is set: the activity for its own manager, the parent for a child manager.
    private final FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> added = new ArrayList<>();

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    public Fragment findFragmentByTag(String tag) {
        // The search starts at the first added fragment, so a repeated tag finds the oldest;
        // androidx searches from the newest.
        for (Fragment fragment : added) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    // Creates the fragment's view with the activity's inflater and puts it in the container,
    // looked up in the activity, or in the parent fragment's view for a child manager.
    void addFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentActivity host = parent != null ? parent.getActivity() : activity;
        ViewGroup container = parent != null
                ? parent.view.findViewById(containerViewId) : host.findViewById(containerViewId);
        fragment.activity = host;
        fragment.tag = tag;
        fragment.added = true;
        added.add(fragment);
        View view = fragment.onCreateView(host.getLayoutInflater(), container, null);
        fragment.view = view;
        if (view != null) {
            if (fragment.hidden) {
                view.setVisibility(View.GONE);
            }
            container.addView(view);
        }
    }

    void destroyViews() {
        for (Fragment fragment : added) {
            fragment.destroyView();
        }
    }
}
