/*
 * Receives the outcome of a reward verification as one boolean.
 */
package com.kc.openset;

public interface OnVerifyResultListener {

    void onVerify(boolean result);
}
