// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the SDK set-up, which needs nothing here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    /**
     * The params are ignored here; the SDK reads its app id from them.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
