// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the short-video entry, shown as a plain view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class KsEntryElement {
    private final long posId;

    KsEntryElement(long posId) {
        this.posId = posId;
    }

    /** A tap reports handleFeedClick(0, 0, view). */
    public View getEntryView(Context context, final OnFeedClickListener listener) {
        TextView view = new TextView(context);
        view.setText("kuaishou entry " + posId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.handleFeedClick(0, 0, v);
            }
        });
        return view;
    }

    public interface OnFeedClickListener {
        void handleFeedClick(int entryType, int position, View view);
    }
}
