// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): one recognition result.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** The text heard, as plain text (the caller asks for result_type "plain"). */
    public String getResultString() {
        return resultString;
    }
}
