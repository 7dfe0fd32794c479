/*
 * Response holding a status code, a message and a list of news items.
 */
package com.od.model;

import java.util.List;

public class NewsResponse {

    public int code;
    public String message;
    public List<NewsItem> items;
}
