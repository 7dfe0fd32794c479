package com.od.model;

import android.view.View;

/**
 * One row of the news list: a news item, or an ad or video row when adView is set.
 */
public class NewsItem {
    /**
     * A non-null adView marks an ad or video row.
     */
    public View adView;
    public String url;
    public String htmlData;
    public String author;
    public String date;
    public String content;
    public String imageUrlOne;
    public String imageUrlTwo;
    public String imageUrlThree;

    public NewsItem() {
    }

    /**
     * Rows built here carry only the view, and every text field stays null.
     */
    public NewsItem(View adView) {
        this.adView = adView;
    }
}
