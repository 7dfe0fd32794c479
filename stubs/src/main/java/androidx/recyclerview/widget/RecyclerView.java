// Stand-in for androidx.recyclerview (not served here as a jar): a scrolling list that creates and binds one view per adapter item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter<?> adapter;
    private LinearLayoutManager layoutManager;
    // holders.get(p) shows item p.
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean touching;
    private final Runnable settle = () -> setScrollState(SCROLL_STATE_IDLE);

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        clearItems();
        update(0, Integer.MAX_VALUE);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        clearItems();
        removeAllViews();
        layoutManager = layout;
        addView(layout.createScroller(getContext(), (v, x, y, oldX, oldY) -> onScrolled()),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update(0, Integer.MAX_VALUE);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layoutManager != null && layoutManager.scroller.canScrollVertically(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return layoutManager != null && layoutManager.scroller.canScrollHorizontally(direction);
    }

    private void clearItems() {
        if (layoutManager != null) {
            layoutManager.line.removeAllViews();
        }
        holders.clear();
    }

    // Makes one view per item, binding new rows and rebinding rows start..start+count-1; rows past
    // the item count are removed. A row whose view type changed gets a new holder.
    void update(int start, int count) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        while (holders.size() > itemCount) {
            layoutManager.line.removeView(holders.remove(holders.size() - 1).itemView);
        }
        // Unlike the library, which creates views only for rows on screen and recycles them, this
        // stub gives every item its own view and holder for as long as the item exists.
        for (int position = 0; position < itemCount; position++) {
            int viewType = adapter.getItemViewType(position);
            if (position == holders.size()) {
                ViewHolder holder = adapter.createViewHolder(this, viewType);
                holders.add(holder);
                layoutManager.addItemView(holder.itemView);
            } else if (position < start || position - start >= count) {
                continue;
            } else if (holders.get(position).itemViewType != viewType) {
                ViewHolder old = holders.get(position);
                ViewHolder holder = adapter.createViewHolder(this, viewType);
                int index = layoutManager.line.indexOfChild(old.itemView);
                layoutManager.line.removeViewAt(index);
                layoutManager.line.addView(holder.itemView, index);
                holders.set(position, holder);
            }
            adapter.bind(holders.get(position), position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (scrollState != SCROLL_STATE_IDLE) {
                removeCallbacks(settle);
                postDelayed(settle, 100);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Dragging while a finger is down, settling after; idle once the list stops moving.
    private void onScrolled() {
        setScrollState(touching ? SCROLL_STATE_DRAGGING : SCROLL_STATE_SETTLING);
        // The change back to idle comes from a fixed 100 ms timer after the last scroll change,
        // not from the end of a fling as the library tracks it.
        removeCallbacks(settle);
        if (!touching) {
            postDelayed(settle, 100);
        }
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        // No stable ids.
        public long getItemId(int position) {
            return -1;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        @SuppressWarnings("unchecked")
        void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.update(0, Integer.MAX_VALUE);
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (recyclerView != null) {
                recyclerView.update(positionStart, itemCount);
            }
        }

        // The rows after the inserted ones move down, so they are bound again.
        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            if (recyclerView != null) {
                // Every row from positionStart to the end is bound again here, whereas the library
                // moves the shifted rows without binding them again.
                recyclerView.update(positionStart, Integer.MAX_VALUE);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * The library's listener also has onScrolled(recyclerView, dx, dy), but this stub only ever
     * reports changes of scroll state.
     */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }
}
