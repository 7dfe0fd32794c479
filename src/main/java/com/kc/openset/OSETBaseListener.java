package com.kc.openset;

import java.io.Serializable;

/**
 * Single error callback with code and message, declared Serializable.
 */
public interface OSETBaseListener extends Serializable {
    void onError(String code, String message);

}
