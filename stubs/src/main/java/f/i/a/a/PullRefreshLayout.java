// Stand-in for the pull-to-refresh layout (not served here as a jar): a FrameLayout around one list, pulled down to refresh and up to load more.
package f.i.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import f.i.a.a.a.i_2;
import f.i.a.a.g.b;
import f.i.a.a.g.d_2;

public class PullRefreshLayout extends FrameLayout implements i_2 {
    private d_2 refreshListener;
    private b loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;
    // How far a pull must go, 64dp.
    private final float pullDistance;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void d(b listener) {
        loadMoreListener = listener;
    }

    @Override
    public void e(d_2 listener) {
        refreshListener = listener;
    }

    @Override
    public void c() {
        refreshing = false;
    }

    @Override
    public void a() {
        loadingMore = false;
    }

    // The list keeps a drag it can scroll itself; a pull past its top or end comes here.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return Math.abs(dy) > touchSlop && !canListScroll(dy > 0 ? -1 : 1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            if (dy > pullDistance && !canListScroll(-1)) {
                refreshing = true;
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
            } else if (-dy > pullDistance && !canListScroll(1)) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(this);
                }
            }
        }
        return true;
    }

    private boolean canListScroll(int direction) {
        View list = getChildAt(0);
        return list != null && list.canScrollVertically(direction);
    }
}
