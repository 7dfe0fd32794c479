// Stand-in for the GroMore ad SDK (not served by a registry): plain ad views, no network I/O.
package com.bytedance.msdk.api;

public class AdError {
    /** What the stand-in answers when the code id starts with "noad". */
    public static final int NO_AD_CODE = 20005;
    public static final String NO_AD_MESSAGE = "no ad";

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
