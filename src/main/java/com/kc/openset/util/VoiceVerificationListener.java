package com.kc.openset.util;

/**
 * The voice dialog's calls to its owner: start and finish a recording, refresh the text.
 */
public interface VoiceVerificationListener {
    /**
     * start and finish bracket one recording, and refresh only updates the text.
     */
    void start();

    void finish();

    void refresh();
}
