// Stand-in for Glide (not served here as a jar): entry point of with(..).load(..).into(..).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    private Glide() {
    }

    /**
     * Context ignored, unlike Glide's lifecycle binding.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
