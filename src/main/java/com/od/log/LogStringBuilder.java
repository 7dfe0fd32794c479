package com.od.log;

import com.kc.openset.ad.SortBean;
import com.od.model.AdRecord;

/**
 * Builds log lines: the builders start a StringBuilder, the loggers append a tail and log it.
 */
public class LogStringBuilder {

    /**
     * The other builders are all aliases of this. Each returns a new StringBuilder seeded with the
     * text.
     */
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return create(text);
    }

    public static StringBuilder start(String text) {
        return create(text);
    }

    public static StringBuilder of(String text) {
        return create(text);
    }

    public static StringBuilder begin(String text) {
        return create(text);
    }

    public static StringBuilder builder(String text) {
        return create(text);
    }

    /**
     * The tail is appended to sb itself, so the builder still holds it afterwards. Lines always go
     * out at error level.
     */
    public static void log(StringBuilder sb, Object tail, String tag) {
        Logger.e(tag, sb.append(tail).toString());
    }

    public static void appendAndLog(StringBuilder sb, Object tail, String tag) {
        log(sb, tail, tag);
    }

    public static void appendObjectAndLog(StringBuilder sb, Object tail, String tag) {
        log(sb, tail, tag);
    }

    /**
     * Marks the bean with the category that BaseSdk reports (bidding, data or fp).
     */
    public static void record(AdRecord.AdCategory category, SortBean bean) {
        // The enum name is lower-cased, so a constant named DATA gives "data".
        bean.setCategory(category.name().toLowerCase());
    }
}
