// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the SDK's settings; the stand-in logs nothing.
package com.iflytek.cloud;

public class Setting {

    public static void setShowLog(boolean showLog) {
    }
}
