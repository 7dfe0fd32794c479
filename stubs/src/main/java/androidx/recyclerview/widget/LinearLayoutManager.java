// Stand-in for androidx.recyclerview (not served here as a jar): lays a RecyclerView's item views out in one scrolling row or column.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final boolean reverseLayout;
    FrameLayout scroller;
    LinearLayout line;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    FrameLayout createScroller(Context context, View.OnScrollChangeListener listener) {
        boolean horizontal = orientation == HORIZONTAL;
        scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
        line = new LinearLayout(context);
        line.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(line, horizontal
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroller.setOnScrollChangeListener(listener);
        return scroller;
    }

    // Item views come in position order; a reversed layout puts each new one first.
    void addItemView(View itemView) {
        line.addView(itemView, reverseLayout ? 0 : line.getChildCount());
    }
}
