/*
 * Turns the /ad/mat/v2 JSON body into a code, a message and a list of ad items. A missing field
 * takes the opt default: 0 for numbers and an empty string for text. The only throws come from a
 * body that is not a JSON object or a data entry that is not an object, and AdCallback turns
 * either into 71000.
 */
package com.od.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of /ad/mat/v2: {"code":1,"message":"","data":[{"id","url","title","desc","landing_page",
 * "width","height"}]}. url is the image, or the video for full-screen and reward video.
 */
public class AdResponse {
    public int code;
    public String message;
    /**
     * Starts empty and is never null, so callers can test isEmpty without a null check.
     */
    public List<AdItem> data = new ArrayList<>();

    public static class AdItem {
        public String id;
        public String url;
        public String title;
        public String desc;
        public String landingPage;
        public int width;
        public int height;
    }

    public static AdResponse parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        AdResponse response = new AdResponse();
        response.code = json.optInt("code");
        response.message = json.optString("message");
        JSONArray array = json.optJSONArray("data");
        // A missing or non-array data leaves the list empty; AdCallback then reports code 1 as
        // 70002.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AdItem item = new AdItem();
            item.id = o.optString("id");
            item.url = o.optString("url");
            item.title = o.optString("title");
            item.desc = o.optString("desc");
            item.landingPage = o.optString("landing_page");
            item.width = o.optInt("width");
            item.height = o.optInt("height");
            response.data.add(item);
        }
        return response;
    }
}
