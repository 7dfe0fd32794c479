/*
 * Two callbacks: onSuccess when the step worked, and onError with a message when it did not.
 */
package com.kc.openset.listener;

public interface OSETInitListener {
    void onSuccess();

    void onError(String message);
}
