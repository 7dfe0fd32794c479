package com.od.z;

import android.view.View;

/**
 * An ad card of YdNewsAdapter tapped: the adapter's adClickListener hears onAdClick.
 */
public class AdMoreShowClickListener implements View.OnClickListener {
    public final YdNewsAdapter adapter;
    public final int position;

    public AdMoreShowClickListener(YdNewsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed when this listener is made. A row bound again needs a new
        // listener, or the old index is reported.
        adapter.adClickListener.onAdClick(position);
    }
}
