// Stand-in for androidx.fragment (not served here as a jar): a set of fragment changes run together on the main looper.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.addFragment(containerViewId, fragment, tag));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(() -> fragment.setHidden(true));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(() -> fragment.setHidden(false));
        return this;
    }

    // The changes run later, in order, on the main looper.
    public void commit() {
        // A second commit runs the changes again; androidx throws IllegalStateException instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable op : ops) {
                op.run();
            }
        });
    }
}
