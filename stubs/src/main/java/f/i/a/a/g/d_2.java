// Stand-in for the pull-to-refresh layout (obfuscated name, not served here as a jar): refresh listener.
package f.i.a.a.g;

import f.i.a.a.a.i_2;

public interface d_2 {
    void onRefresh(i_2 refreshLayout);
}
