// Stand-in for androidx.fragment (not served here as a jar): an Activity that hosts fragments.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onDestroy() {
        // Fragments keep their activity and stay added; androidx also destroys and detaches them
        // here.
        fragmentManager.destroyViews();
        super.onDestroy();
    }
}
