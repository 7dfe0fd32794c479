/*
 * Carries an ad's view plus its count, title, description and click and image URLs; transient
 * keeps the view out of serialization.
 */
package com.od.model;

import android.view.View;

public class AdViewInfo {
    public transient View view;
    public int count;
    public String title;
    public String description;
    public String clickUrl;
    public String imageUrl;

    public AdViewInfo() {
    }

    public AdViewInfo(View view) {
        this.view = view;
    }
}
