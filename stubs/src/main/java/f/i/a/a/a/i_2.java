// Stand-in for the pull-to-refresh layout (obfuscated name, not served here as a jar): the refresh layout as its callers see it.
package f.i.a.a.a;

import f.i.a.a.g.b;
import f.i.a.a.g.d_2;

public interface i_2 {
    // setOnLoadMoreListener
    void d(b listener);

    // setOnRefreshListener
    void e(d_2 listener);

    // finishRefresh
    void c();

    // finishLoadMore
    void a();
}
