/*
 * Callbacks for an ad's show, click and close, plus base-listener events.
 */
package com.kc.openset;

public interface OSETListener extends OSETBaseListener {
    void onShow();

    void onClick();

    void onClose();

}
