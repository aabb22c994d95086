package com.fenvalio.android.core;

/**
 * Hears a protocol request: onProtocolBegin runs on the worker thread and does the work,
 * onProtocolEnd is posted back to the thread that started it.
 */
public interface OnBaseProtocolListener {
    /**
     * Runs off the starting thread, so it must not touch views.
     */
    void onProtocolBegin();

    void onProtocolEnd();
}
