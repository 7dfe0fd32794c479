package com.od.z;

import android.view.View;

/**
 * A news row of YdNewsAdapter tapped: the adapter's itemListener hears its position.
 */
public class NoImageClickListener implements View.OnClickListener {
    public final YdNewsAdapter adapter;
    public final int position;

    public NoImageClickListener(YdNewsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // itemListener is read at each tap, so replacing it on the adapter takes effect at once.
        adapter.itemListener.onItemClick(position);
    }
}
