package com.kc.openset.ydnews;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the second news feed: ctype news or picture_gallery (drawn by dtype bigpic,
 * singlepic, threepic, nopic), video, or advertisement (drawn by template: 3, 4, 40 show; 21, 25,
 * 31 download the app pn). url is the article, or the ad's landing page or download.
 */
public class YDNewsData implements Serializable {
    private final String ctype, dtype, template, source, title, image, date, pn, url;
    private final ArrayList<String> image_urls = new ArrayList<>();
    /**
     * The download state a download ad shows (0 not started, 1 running at downPro percent, 2 done).
     */
    private int downType, downPro;

    /**
     * optString never returns null, so a missing key reads as "" and no getter returns null.
     */
    public YDNewsData(JSONObject json) {
        ctype = json.optString("ctype");
        dtype = json.optString("dtype");
        template = json.optString("template");
        source = json.optString("source");
        title = json.optString("title");
        image = json.optString("image");
        date = json.optString("date");
        pn = json.optString("pn");
        url = json.optString("url");
        JSONArray urls = json.optJSONArray("image_urls");
        // A missing or non-array image_urls leaves the list empty.
        for (int i = 0; urls != null && i < urls.length(); i++) {
            image_urls.add(urls.optString(i));
        }
    }

    public String getCtype() {
        return ctype;
    }

    public String getDtype() {
        return dtype;
    }

    public String getTemplate() {
        return template;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public List<String> getImage_urls() {
        // This returns the row's own list, not a copy, so changing it changes this row.
        return image_urls;
    }

    public String getPn() {
        return pn;
    }

    public String getUrl() {
        return url;
    }

    public int getDownType() {
        return downType;
    }

    public int getDownPro() {
        return downPro;
    }
}
