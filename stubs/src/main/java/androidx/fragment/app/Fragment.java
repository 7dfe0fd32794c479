// Stand-in for androidx.fragment (not served here as a jar): a piece of UI that a FragmentManager places in a container view.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity activity;
    String tag;
    View view;
    boolean added;
    boolean hidden;
    private FragmentManager childManager;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public final boolean isAdded() {
        return activity != null && added;
    }

    public final FragmentManager getChildFragmentManager() {
        // This is made even before the fragment is attached; androidx throws IllegalStateException
        // then.
        if (childManager == null) {
            childManager = new FragmentManager(null, this);
        }
        return childManager;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onDestroyView() {
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (view != null) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    // Child fragments lose their views first, then this one; the view leaves its container.
    void destroyView() {
        if (childManager != null) {
            childManager.destroyViews();
        }
        onDestroyView();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
