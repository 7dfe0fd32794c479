// Stand-in for the pull-to-refresh layout (obfuscated name, not served here as a jar): load-more listener.
package f.i.a.a.g;

import f.i.a.a.a.i_2;

public interface b {
    void onLoadMore(i_2 refreshLayout);
}
